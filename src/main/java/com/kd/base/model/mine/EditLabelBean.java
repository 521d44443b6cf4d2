/*
 * Plain holder for one tag option on the profile edit screen, with two strings and an int
 * selection flag read and written through its accessors.
 */
package com.kd.base.model.mine;

/**
 * A selectable tag on the edit screen; selected is 1 when chosen.
 */
public class EditLabelBean {

    private String key;
    private String value;
    /**
     * Starts at 0, so a bean whose flag was never set reads as not chosen.
     */
    private int selected;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }
}
