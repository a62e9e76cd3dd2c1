/*
 * Holds one live entry from a category list: id, name, two image URLs and a viewer count, with
 * plain getters and setters and no annotations.
 */
package com.ixmevik.bossip.ui.model;

public class CategoryLiveBean {
    private int id;
    private String liveName;
    private String teacherImg;
    private String mainImage;
    /**
     * Kept as an int, so it reads 0 when never set and cannot hold a count above
     * Integer.MAX_VALUE.
     */
    private int viewerShip;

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

    public String getTeacherImg() {
        return teacherImg;
    }

    public void setTeacherImg(String teacherImg) {
        this.teacherImg = teacherImg;
    }

    public String getMainImage() {
        return mainImage;
    }

    public void setMainImage(String mainImage) {
        this.mainImage = mainImage;
    }

    public int getViewerShip() {
        return viewerShip;
    }

    public void setViewerShip(int viewerShip) {
        this.viewerShip = viewerShip;
    }
}
