/*
 * Expense record of strings plus a bTotal flag that starts false.
 */
package com.miterix.gpstracker_new.model;

public class LiveStatusExpenseModel {
    public String id;
    public String detail;
    public String amount;
    public String image;
    public String billdate;
    public boolean bTotal = false;
}
