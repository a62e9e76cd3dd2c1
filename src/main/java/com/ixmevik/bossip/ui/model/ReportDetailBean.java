/*
 * Holds four display values for a report: comment, like and viewer counts as ints, and the live
 * broadcast duration as an unparsed String. Getters and setters only read and write fields, so the
 * ints stay 0 and the duration stays null until they are set.
 */
package com.ixmevik.bossip.ui.model;

public class ReportDetailBean {

    private int commentNum;
    private int likeNum;
    private String liveBroadcastDuration;
    private int viewerShip;

    public int getCommentNum() {
        return commentNum;
    }

    public int getLikeNum() {
        return likeNum;
    }

    public String getLiveBroadcastDuration() {
        return liveBroadcastDuration;
    }

    public int getViewerShip() {
        return viewerShip;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }

    public void setLiveBroadcastDuration(String liveBroadcastDuration) {
        this.liveBroadcastDuration = liveBroadcastDuration;
    }

    public void setViewerShip(int viewerShip) {
        this.viewerShip = viewerShip;
    }
}
