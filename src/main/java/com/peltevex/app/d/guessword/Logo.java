/*
 * Holds one game word: the image file name, the answer name and its level. addLogoEN reads it to
 * insert a row, and getLogo builds it from a row.
 */
package com.peltevex.app.d.guessword;

public class Logo {

    //private variables
    private String logo_filename;
    private String logo_name;
    private int level;


    // constructor
    public Logo(String logo_filename, String logo_name, int level) {
        this.logo_filename = logo_filename;
        this.logo_name = logo_name;
        this.level = level;
    }


    // getting file name
    public String getlogo_filename() {
        return this.logo_filename;
    }

    // setting file name
    public void setlogo_filename(String logo_filename) {
        this.logo_filename = logo_filename;
    }

    // getting name
    public String getlogo_name() {
        return this.logo_name;
    }

    // getting level
    public int getlevel() {
        return this.level;
    }

    // setting level
    public void setlevel(int level) {
        this.level = level;
    }
}
