/*
 * Wraps a single ImpressionResult as a holder object. No constructor sets the field, so it stays
 * null until the setter is called.
 */
package com.peltalio.velo.Velo.datamodel;

public class UserImpressionComulativeRestAPI {
    private ImpressionResult overallUserImpressionResult;



    public ImpressionResult getOverallUserImpressionResult() {
        return overallUserImpressionResult;
    }

    public void setOverallUserImpressionResult(ImpressionResult overallUserImpressionResult) {
        this.overallUserImpressionResult = overallUserImpressionResult;
    }
}
