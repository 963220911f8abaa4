/*
 * Holds summary data for one titled item: a title, a duration in seconds, two view counts, an
 * average watch time, an average accuracy and an overall ImpressionResult, all in mutable fields.
 * Nothing here derives the averages or counts from other data. Each value is stored as given by
 * whoever fills it.
 */
package com.peltalio.velo.Velo.datamodel;

public class VIDMeta {

    private float accuracyAvg;
    private long userViews;
    private long views;
    private long watchTimeAvg;
    private String vidTittle;
    private long vidDurationInSecond;

    private ImpressionResult overallImpressionResult;

    public VIDMeta() {
    }

    /**
     * Sets only the title, duration and overall result. accuracyAvg, userViews, views and
     * watchTimeAvg stay at zero until their setters run.
     */
    public VIDMeta(String vidTittle, long vidDurationInSecond, ImpressionResult overallImpressionResult) {
        this.vidTittle = vidTittle;
        this.vidDurationInSecond = vidDurationInSecond;
        this.overallImpressionResult = overallImpressionResult;
    }

    /**
     * Works like the three-argument form but also leaves overallImpressionResult null. Callers
     * reading that field must check for null or set it first.
     */
    public VIDMeta(String vidTittle, long vidDurationInSecond) {
        this.vidTittle = vidTittle;
        this.vidDurationInSecond = vidDurationInSecond;
    }

    public long getUserViews() {
        return this.userViews;
    }

    public float getAccuracyAvg() {
        return this.accuracyAvg;
    }

    public void setAccuracyAvg(float accuracyAvg) {
        this.accuracyAvg = accuracyAvg;
    }

    public void setUserViews(long userViews) {
        this.userViews = userViews;
    }

    public long getViews() {
        return this.views;
    }

    public void setViews(long views) {
        this.views = views;
    }

    public long getWatchTimeAvg() {
        return this.watchTimeAvg;
    }

    public void setWatchTimeAvg(long watchTimeAvg) {
        this.watchTimeAvg = watchTimeAvg;
    }

    public String getVidTittle() {
        return this.vidTittle;
    }

    public void setVidTittle(String vidTittle) {
        this.vidTittle = vidTittle;
    }

    public long getVidDurationInSecond() {
        return this.vidDurationInSecond;
    }

    public void setVidDurationInSecond(long vidDurationInSecond) {
        this.vidDurationInSecond = vidDurationInSecond;
    }


    public ImpressionResult getOverallImpressionResult() {
        return this.overallImpressionResult;
    }

    public void setOverallImpressionResult(ImpressionResult overallImpressionResult) {
        this.overallImpressionResult = overallImpressionResult;
    }

}
