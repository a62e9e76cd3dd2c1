/*
 * Holds a short record of a live session: an int id, its name and a real end time kept as an
 * unparsed string.
 */
package com.ixmevik.bossip.ui.model;

public class LiveReportBean {

    private int id;
    private String liveName;
    /**
     * Stored as a plain string; no date format is checked or parsed here.
     */
    private String realityEndTime;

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

    public String getRealityEndTime() {
        return realityEndTime;
    }

    public void setRealityEndTime(String realityEndTime) {
        this.realityEndTime = realityEndTime;
    }

}
