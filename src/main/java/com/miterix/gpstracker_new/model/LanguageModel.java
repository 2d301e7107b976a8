/*
 * Language name, key and a selected flag that starts false.
 */
package com.miterix.gpstracker_new.model;

public class LanguageModel {

    public String language;
    public String langauge_key;

    public boolean bSelected = false;
}
