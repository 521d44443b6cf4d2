/*
 * Groups the users of one day under a date string, with each user in a nested ListBean holding
 * uid, avatar and heartbeat. The bean does no sorting and does not parse the date.
 */
package com.kd.base.model.message;

import java.util.List;

/**
 * One day of users who hearted (or visited) me.
 */
public class HeartMyModel {

    private String date;
    /**
     * Null until set. The list is kept by reference, so adding to the returned list changes this
     * model.
     */
    private List<ListBean> list;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * One user of that day; heartbeat is 1 once I hearted back.
     */
    public static class ListBean {

        private String uid;
        private String avatar;
        private int heartbeat;

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public int getHeartbeat() {
            return heartbeat;
        }

        public void setHeartbeat(int heartbeat) {
            this.heartbeat = heartbeat;
        }
    }
}
