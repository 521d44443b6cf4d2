/*
 * Event carrying a status code and an optional user id. A new instance has status 0 and a null uid
 * until the setters change them.
 */
package com.kd.base.model;

public class OperationEvent {
    //Status 0 跳过  1刷新
    private int Status = 0;
    private String uid;//不传代表 跳过用户的卡片

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
