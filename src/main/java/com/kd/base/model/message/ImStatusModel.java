package com.kd.base.model.message;

/**
 * The chat peer's IM state, e.g. "Offline".
 */
public class ImStatusModel {

    private String status;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
