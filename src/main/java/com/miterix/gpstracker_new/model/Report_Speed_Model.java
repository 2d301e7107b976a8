/*
 * One speed report entry: speed, location and date-time as strings.
 */
package com.miterix.gpstracker_new.model;

public class Report_Speed_Model {
    public String speed;
    public String location;
    public String dateTime;
}
