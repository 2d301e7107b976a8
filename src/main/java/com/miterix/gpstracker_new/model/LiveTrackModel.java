/*
 * Snapshot of one vehicle's live state; most values are strings, while km, orientation, satellite
 * count and ign_lock are ints.
 */
package com.miterix.gpstracker_new.model;

public class LiveTrackModel {
    public String vehicleNo;
    public String speed;
    public String topspeed;
    public String mobile;
    public String todaykm;
    public String idlingtoday;
    public String location;
    public String stoppage;
    public String datetime;
    public int km;
    public int orientation;
    public String iconName;
    public int satelliteNo;
    /**
     * Starts at 2, unlike the other int fields, which start at 0.
     */
    public int ign_lock = 2;
    public String ignition;
    public String gpsSignalAvilabilty;
    public String mainPower;
    public String alertStatus;
    public String sos;

    /**
     * Coordinates are kept as strings here.
     */
    public String latitude;
    public String longitude;

    public String laststop;
    public String standingSince;
    public String running;
    public String idling;
    public String q;
}
