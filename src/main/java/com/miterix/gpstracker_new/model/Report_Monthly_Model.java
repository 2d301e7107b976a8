/*
 * Same fields as the day-wise report row, for a monthly report.
 */
package com.miterix.gpstracker_new.model;

public class Report_Monthly_Model {
    public String vehicleNumber;
    public String distance;
    public String maxSpeed;
    public String movementTime;
    public String idlingTime;
}
