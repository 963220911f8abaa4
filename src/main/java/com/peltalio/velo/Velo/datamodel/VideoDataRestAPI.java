/*
 * A plain holder with a getter and setter for each field. It arrives inside VideoListRestAPI
 * through RestClient's Gson converter, which matches fields to JSON keys by name, so renaming a
 * field changes which key fills it.
 */
package com.peltalio.velo.Velo.datamodel;

/**
 * One video of the backend's lists: its id and scores; recommendations also fill the five v-fields.
 * The fields are package-private, so code in this package can bypass the accessors.
 * overallImpressionResult stays null until it is set.
 */
public class VideoDataRestAPI {
    /**
     * The YouTube id that YoutubeMultipleVideoList looks up and uses to pair the fetched Video
     * with this entry.
     */
    String videoId;
    /**
     * The five v-fields are doubles, unlike the float scores in ImpressionResult, and none of them
     * is a neutral counterpart. Each is 0.0 until set.
     */
    double vjoy, vsad, vsur, vdis, vfea;
    /**
     * Stored as the map value for this entry's Video in YoutubeMultipleVideoList, including when
     * it is null.
     */
    ImpressionResult overallImpressionResult;

    public String getVideoId() {
        return this.videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public double getVjoy() {
        return this.vjoy;
    }

    public void setVjoy(double vjoy) {
        this.vjoy = vjoy;
    }

    public double getVsad() {
        return this.vsad;
    }

    public void setVsad(double vsad) {
        this.vsad = vsad;
    }

    public double getVsur() {
        return this.vsur;
    }

    public void setVsur(double vsur) {
        this.vsur = vsur;
    }

    public double getVdis() {
        return this.vdis;
    }

    public void setVdis(double vdis) {
        this.vdis = vdis;
    }

    public double getVfea() {
        return this.vfea;
    }

    public void setVfea(double vfea) {
        this.vfea = vfea;
    }

    public ImpressionResult getOverallImpressionResult() {
        return this.overallImpressionResult;
    }

    public void setOverallImpressionResult(ImpressionResult overallImpressionResult) {
        this.overallImpressionResult = overallImpressionResult;
    }

}
