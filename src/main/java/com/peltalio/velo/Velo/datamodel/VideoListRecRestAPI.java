/*
 * Exposes a public array of VideoDataRestAPI items, which is null until assigned.
 */
package com.peltalio.velo.Velo.datamodel;

public class VideoListRecRestAPI {
    public VideoDataRestAPI items[];
}
