/*
 * Holds another user's profile as a detail screen shows it: identity ids, images and intro, age
 * and location, distance, VIP and int flags, lock state, contact number, photos, two LabelBean tag
 * lists, a list of titled info rows and the unlock counters. The nested AttrsEntity describes one
 * of those rows with its copy and span settings. All values are stored as set and returned as is,
 * with list getters handing back the stored list itself. Nothing here applies vague; blurring
 * based on it is left to whoever reads the bean.
 */
package com.kd.base.model.user;

import com.kd.base.model.mine.LabelBean;
import java.util.List;

/**
 * Another user's profile. vague blurs photos and info until unlocked; distance is in metres, as text.
 */
public class UserDetailBean {

    private String uid;
    private String imUser;
    private String nickname;
    private String avatar;
    private String cover;
    private String intro;
    private String gender;
    /**
     * An int, so a missing value reads as 0 rather than null, unlike the string fields.
     */
    private int age;
    private String city;
    private String area;
    /**
     * Text, not a number; "2350" must be parsed and divided by 1000 to show 2.35 km, and parsing
     * fails on a non-numeric or null value.
     */
    private String distance;
    private String vip;
    private int authc;
    private int heartbeat;
    /**
     * Its accessors are the plain getVague and setVague, so code written for isVague will not find
     * them.
     */
    private boolean vague;
    /**
     * Same getOpen form as vague; open and wxNumber are separate fields, and nothing here hides
     * wxNumber when open is false.
     */
    private boolean open;
    private String obscure;
    private String wxNumber;
    /**
     * Plain strings, unlike the LabelBean lists that follow.
     */
    private List<String> photos;
    private List<LabelBean> myTags;
    private List<LabelBean> hobbys;
    private List<AttrsEntity> attrs;
    /**
     * unlockSurplus is a string and unlock an int; the two are separate fields and are not kept in
     * step here.
     */
    private String unlockSurplus;
    private int unlock;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getImUser() {
        return imUser;
    }

    public void setImUser(String imUser) {
        this.imUser = imUser;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public int getAuthc() {
        return authc;
    }

    public void setAuthc(int authc) {
        this.authc = authc;
    }

    public int getHeartbeat() {
        return heartbeat;
    }

    public void setHeartbeat(int heartbeat) {
        this.heartbeat = heartbeat;
    }

    public boolean getVague() {
        return vague;
    }

    public void setVague(boolean vague) {
        this.vague = vague;
    }

    public boolean getOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public String getObscure() {
        return obscure;
    }

    public void setObscure(String obscure) {
        this.obscure = obscure;
    }

    public String getWxNumber() {
        return wxNumber;
    }

    public void setWxNumber(String wxNumber) {
        this.wxNumber = wxNumber;
    }

    public List<String> getPhotos() {
        return photos;
    }

    public void setPhotos(List<String> photos) {
        this.photos = photos;
    }

    public List<LabelBean> getMyTags() {
        return myTags;
    }

    public void setMyTags(List<LabelBean> myTags) {
        this.myTags = myTags;
    }

    public List<LabelBean> getHobbys() {
        return hobbys;
    }

    public void setHobbys(List<LabelBean> hobbys) {
        this.hobbys = hobbys;
    }

    public List<AttrsEntity> getAttrs() {
        return attrs;
    }

    public void setAttrs(List<AttrsEntity> attrs) {
        this.attrs = attrs;
    }

    public String getUnlockSurplus() {
        return unlockSurplus;
    }

    public void setUnlockSurplus(String unlockSurplus) {
        this.unlockSurplus = unlockSurplus;
    }

    public int getUnlock() {
        return unlock;
    }

    public void setUnlock(int unlock) {
        this.unlock = unlock;
    }

    /**
     * One info row; copyable 1 shows a copy button, flex is the grid span.
     */
    public static class AttrsEntity {

        private String title;
        private String text;
        /**
         * An int, so the check is copyable == 1; any other value, including the 0 default, means
         * no copy button.
         */
        private int copyable;
        /**
         * 0 when unset; a caller dividing a grid by it must guard against that.
         */
        private int flex;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public int getCopyable() {
            return copyable;
        }

        public void setCopyable(int copyable) {
            this.copyable = copyable;
        }

        public int getFlex() {
            return flex;
        }

        public void setFlex(int flex) {
            this.flex = flex;
        }
    }
}
