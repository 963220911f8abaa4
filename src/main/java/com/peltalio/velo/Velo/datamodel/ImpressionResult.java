/*
 * Holds one set of six float scores, one per emotion, in a plain mutable object with a no-argument
 * constructor, a full constructor, and a getter and setter for each score. The class computes
 * nothing itself. It does not check ranges, normalise the values or require them to add up to any
 * total, so whatever a caller supplies is stored and returned unchanged.
 */
package com.peltalio.velo.Velo.datamodel;

public class ImpressionResult {

    private float joyPercentage;
    private float surprisePercentage;
    private float disgustPercentage;
    private float fearPercentage;
    private float sadPercentage;
    private float netralPercentage;

    /**
     * Leaves every score at the float default of 0.0. This lets code that fills the fields through
     * setters create the object first.
     */
    public ImpressionResult() {
    }

    /**
     * All six arguments are positional floats, so swapping two of them still compiles. The order
     * is joy, surprise, disgust, fear, sad, netral.
     */
    public ImpressionResult(float joyPercentage, float surprisePercentage, float disgustPercentage, float fearPercentage, float sadPercentage, float netralPercentage) {
        this.joyPercentage = joyPercentage;
        this.surprisePercentage = surprisePercentage;
        this.disgustPercentage = disgustPercentage;
        this.fearPercentage = fearPercentage;
        this.sadPercentage = sadPercentage;
        this.netralPercentage = netralPercentage;
    }

    public float getJoyPercentage() {
        return this.joyPercentage;
    }

    public void setJoyPercentage(float joyPercentage) {
        this.joyPercentage = joyPercentage;
    }

    public float getSurprisePercentage() {
        return this.surprisePercentage;
    }

    public void setSurprisePercentage(float surprisePercentage) {
        this.surprisePercentage = surprisePercentage;
    }

    public float getDisgustPercentage() {
        return this.disgustPercentage;
    }

    public void setDisgustPercentage(float disgustPercentage) {
        this.disgustPercentage = disgustPercentage;
    }

    public float getFearPercentage() {
        return this.fearPercentage;
    }

    public void setFearPercentage(float fearPercentage) {
        this.fearPercentage = fearPercentage;
    }

    public float getSadPercentage() {
        return this.sadPercentage;
    }

    public void setSadPercentage(float sadPercentage) {
        this.sadPercentage = sadPercentage;
    }

    public float getNetralPercentage() {
        return this.netralPercentage;
    }

    public void setNetralPercentage(float netralPercentage) {
        this.netralPercentage = netralPercentage;
    }
}
