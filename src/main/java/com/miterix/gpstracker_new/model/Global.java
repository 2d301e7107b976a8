/*
 * Process-wide mutable state shared through static fields, with no synchronization.
 */
package com.miterix.gpstracker_new.model;

import java.util.ArrayList;

public class Global {
    /**
     * Uses the gpstracker.server_url system property when set, else the built-in default.
     */
    public static String SERVER_URL = System.getProperty("gpstracker.server_url", "http://203.0.113.10/mobapp/");

    public static ArrayList<String> g_vehicleNos = new ArrayList<>();
    public static LiveTrackModel g_selectedLiveTrackModel = null;

    public static String gcmID;
}
