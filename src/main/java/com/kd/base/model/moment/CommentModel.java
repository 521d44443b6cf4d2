/*
 * One comment in a thread, holding its text, date, avatar, ids and the names on both sides of a
 * reply. replays holds further CommentModel objects, so a thread nests as a tree of any depth. The
 * sample reply has an empty replays list, which is a leaf. commentId and id are ints while
 * beReplayId and replayId are Strings, so matching ids across these fields needs a conversion.
 */
package com.kd.base.model.moment;

import java.util.List;

public class CommentModel {

    /**
     * date : 05-22 11:32
     * replays : [{"date":"05-28 15:48","replays":[],"beReplayTo":"","year":"0","commentId":377878,"id":110102,"replayTo":"","content":"评论的回复"}]
     * beReplayTo :
     * year : 0
     * commentId : 377877
     * id : 110101
     * replayTo : 我
     * content : 评论
     */

    private String date;
    /**
     * This list is recursive. Code that walks it must stop at an empty list and also handle null,
     * the value when setReplays is never called.
     */
    private List<CommentModel> replays;
    private String beReplayTo;
    /**
     * year is held as a String, as in the sample "0", not as a number.
     */
    private String year;
    private String userAvatar;
    private int commentId;
    private int id;
    private String replayTo;
    private String content;
    /**
     * These two reply ids are Strings, unlike the int commentId and id above.
     */
    private String beReplayId;
    private String replayId;


    public void setDate(String date) {
        this.date = date;
    }

    /**
     * Stores the given list reference without copying.
     */
    public void setReplays(List<CommentModel> replays) {
        this.replays = replays;
    }

    public void setBeReplayTo(String beReplayTo) {
        this.beReplayTo = beReplayTo;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    public void setCommentId(int commentId) {
        this.commentId = commentId;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setReplayTo(String replayTo) {
        this.replayTo = replayTo;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDate() {
        return date;
    }

    /**
     * Returns the stored list itself, so changes made through it change this comment's replies.
     */
    public List<CommentModel> getReplays() {
        return replays;
    }

    public String getBeReplayTo() {
        return beReplayTo;
    }

    public String getYear() {
        return year;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public int getCommentId() {
        return commentId;
    }

    public int getId() {
        return id;
    }

    public String getReplayTo() {
        return replayTo;
    }

    public String getContent() {
        return content;
    }

    public String getBeReplayId() {
        return beReplayId;
    }

    public void setBeReplayId(String beReplayId) {
        this.beReplayId = beReplayId;
    }

    public String getReplayId() {
        return replayId;
    }

    public void setReplayId(String replayId) {
        this.replayId = replayId;
    }
}
