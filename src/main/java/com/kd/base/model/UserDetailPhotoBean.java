/*
 * One album photo: its URL, a shade flag and an obscure string. The only constructor sets all
 * three together, and the setters can change them afterwards.
 */
package com.kd.base.model;

/**
 * 用户详情相册图片
 */
public class UserDetailPhotoBean {
    private String url;
    private boolean showShade;
    private String obscure;

    /**
     * There is no no-argument constructor, so every instance is built with all three values. None
     * of them is checked for null.
     */
    public UserDetailPhotoBean(String url, boolean showShade, String obscure) {
        this.url = url;
        this.showShade = showShade;
        this.obscure = obscure;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isShowShade() {
        return showShade;
    }

    public void setShowShade(boolean showShade) {
        this.showShade = showShade;
    }

    public String getObscure() {
        return obscure;
    }

    public void setObscure(String obscure) {
        this.obscure = obscure;
    }
}
