/*
 * Plain data holder for a saved ID card: its id, owning user, name, introduction, a deletion flag
 * and creation time. All values are set through setters after the no-argument constructor, and the
 * class has no parcel support.
 */
package com.pelvovik.model;

/**
 * An ID card (lower-third) the user saved on the AI server: name and introduction.
 */
public class IDCardInfo {
    private int id;
    private int userId;
    private String name;
    private String intro;
    /**
     * Starts false for a new object; only setDelStatus changes it.
     */
    private boolean delStatus;
    private String createTime;

    public IDCardInfo() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public boolean isDelStatus() {
        return delStatus;
    }

    public void setDelStatus(boolean delStatus) {
        this.delStatus = delStatus;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
