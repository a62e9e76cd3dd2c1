/*
 * Holds summary data for one live room as plain fields with getters and setters: an id, name,
 * status int, cover image string, planned start time and viewer count. Nothing is validated, so
 * unset strings read as null and unset ints as 0.
 */
package com.ixmevik.bossip.ui.model;

public class LiveRoomBean {
    private int id;
    private String liveName;
    /**
     * A plain int status code; no meaning is attached to its values here.
     */
    private int liveStatus;
    private String mainImage; // 直播封面
    /**
     * Kept as text; parsing into a date is up to callers.
     */
    private String planStartTime;
    private int viewerShip;// 观看人数

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLiveName() {
        return liveName;
    }

    public void setLiveName(String liveName) {
        this.liveName = liveName;
    }

    public int getLiveStatus() {
        return liveStatus;
    }

    public void setLiveStatus(int liveStatus) {
        this.liveStatus = liveStatus;
    }

    public String getMainImage() {
        return mainImage;
    }

    public void setMainImage(String mainImage) {
        this.mainImage = mainImage;
    }

    public String getPlanStartTime() {
        return planStartTime;
    }

    public void setPlanStartTime(String planStartTime) {
        this.planStartTime = planStartTime;
    }

    public int getViewerShip() {
        return viewerShip;
    }

    public void setViewerShip(int viewerShip) {
        this.viewerShip = viewerShip;
    }
}
