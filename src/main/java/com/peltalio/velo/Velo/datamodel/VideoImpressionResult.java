/*
 * Joins a VIDMeta with a VIDViewers as the combined result for one item. The one-argument
 * constructor sets only the metadata, so viewers stays null until setViewers is called, and
 * readers must handle a null viewers field.
 */
package com.peltalio.velo.Velo.datamodel;

public class VideoImpressionResult {


    private VIDMeta metadata;
    private VIDViewers viewers;




    public VideoImpressionResult() {
    }

    public VideoImpressionResult(VIDMeta metadata, VIDViewers viewers) {
        this.metadata = metadata;
        this.viewers = viewers;
    }

    public VideoImpressionResult(VIDMeta metadata) {
        this.metadata = metadata;
    }


    public VIDMeta getMetadata() {
        return this.metadata;
    }

    public void setMetadata(VIDMeta metadata) {
        this.metadata = metadata;
    }

    public VIDViewers getViewers() {
        return this.viewers;
    }

    public void setViewers(VIDViewers viewers) {
        this.viewers = viewers;
    }
}
