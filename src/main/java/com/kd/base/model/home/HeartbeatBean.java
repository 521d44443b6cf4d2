/*
 * Records a like between two users: whether it is mutual, plus the id and avatar of each side.
 * sourceUid is a String while uid is an int, so comparing the two ids needs a conversion. The
 * accessors store and return values with no checks.
 */
package com.kd.base.model.home;

public class HeartbeatBean {

    /**
     * isMutualLike : true
     * sourceUid : 377935
     * uid : 9
     */

    private boolean isMutualLike;
    private String sourceAvatar;
    private String sourceUid;
    /**
     * Unlike sourceUid, this id is an int, so it defaults to 0 when it is never set.
     */
    private int uid;
    private String uidAvatar;

    /**
     * Both accessors keep the full field name after the is/set prefix, which is why "Is" appears
     * twice.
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
}
