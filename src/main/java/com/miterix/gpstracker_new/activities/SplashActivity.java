/*
 * Runs once at launch and hands off at once. The locale goes into the application context's
 * resources, so screens opened afterwards load strings in the saved language, and finish() keeps
 * the splash out of the back stack.
 */
package com.miterix.gpstracker_new.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;

import com.miterix.gpstracker_new.R;
import com.miterix.gpstracker_new.util.PrefHelper;

import java.util.Locale;

/**
 * The launcher: applies the saved language, then opens Home when logged in, else Login.
 */
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // Built from the saved language code and also made the JVM default, so locale-aware
        // formatting follows it.
        Locale locale = new Locale(PrefHelper.getLanguage());
        Locale.setDefault(locale);
        Resources res = getApplicationContext().getResources();
        Configuration config = new Configuration(res.getConfiguration());
        config.setLocale(locale);
        res.updateConfiguration(config, res.getDisplayMetrics());

        if (PrefHelper.getPrefValueBoolean(PrefHelper.PREF_LOGGED_IN)) {
            startActivity(new Intent(this, HomeActivity.class));
        } else {
            startActivity(new Intent(this, LoginActivity.class));
        }
        finish();
    }
}
