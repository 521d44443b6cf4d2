/*
 * Holds a single rights-limit type string behind a plain setter and getter, with no checks and
 * null until set.
 */
package com.kd.base.model.user;

/**
 * 认证用户特权赞
 */
public class AuthPrivilegeBean {

    private String rightsLimitType;

    public void setRightsLimitType(String rightsLimitType) {
        this.rightsLimitType = rightsLimitType;
    }

    public String getRightsLimitType() {
        return rightsLimitType;
    }
}
