/*
 * Mutable holder for one like between two users: a source side with a string id and avatar, a
 * target side with an int uid and avatar, and two flags. Each field has a plain accessor pair with
 * no validation, so unset strings stay null, the int stays 0 and the flags stay false.
 */
package com.kd.base.model.user;

/**
 * 通用心动bean
 */
public class HeartBean {

    private boolean isMutualLike;
    private String sourceAvatar;
    private String sourceUid;
    /**
     * Unlike sourceUid, this id is an int, so comparing the two sides needs a conversion on one of
     * them.
     */
    private int uid;
    private String uidAvatar;
    private boolean isBounced;

    /**
     * The getter keeps the field's is prefix, giving isIsMutualLike, while the isBounced accessors
     * drop it.
     */
    public boolean isIsMutualLike() {
        return isMutualLike;
    }

    public void setIsMutualLike(boolean isMutualLike) {
        this.isMutualLike = isMutualLike;
    }

    public String getSourceAvatar() {
        return sourceAvatar;
    }

    public void setSourceAvatar(String sourceAvatar) {
        this.sourceAvatar = sourceAvatar;
    }

    public String getSourceUid() {
        return sourceUid;
    }

    public void setSourceUid(String sourceUid) {
        this.sourceUid = sourceUid;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getUidAvatar() {
        return uidAvatar;
    }

    public void setUidAvatar(String uidAvatar) {
        this.uidAvatar = uidAvatar;
    }

    public boolean isBounced() {
        return isBounced;
    }

    public void setBounced(boolean bounced) {
        isBounced = bounced;
    }
}
