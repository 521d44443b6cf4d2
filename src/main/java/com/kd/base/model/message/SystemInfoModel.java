package com.kd.base.model.message;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import java.util.List;

/**
 * A system notice. type "1" text with avatar and keyword link, "2" web page card, "3" picture, "4" plain text. time is in seconds; page is set locally on the first item of a fetched batch.
 */
public class SystemInfoModel implements MultiItemEntity {

    private long recordId;
    private String type;
    private String title;
    private String content;
    private String avatar;
    private String creator;
    private List<RoutesBean> routes;
    private String cover;
    private int coverWidth;
    private int coverHeight;
    private String link;
    private long time;
    private int page;

    public long getRecordId() {
        return recordId;
    }

    public void setRecordId(long recordId) {
        this.recordId = recordId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public List<RoutesBean> getRoutes() {
        return routes;
    }

    public void setRoutes(List<RoutesBean> routes) {
        this.routes = routes;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public int getCoverWidth() {
        return coverWidth;
    }

    public void setCoverWidth(int coverWidth) {
        this.coverWidth = coverWidth;
    }

    public int getCoverHeight() {
        return coverHeight;
    }

    public void setCoverHeight(int coverHeight) {
        this.coverHeight = coverHeight;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    /**
     * The layout type for the adapter; a missing or unknown type shows as plain text (4).
     */
    @Override
    public int getItemType() {
        if ("1".equals(type)) return 1;
        if ("2".equals(type)) return 2;
        if ("3".equals(type)) return 3;
        return 4;
    }

    /**
     * A keyword in the content that links to the creator's profile.
     */
    public static class RoutesBean {

        private String word;

        public String getWord() {
            return word;
        }

        public void setWord(String word) {
            this.word = word;
        }
    }
}
