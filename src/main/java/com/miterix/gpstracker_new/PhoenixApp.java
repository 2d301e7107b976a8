/*
 * Holds static references for the whole process: the application object and its context, set in
 * onCreate, and the activity most recently passed to setCurrentActivity. Each getter returns null
 * until its value has been set.
 */
package com.miterix.gpstracker_new;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

public class PhoenixApp extends Application {

    private static PhoenixApp _instance;

    private static Context context;

    private static Activity m_act;


    @Override
    public void onCreate() {
        super.onCreate();
        _instance = this;

        PhoenixApp.context = getApplicationContext();
    }

    public static Context getAppContext() {
        return PhoenixApp.context;
    }

    public static synchronized PhoenixApp getInstance() {
        return _instance;
    }

    public static Activity getCurrentActivity() {
        return m_act;
    }

    public static void setCurrentActivity(Activity act) {
        m_act = act;
    }

}
