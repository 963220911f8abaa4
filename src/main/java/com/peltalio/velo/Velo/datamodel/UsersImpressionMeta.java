/*
 * Carries two long counters and an averaged ImpressionResult in a mutable holder. Nothing here
 * computes the average or the counts; they are stored exactly as set.
 */
package com.peltalio.velo.Velo.datamodel;

public class UsersImpressionMeta {
    //Elemen Serialisasi -> penentuan penamaan sama persis

    private long watchTimeAvg;
    private long watchCounter;
    /**
     * Null unless the three-argument constructor or the setter supplies it. The no-argument
     * constructor also leaves both longs at 0.
     */
    private ImpressionResult averageImpressionResult;

    public UsersImpressionMeta() {
    }

    /**
     * Arguments are positional, and watchTimeAvg and watchCounter are both long, so passing them
     * in swapped order still compiles.
     */
    public UsersImpressionMeta(long watchTimeAvg, long watchCounter, ImpressionResult averageImpressionResult) {
        this.watchTimeAvg = watchTimeAvg;
        this.watchCounter = watchCounter;
        this.averageImpressionResult = averageImpressionResult;
    }


    public long getWatchTimeAvg() {
        return this.watchTimeAvg;
    }

    public void setWatchTimeAvg(long watchTimeAvg) {
        this.watchTimeAvg = watchTimeAvg;
    }

    public long getWatchCounter() {
        return this.watchCounter;
    }

    public void setWatchCounter(long watchCounter) {
        this.watchCounter = watchCounter;
    }

    public ImpressionResult getAverageImpressionResult() {
        return this.averageImpressionResult;
    }

    public void setAverageImpressionResult(ImpressionResult averageImpressionResult) {
        this.averageImpressionResult = averageImpressionResult;
    }



}
