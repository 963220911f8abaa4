/*
 * Makes one videos.list request on the mostPopular chart for regionCode, asking for the snippet,
 * contentDetails and statistics parts, and hands the result to the delegate on the main thread.
 * Unlike the other tasks it neither pages nor makes a second details lookup, because the chart
 * request already returns full Video objects.
 */
package com.peltalio.velo.Velo;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.api.services.youtube.model.Video;
import com.peltalio.velo.R;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

/**
 * Lists the most popular YouTube videos of a country (ISO alpha-2 code). A failed fetch gives null.
 */
public class YoutubeTrendingVideoList extends AsyncTask<Void, Void, List<Video>> {

    public interface AsyncYoutubeTrendingVideoResponse {
        void processFinish(List<Video> output);
    }

    private final Context context;
    private final String regionCode;
    private final AsyncYoutubeTrendingVideoResponse delegate;

    public YoutubeTrendingVideoList(Context context, String regionCode, AsyncYoutubeTrendingVideoResponse delegate) {
        this.context = context;
        this.regionCode = regionCode;
        this.delegate = delegate;
    }

    @Override
    protected List<Video> doInBackground(Void... params) {
        try {
            return YoutubeMultipleVideoList.youtube(context).videos().list(Arrays.asList("snippet", "contentDetails", "statistics"))
                    .setChart("mostPopular").setRegionCode(regionCode)
                    .setKey(context.getString(R.string.youtube_api_key)).execute().getItems();
        } catch (IOException e) {
            Log.e("YoutubeTrendingVideo", "can't list trending videos of " + regionCode, e);
            // Null rather than an empty list, so a delegate sees null when the fetch fails.
            return null;
        }
    }

    @Override
    protected void onPostExecute(List<Video> output) {
        delegate.processFinish(output);
    }
}
