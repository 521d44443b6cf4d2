/*
 * Filter settings: an authc flag, a city, an openWx flag and a list of match codes. Every field is
 * read and written through plain accessors.
 */
package com.kd.base.model.home;

import java.util.ArrayList;

public class ScreenParameter {

    /**
     * authc : true
     * city : 平乡1111
     * openWx : true
     * matchs : ["MARRIAGE","DRINK"]
     */
    private boolean authc;
    private String city;
    private boolean openWx;

    /**
     * Starts as an empty list instead of null, so getMatchs can be iterated right away. Calling
     * setMatchs(null) puts null back.
     */
    private ArrayList<String> matchs = new ArrayList<>();

    public boolean isAuthc() {
        return authc;
    }

    public void setAuthc(boolean authc) {
        this.authc = authc;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public boolean isOpenWx() {
        return openWx;
    }

    public void setOpenWx(boolean openWx) {
        this.openWx = openWx;
    }

    /**
     * Returns the stored list itself. Adding to or clearing it changes this object's filter.
     */
    public ArrayList<String> getMatchs() {
        return matchs;
    }

    public void setMatchs(ArrayList<String> matchs) {
        this.matchs = matchs;
    }
}
