/*
 * Records one watch event: a duration, a timestamp, an ImpressionResult, an accuracy figure, and
 * five maps from string keys to float values, one map per emotion name. The four-argument
 * constructor keeps the five maps as the empty HashMaps created by their initialisers. The
 * nine-argument constructor replaces them with the caller's maps. The getters return the live
 * maps, so a caller that puts entries into a returned map changes this object directly.
 */
package com.peltalio.velo.Velo.datamodel;

import java.util.HashMap;

public class UsersImpressionWatchDetails {

    private long watchTimeInSecond;
    private long timestamp;
    private ImpressionResult impressionResult;
    private float accuracy;


    /**
     * Each map starts empty, so reading it after the no-argument or four-argument constructor
     * gives an empty map rather than null. There are five maps but six scores in ImpressionResult,
     * and no map is kept for the netral score.
     */
    private HashMap<String, Float> map_impresi_joy = new HashMap<>();
    private HashMap<String, Float> map_impresi_surprise = new HashMap<>();
    private HashMap<String, Float> map_impresi_disgust = new HashMap<>();
    private HashMap<String, Float> map_impresi_sad = new HashMap<>();
    private HashMap<String, Float> map_impresi_fear = new HashMap<>();

    public UsersImpressionWatchDetails() {
    }



    /**
     * Leaves the five emotion maps at their empty defaults. Watch time and timestamp are both long
     * and positional, so their order matters.
     */
    public UsersImpressionWatchDetails(long watchTimeInSecond, long timestamp, ImpressionResult impressionResult, float accuracy) {
        this.watchTimeInSecond = watchTimeInSecond;
        this.timestamp = timestamp;
        this.impressionResult = impressionResult;
        this.accuracy = accuracy;
    }




    /**
     * Stores the given maps by reference without copying them, so later changes the caller makes
     * to those maps show up here. Passing null for any map replaces its empty default with null.
     */
    public UsersImpressionWatchDetails(long watchTimeInSecond, long timestamp, ImpressionResult impressionResult, float accuracy, HashMap<String, Float> map_impresi_joy, HashMap<String, Float> map_impresi_surprise, HashMap<String, Float> map_impresi_disgust, HashMap<String, Float> map_impresi_sad, HashMap<String, Float> map_impresi_fear) {
        this.watchTimeInSecond = watchTimeInSecond;
        this.timestamp = timestamp;
        this.impressionResult = impressionResult;
        this.accuracy = accuracy;
        this.map_impresi_joy = map_impresi_joy;
        this.map_impresi_surprise = map_impresi_surprise;
        this.map_impresi_disgust = map_impresi_disgust;
        this.map_impresi_sad = map_impresi_sad;
        this.map_impresi_fear = map_impresi_fear;
    }

    public float getAccuracy() {
        return this.accuracy;
    }

    public void setAccuracy(float accuracy) {
        this.accuracy = accuracy;
    }

    /**
     * Hands out the same map instance this object holds, not a copy.
     */
    public HashMap<String, Float> getMap_impresi_joy() {
        return this.map_impresi_joy;
    }

    public void setMap_impresi_joy(HashMap<String, Float> map_impresi_joy) {
        this.map_impresi_joy = map_impresi_joy;
    }

    public HashMap<String, Float> getMap_impresi_surprise() {
        return this.map_impresi_surprise;
    }

    public void setMap_impresi_surprise(HashMap<String, Float> map_impresi_surprise) {
        this.map_impresi_surprise = map_impresi_surprise;
    }

    public HashMap<String, Float> getMap_impresi_disgust() {
        return this.map_impresi_disgust;
    }

    public void setMap_impresi_disgust(HashMap<String, Float> map_impresi_disgust) {
        this.map_impresi_disgust = map_impresi_disgust;
    }

    public HashMap<String, Float> getMap_impresi_sad() {
        return this.map_impresi_sad;
    }

    public void setMap_impresi_sad(HashMap<String, Float> map_impresi_sad) {
        this.map_impresi_sad = map_impresi_sad;
    }


    public HashMap<String, Float> getMap_impresi_fear() {
        return this.map_impresi_fear;
    }

    public void setMap_impresi_fear(HashMap<String, Float> map_impresi_fear) {
        this.map_impresi_fear = map_impresi_fear;
    }



    public long getWatchTimeInSecond() {
        return this.watchTimeInSecond;
    }

    public void setWatchTimeInSecond(long watchTimeInSecond) {
        this.watchTimeInSecond = watchTimeInSecond;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public ImpressionResult getImpressionResult() {
        return this.impressionResult;
    }

    public void setImpressionResult(ImpressionResult impressionResult) {
        this.impressionResult = impressionResult;
    }


}
