package com.kd.base.model.mine;

/**
 * A tag to pick while completing the profile or filtering; key is its text.
 */
public class LabelModel {

    private String key;
    private boolean isSelect;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }
}
