/*
 * Describes one document: id, name, issue and expiry dates, image.
 */
package com.miterix.gpstracker_new.model;

public class LiveStatusDocumentModel {
    public String docid;
    public String docname;
    public String issuedate;
    public String expirydate;
    public String image;
}
