/*
 * Trip row whose string fields start empty rather than null; bStartTrip starts false.
 */
package com.miterix.gpstracker_new.model;

public class Report_Trip_Model {
    public boolean bStartTrip = false;
    public String location = "";
    public String time = "";
    public String duration = "";
    public String km = "";
}
