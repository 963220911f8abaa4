/*
 * Pairs a UsersImpressionMeta summary with a list of UsersImpressionWatchDetails entries in a
 * mutable holder.
 */
package com.peltalio.velo.Velo.datamodel;

import java.util.ArrayList;
import java.util.List;

public class UsersImpression {
    
    private UsersImpressionMeta metadata;
    /**
     * Starts as an empty ArrayList, so after the no-argument constructor the getter never returns
     * null. The two-argument constructor and the setter store the caller's list as given, which
     * may be null.
     */
    private List<UsersImpressionWatchDetails> watchHistoryDetail = new ArrayList<>();

    public UsersImpression() {
    }

    public UsersImpression(UsersImpressionMeta metadata, List<UsersImpressionWatchDetails> watchHistoryDetail) {
        this.metadata = metadata;
        this.watchHistoryDetail = watchHistoryDetail;
    }

    public UsersImpressionMeta getMetadata() {
        return this.metadata;
    }

    public void setMetadata(UsersImpressionMeta metadata) {
        this.metadata = metadata;
    }

    /**
     * Returns the live list, so a caller that adds to it changes this object.
     */
    public List<UsersImpressionWatchDetails> getWatchHistoryDetail() {
        return this.watchHistoryDetail;
    }

    public void setWatchHistoryDetail(List<UsersImpressionWatchDetails> watchHistoryDetail) {
        this.watchHistoryDetail = watchHistoryDetail;
    }



}
