/*
 * Shows a single-choice list of app languages and saves the one the user picks. onCreate pairs
 * display names with keys from two resource arrays and marks the row whose key matches the stored
 * preference. Tapping a row moves that mark to the tapped row. The change button reads the marked
 * key back and, only when it differs from the stored key, saves it and restarts the app from
 * SplashActivity.
 */
package com.miterix.gpstracker_new.activities.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.miterix.gpstracker_new.R;
import com.miterix.gpstracker_new.activities.SplashActivity;
import com.miterix.gpstracker_new.adapter.LanguageAdapter;
import com.miterix.gpstracker_new.model.LanguageModel;
import com.miterix.gpstracker_new.util.PrefHelper;

import java.util.ArrayList;
import java.util.Locale;

public class LanguageActivity extends Activity implements View.OnClickListener {
    ImageView imgBack;
    ListView listLanguages;
    Button btnChange;

    ArrayList<LanguageModel> pLangaugeData = new ArrayList<>();
    LanguageAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);

        imgBack = (ImageView) findViewById(R.id.imgBack);
        listLanguages = (ListView) findViewById(R.id.listLanguages);
        btnChange = (Button) findViewById(R.id.btnChangeLanguage);

        imgBack.setOnClickListener(this);
        btnChange.setOnClickListener(this);

        String pLanguage = PrefHelper.getLanguage();
        String[] pData = getResources().getStringArray(R.array.languages);
        String[] pLanguageKeys = getResources().getStringArray(R.array.language_key);

        // Both arrays are read by the same index, so language_key must have at least as many items
        // as languages, or this loop throws.
        for (int i=0; i<pData.length; i++) {
            LanguageModel model = new LanguageModel();
            model.language = pData[i];
            model.langauge_key = pLanguageKeys[i];
            
            // Case is ignored here; if no key matches the stored value, no row starts out
            // selected.
            if (model.langauge_key.equalsIgnoreCase(pLanguage)) {
                model.bSelected = true;
            } else {
                model.bSelected = false;
            }

            pLangaugeData.add(model);
        }

        adapter = new LanguageAdapter(this, pLangaugeData);
        listLanguages.setAdapter(adapter);

        listLanguages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Update the array list
                for (int j=0; j<pLangaugeData.size(); j++) {
                    // Clears every other row so exactly one stays marked, and notifyDataSetChanged
                    // then redraws the list from these flags.
                    if (j == i) {
                        pLangaugeData.get(j).bSelected = true;
                    } else {
                        pLangaugeData.get(j).bSelected = false;
                    }
                }

                adapter.notifyDataSetChanged();

            }
        });

    }

    /**
     * Returns Locale.getDefault() in its toString form, for example en_US for English in the
     * United States.
     */
    private String getCurrentDefaultLocaleStr(Context context){
        String localStr = "";


        Locale locale;
        locale = context.getResources().getConfiguration().locale;
        localStr = Locale.getDefault().toString();

        return localStr;
    }

    /**
     * Returns the key of the first marked row, or the empty string when no row is marked: the
     * stored key matched nothing and no row was tapped.
     */
    private String getSelectedLangauge() {

        for (int i=0; i<pLangaugeData.size(); i++) {
            if (pLangaugeData.get(i).bSelected) {
                return pLangaugeData.get(i).langauge_key;
            }
        }

        return "";
    }

    @Override
    public void onClick(View view) {
        if (view == imgBack) {
            finish();
        } else if (view == btnChange) {
            String pChangedLanguage = getSelectedLangauge();
            String pCurrentLanguage = PrefHelper.getLanguage();

            if (!pCurrentLanguage.equalsIgnoreCase(pChangedLanguage)) {
                PrefHelper.setPrefValue(PrefHelper.PREF_LANGUAGE, pChangedLanguage);

                Intent intent = new Intent(this, SplashActivity.class);
                // NEW_TASK combined with CLEAR_TASK removes this activity and the rest of the old
                // task, so no earlier screens are left on the back stack and the app starts over
                // from the splash screen.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }

        }
    }
}
