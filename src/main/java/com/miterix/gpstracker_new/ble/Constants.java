/*
 * Shared values for this package: a notification channel id, a foreground notification id, an
 * activity class name and a disconnect action string.
 */
package com.miterix.gpstracker_new.ble;

class Constants {
    private Constants() {}

    static final String NOTIFICATION_CHANNEL = "com.miterix.gpstracker_new.Channel";
    static final int NOTIFY_MANAGER_START_FOREGROUND_SERVICE = 1001;

    static final String INTENT_CLASS_MAIN_ACTIVITY = "com.miterix.gpstracker_new.activities.SplashActivity";
    static final String INTENT_ACTION_DISCONNECT = "com.miterix.gpstracker_new.Disconnect";

}
