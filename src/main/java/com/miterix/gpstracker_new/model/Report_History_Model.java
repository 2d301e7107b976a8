/*
 * History entry whose speed, km, engine and gps values are all strings.
 */
package com.miterix.gpstracker_new.model;

public class Report_History_Model {
    public String speed;
    public String km;
    public String engine;
    public String gps;
    public String dateTime;
    public String locationName;
}
