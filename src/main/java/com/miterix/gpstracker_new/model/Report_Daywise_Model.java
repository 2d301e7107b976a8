/*
 * One vehicle's day report: distance, top speed, movement and idling times.
 */
package com.miterix.gpstracker_new.model;

public class Report_Daywise_Model {
    public String vehicleNumber;
    public String distance;
    public String maxSpeed;
    public String movementTime;
    public String idlingTime;
}
