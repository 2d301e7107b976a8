/*
 * Checks that changes made on the settings and language screens are kept and take effect for the
 * logged-in demo account. Each test opens a screen with start, acts on it with click and type, and
 * reads the outcome from toasts, views, PrefHelper and the next started activity. A change counts
 * as kept only when a new instance of the screen, a fresh login or a restarted app shows it, not
 * just when a toast says so.
 */
package com.miterix.gpstracker_new.activities.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.miterix.gpstracker_new.R;
import com.miterix.gpstracker_new.TestBase;
import com.miterix.gpstracker_new.activities.HomeActivity;
import com.miterix.gpstracker_new.activities.LoginActivity;
import com.miterix.gpstracker_new.activities.SplashActivity;
import com.miterix.gpstracker_new.model.Global;
import com.miterix.gpstracker_new.util.PrefHelper;

import org.junit.Before;
import org.junit.Test;

import java.util.Locale;

public class SettingsTest extends TestBase {

    /**
     * Runs before each test, so every test begins logged in as demo with the vehicle list loaded.
     */
    @Before
    public void loggedIn() {
        loggedInAs("demo", "demo123");
        vehiclesLoaded();
    }

    private Home_SettingsActivity openSettings() {
        Home_SettingsActivity activity = start(Home_SettingsActivity.class);
        // Waiting for the demo account's number "9876543210" in the field makes sure the loaded
        // values are on screen before any switch state is read.
        waitFor(() -> "9876543210".equals(text(activity, R.id.edtNewMobileNumber)));
        return activity;
    }

    /**
     * Each switch is drawn as two views, one for ON and one for OFF; this returns whether the ON
     * view is visible and fails the test if the OFF view is not in the opposite state, so a pair
     * showing both or neither is not quietly read as off.
     */
    private static boolean on(Home_SettingsActivity activity, int onId, int offId) {
        boolean on = activity.findViewById(onId).getVisibility() == View.VISIBLE;
        assertEquals(on, activity.findViewById(offId).getVisibility() != View.VISIBLE);
        return on;
    }

    @Test
    public void aSwitchChangeIsStoredAndReadBackOnReopening() {
        Home_SettingsActivity activity = openSettings();
        // The demo starts with SMS on, voice off and app on, so the steps below turn one switch on
        // and another off.
        assertTrue(on(activity, R.id.swtichSMSAlertON, R.id.swtichSMSAlertOFF));
        assertEquals(false, on(activity, R.id.swtichVoiceAlertON, R.id.swtichVoiceAlertOFF));
        assertTrue(on(activity, R.id.swtichAppAlertON, R.id.swtichAppAlertOFF));

        // Clicking the whole row toggles the switch: voice goes from off to on, and the preference
        // is read directly as well as the toast.
        click(activity, R.id.relativeVoiceAlert);
        assertEquals("Voice alert ON", waitForToast());
        assertTrue(PrefHelper.getPrefValueBoolean(PrefHelper.PREF_VOICE_ALERT));
        click(activity, R.id.relativeAppAlert);
        assertEquals("App alert OFF", waitForToast());
        type(activity, R.id.edtNewMobileNumber, "9000012345");
        click(activity, R.id.btnChangeMobileNumber);
        assertEquals("Mobile number changed to 9000012345", waitForToast());

        // A second instance has to show the new number and both toggled switches, which proves
        // they were read back from storage rather than kept in the first screen's views.
        Home_SettingsActivity reopened = start(Home_SettingsActivity.class);
        waitFor(() -> "9000012345".equals(text(reopened, R.id.edtNewMobileNumber)));
        assertTrue(on(reopened, R.id.swtichVoiceAlertON, R.id.swtichVoiceAlertOFF));
        assertEquals(false, on(reopened, R.id.swtichAppAlertON, R.id.swtichAppAlertOFF));
    }

    @Test
    public void aChangedPasswordIsTheOneTheNextLoginNeeds() throws Exception {
        Home_SettingsActivity activity = openSettings();
        // A first click with the password field empty only gives the prompt, so the empty-input
        // check is covered before a real change.
        click(activity, R.id.btnChangePassword);
        assertEquals("Input New Password", waitForToast());
        type(activity, R.id.edtNewPassword, "s3cret");
        click(activity, R.id.btnChangePassword);
        assertEquals("Password changed", waitForToast());
        assertEquals("s3cret", PrefHelper.getPassword());

        click(activity, R.id.btnLogout);
        SplashActivity splash = next(activity, SplashActivity.class);
        LoginActivity login = next(splash, LoginActivity.class);
        waitFor(() -> Global.gcmID != null);
        logIn(login, "demo", "demo123");
        // The old password now fails and the new one succeeds, which shows the change reaches the
        // login check and not just the local preference.
        assertEquals("Invalid username or password", waitForToast());
        logIn(login, "demo", "s3cret");
        // A successful login is seen as a started activity, so the test waits for one before
        // checking that it is HomeActivity.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        next(login, HomeActivity.class);
    }

    @Test
    public void aChangedLanguageIsAppliedAfterTheRestart() throws Exception {
        LanguageActivity activity = start(LanguageActivity.class);
        ListView list = activity.findViewById(R.id.listLanguages);
        // Two languages are offered; row 0 is English and carries the check mark before anything
        // is picked.
        assertEquals(2, list.getAdapter().getCount());
        View english = list.getAdapter().getView(0, null, list);
        assertEquals("English", ((TextView) english.findViewById(R.id.txtLangauge)).getText().toString());
        assertEquals(R.drawable.png_check_select, shadowOf(((ImageView) english.findViewById(R.id.imgStatus)).getDrawable()).getCreatedFromResId());

        // Clicking row 1 moves the check mark to Hindi; only the confirm button stores "hi".
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        View hindi = list.getAdapter().getView(1, null, list);
        assertEquals(R.drawable.png_check_select, shadowOf(((ImageView) hindi.findViewById(R.id.imgStatus)).getDrawable()).getCreatedFromResId());
        click(activity, R.id.btnChangeLanguage);
        assertEquals("hi", PrefHelper.getLanguage());

        Intent restart = shadowOf(activity).peekNextStartedActivity();
        // The restart clears the task and starts a new one, so no screen built with the old texts
        // is left in the back stack.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, restart.getFlags());
        SplashActivity splash = next(activity, SplashActivity.class);
        assertEquals("hi", Locale.getDefault().getLanguage());
        // Both the JVM default locale and the application's resource configuration must change,
        // since the settings text below is read through the app's resources.
        assertEquals("hi", splash.getApplicationContext().getResources().getConfiguration().getLocales().get(0).getLanguage());
        HomeActivity home = next(splash, HomeActivity.class);
        click(home, R.id.imgSetting);
        Home_SettingsActivity settings = next(home, Home_SettingsActivity.class);
        // The settings button reading in Hindi shows that resources were reloaded after the
        // restart.
        assertEquals("भाषा बदलें", text(settings, R.id.btnChangeLanguage));

        // English brings the English texts back.
        click(settings, R.id.btnChangeLanguage);
        // The same path back to English shows the change works in both directions.
        LanguageActivity language = next(settings, LanguageActivity.class);
        list = language.findViewById(R.id.listLanguages);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        click(language, R.id.btnChangeLanguage);
        home = next(next(language, SplashActivity.class), HomeActivity.class);
        click(home, R.id.imgSetting);
        assertEquals("Change language", text(next(home, Home_SettingsActivity.class), R.id.btnChangeLanguage));
    }
}
