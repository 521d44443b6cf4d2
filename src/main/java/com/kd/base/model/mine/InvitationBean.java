/*
 * Carries the data for the user's invitation card: the invite code, card imagery and profile
 * fields, the links and text used when sharing, and the nested inviter binding. Every field is set
 * and read only through its plain accessor pair, and nothing is computed here. A field therefore
 * stays null (or 0 for age) until a setter or a deserializer fills it.
 */
package com.kd.base.model.mine;

/**
 * The user's invitation card and share texts.
 */
public class InvitationBean {

    private String code;
    private String cover;
    private String avatar;
    private String nickname;
    private String city;
    private int age;
    private String url;
    private String shareUrl;
    private String text;
    /**
     * Null until set, so a caller reading getUserBindDTO().getUserId() needs this object present
     * before asking for the id.
     */
    private UserBindDTOBean userBindDTO;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public UserBindDTOBean getUserBindDTO() {
        return userBindDTO;
    }

    public void setUserBindDTO(UserBindDTOBean userBindDTO) {
        this.userBindDTO = userBindDTO;
    }

    /**
     * The inviter the user is bound to; userId "0" means none.
     */
    public static class UserBindDTOBean {

        /**
         * Kept as text, so the no-inviter case is a string compare against "0", not a numeric one.
         */
        private String userId;

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }
    }
}
