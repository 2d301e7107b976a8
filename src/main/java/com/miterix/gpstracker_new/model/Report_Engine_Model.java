/*
 * One engine report entry: date-time, location and status, all strings.
 */
package com.miterix.gpstracker_new.model;

public class Report_Engine_Model {
    public String dateTime;
    public String location;
    public String status;
}
