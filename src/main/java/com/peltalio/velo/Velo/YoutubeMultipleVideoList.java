/*
 * Runs in two steps. doInBackground collects the backend ids, looks all of them up in one videos()
 * request, then walks the backend array again so output keeps the backend's order. onPostExecute
 * hands output and the impressions map to the delegate on the main thread. The static youtube()
 * and videos() helpers are shared by the search, playlist and trending tasks.
 */
package com.peltalio.velo.Velo;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.Video;
import com.peltalio.velo.R;
import com.peltalio.velo.Velo.datamodel.ImpressionResult;
import com.peltalio.velo.Velo.datamodel.VideoDataRestAPI;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Fetches the YouTube details of the backend's videos and pairs each with its ImpressionResult, in
 * the backend's order. A failed fetch gives empty results.
 */
public class YoutubeMultipleVideoList extends AsyncTask<Void, Void, List<Video>> {

    public interface AsyncYoutubeMultipleVideoResponse {
        void processFinish(List<Video> output, HashMap<Video, ImpressionResult> outputDetail);
    }

    private final Context context;
    private final VideoDataRestAPI[] videoData;
    private final AsyncYoutubeMultipleVideoResponse delegate;
    /**
     * Filled on the background thread and read only in onPostExecute, which AsyncTask runs after
     * doInBackground has returned.
     */
    private final HashMap<Video, ImpressionResult> impressions = new HashMap<>();

    public YoutubeMultipleVideoList(Context context, VideoDataRestAPI[] videoData, AsyncYoutubeMultipleVideoResponse delegate) {
        this.context = context;
        this.videoData = videoData;
        this.delegate = delegate;
    }

    @Override
    protected List<Video> doInBackground(Void... params) {
        List<String> ids = new ArrayList<>();
        for (VideoDataRestAPI data : videoData) {
            ids.add(data.getVideoId());
        }
        List<Video> output = new ArrayList<>();
        try {
            HashMap<String, Video> byId = videos(context, ids);
            // A repeated id adds the same Video to output again, and the map keeps only the
            // impression of its last occurrence.
            for (VideoDataRestAPI data : videoData) {
                Video video = byId.get(data.getVideoId());
                // Ids that YouTube did not return are skipped, so output can be shorter than
                // videoData.
                if (video != null) {
                    output.add(video);
                    impressions.put(video, data.getOverallImpressionResult());
                }
            }
        } catch (IOException e) {
            // Output is still empty here, because the single request that can throw runs before
            // anything is added.
            Log.e("YoutubeMultipleVideo", "can't fetch videos", e);
        }
        return output;
    }

    @Override
    protected void onPostExecute(List<Video> output) {
        delegate.processFinish(output, impressions);
    }

    /**
     * A YouTube Data API client at the setting youtube_root_url.
     */
    static YouTube youtube(Context context) {
        // No request initializer is set, so each caller adds the API key itself with setKey.
        return new YouTube.Builder(new NetHttpTransport(), GsonFactory.getDefaultInstance(), null)
                .setApplicationName(context.getString(R.string.app_name))
                .setRootUrl(context.getString(R.string.youtube_root_url))
                .build();
    }

    /**
     * The snippet, details and statistics of the given videos, by id.
     */
    static HashMap<String, Video> videos(Context context, List<String> ids) throws IOException {
        HashMap<String, Video> byId = new HashMap<>();
        // Returns without a network call when there is nothing to look up.
        if (ids.isEmpty()) {
            return byId;
        }
        // One request covers all the ids; the videos are keyed by their own id so callers can
        // match them back to their order, and ids that were not found are simply absent.
        List<Video> videos = youtube(context).videos().list(Arrays.asList("snippet", "contentDetails", "statistics"))
                .setId(ids).setKey(context.getString(R.string.youtube_api_key)).execute().getItems();
        for (Video video : videos) {
            byId.put(video.getId(), video);
        }
        return byId;
    }
}
