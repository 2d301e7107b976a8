/*
 * One route point: position, speed, odometer and orientation are floats defaulting to 0, the rest
 * strings.
 */
package com.miterix.gpstracker_new.model;

public class Report_Route_Model {
    public float latitude;
    public float longitude;
    public String location;
    public float speed;
    public String ignition;
    public String gpsSignal;
    public float odometer;
    public float orientation;
    public String mainPower;
    public String dateTime;
    public String alertInfo;
}
