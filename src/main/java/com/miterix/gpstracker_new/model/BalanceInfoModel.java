/*
 * Groups a vehicle's balance, info, rent plan, debit and credit as strings.
 */
package com.miterix.gpstracker_new.model;

public class BalanceInfoModel {
    public String vehicleNo;
    public String balance;
    public String info;
    public String rentPlan;
    public String debit;
    public String credit;
}
