package com.kd.base.model.home;

/**
 * State of the user's profile review.
 */
public class AuditStatusModel {

    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
