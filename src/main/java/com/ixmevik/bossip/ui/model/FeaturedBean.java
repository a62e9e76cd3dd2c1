/*
 * Holds one featured entry: comment, like and viewer counts, a follow marker, a lecturer id,
 * introduction text, three image URLs and a web name, each with a plain getter and setter and no
 * other logic.
 */
package com.ixmevik.bossip.ui.model;

public class FeaturedBean {
    /**
     * The counts are primitive ints with no bounds checks, so they default to 0 and accept
     * negative values as given.
     */
    private int commentNum;
    private int id;
    private String introduction;
    /**
     * isFollow is an int, not a boolean, so callers compare it to numbers. That int type is why
     * the getter is named getIsFollow.
     */
    private int isFollow;
    /**
     * lecturerId is stored by value only, and nothing here resolves it to another record.
     */
    private int lecturerId;
    private int likeNum;
    private String mainImage;
    private String sellBackground;
    private String teacherImg;
    private int viewerShip;
    private String webName;

    public int getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public int getIsFollow() {
        return isFollow;
    }

    public void setIsFollow(int isFollow) {
        this.isFollow = isFollow;
    }

    public int getLecturerId() {
        return lecturerId;
    }

    public void setLecturerId(int lecturerId) {
        this.lecturerId = lecturerId;
    }

    public int getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }

    public String getMainImage() {
        return mainImage;
    }

    public void setMainImage(String mainImage) {
        this.mainImage = mainImage;
    }

    public String getSellBackground() {
        return sellBackground;
    }

    public void setSellBackground(String sellBackground) {
        this.sellBackground = sellBackground;
    }

    public String getTeacherImg() {
        return teacherImg;
    }

    public void setTeacherImg(String teacherImg) {
        this.teacherImg = teacherImg;
    }

    public int getViewerShip() {
        return viewerShip;
    }

    public void setViewerShip(int viewerShip) {
        this.viewerShip = viewerShip;
    }

    public String getWebName() {
        return webName;
    }

    public void setWebName(String webName) {
        this.webName = webName;
    }
}
