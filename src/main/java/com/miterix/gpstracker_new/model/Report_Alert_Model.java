/*
 * One alert report row: number, type, date-time and message strings.
 */
package com.miterix.gpstracker_new.model;

public class Report_Alert_Model {
    public String number;
    public String type;
    public String dateTime;
    public String alertMessage;
}
