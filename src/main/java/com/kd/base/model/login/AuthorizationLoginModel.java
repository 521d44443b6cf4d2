package com.kd.base.model.login;

/**
 * Result of a WeChat login. isBound is false when no phone is bound to the unionid yet.
 */
public class AuthorizationLoginModel extends AutoLoginModel {

    private boolean isBound;
    private String unionid;

    public boolean isBound() {
        return isBound;
    }

    public void setBound(boolean isBound) {
        this.isBound = isBound;
    }

    public String getUnionid() {
        return unionid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }
}
