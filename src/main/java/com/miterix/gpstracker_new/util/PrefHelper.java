/*
 * Reads and writes key/value settings in one private SharedPreferences file named by
 * PREFERENCE_NAME, reached through a PhoenixApp instance held in a static field. Every setter
 * opens an editor and commits synchronously. Every getter supplies its own default for a missing
 * key. logOut clears only the logged-in flag and leaves stored credentials and other settings in
 * place.
 */
package com.miterix.gpstracker_new.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.miterix.gpstracker_new.PhoenixApp;

public class PrefHelper {

  public static final String PREFERENCE_NAME = "PHOENIX";

  public static final String PREF_REMEMBER_ME = "PREF_REMEMBER_ME";
  public static final String PREF_LOGGED_IN = "PREF_LOGGED_IN";
  public static final String PREF_USERNAME = "PREF_USERNAME";
  public static final String PREF_PASSWORD = "PREF_PASSWORD";
  public static final String PREF_LANGUAGE = "PREF_LANGUAGE";
  public static final String PREF_SMS_ALERT = "PREF_SMS_ALERT";
  public static final String PREF_VOICE_ALERT = "PREF_VOICE_ALERT";
  public static final String PREF_APP_ALERT = "PREF_APP_ALERT";

  /**
   * Fetched once when the class is initialised and never refreshed; every method below opens the
   * preference file through it.
   */
  public static PhoenixApp application = PhoenixApp.getInstance();

  public static String getPrefValue(String key) {
    SharedPreferences shared = application.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    // A missing key gives an empty string rather than null; reading a key stored with another type
    // throws ClassCastException.
    return shared.getString(key, "");
  }

  public static Integer getPrefIntValue(String key) {
    SharedPreferences shared = application.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    return shared.getInt(key, 0);
  }

  public static void setPrefValue(String key, String value) {
    SharedPreferences.Editor editor = application.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).edit();
    editor.putString(key, value);
    // commit writes to disk on the calling thread and blocks until it finishes, so callers on the
    // main thread wait for the I/O.
    editor.commit();
  }


  public static void setPrefValue(String key, int value) {
    SharedPreferences.Editor editor = application.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).edit();
    editor.putInt(key, value);
    editor.commit();
  }


  public static void setPrefValueBoolean(String key, boolean value) {

    SharedPreferences.Editor editor = application.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).edit();
    editor.putBoolean(key, value);
    editor.commit();
  }


  public static void logOut() {
    SharedPreferences.Editor editor = application.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).edit();
    // After removal getPrefValueBoolean(PREF_LOGGED_IN) falls back to false, while username,
    // password and remember-me keep their values.
    editor.remove(PREF_LOGGED_IN);
    editor.commit();
  }

  public static String getUsername() {
    return getPrefValue(PREF_USERNAME);
  }

  public static String getPassword() {
    return getPrefValue(PREF_PASSWORD);
  }

  public static String getLanguage() {
    // Defaults to "en" when no language has been saved, unlike getPrefValue, which defaults to an
    // empty string.
    return application.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).getString(PREF_LANGUAGE, "en");
  }

  public static boolean getPrefValueBoolean(String key) {
    SharedPreferences shared = application.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    return shared.getBoolean(key, false);
  }

  public static boolean getPrefValueBoolean(String key,boolean mode) {
    SharedPreferences shared = application.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    return shared.getBoolean(key, mode);
  }


}
