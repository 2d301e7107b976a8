/*
 * Holds one alert's date-time and message as public string fields.
 */
package com.miterix.gpstracker_new.model;

public class AlertInfoModel {
    public String datetime;
    public String alert;

}
