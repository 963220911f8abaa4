/*
 * Bundles a keyword with four other strings into one value. The constructor sets each field once,
 * and the class exposes only getters. The fields have package access, though, so code in the same
 * package can still change them directly.
 */
package com.peltalio.velo.Velo.datamodel;

public class KeywordPredictionKey {
    String keyword;
    String bestEmotion;
    String work;
    String age;
    String timeOfTheDay;

    public KeywordPredictionKey(String keyword, String bestEmotion, String work, String age, String timeOfTheDay) {
        this.keyword = keyword;
        this.bestEmotion = bestEmotion;
        this.work = work;
        this.age = age;
        this.timeOfTheDay = timeOfTheDay;
    }


    public String getKeyword() {
        return this.keyword;
    }

    public String getBestEmotion() {
        return this.bestEmotion;
    }

    public String getWork() {
        return this.work;
    }

    public String getAge() {
        return this.age;
    }

    public String getTimeOfTheDay() {
        return this.timeOfTheDay;
    }
}
