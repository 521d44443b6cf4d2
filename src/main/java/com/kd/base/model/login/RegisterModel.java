/*
 * Holds the registration result as uid, token and isInitial with getters and setters. It repeats
 * those fields of AutoLoginModel without extending it, so it carries no profile and cannot be
 * passed where an AutoLoginModel is expected.
 */
package com.kd.base.model.login;

/**
 * Result of a registration.
 */
public class RegisterModel {

    private String uid;
    private boolean isInitial;
    private String token;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public boolean isInitial() {
        return isInitial;
    }

    public void setInitial(boolean isInitial) {
        this.isInitial = isInitial;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
