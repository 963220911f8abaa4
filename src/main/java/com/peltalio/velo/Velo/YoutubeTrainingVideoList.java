/*
 * doInBackground lists one page of playlistItems for the playlist and page token, then looks up
 * all of that page's video ids in one videos() request and fills details keyed by PlaylistItem.
 * onPostExecute passes the items, the details and the next token to the delegate. Callers page by
 * passing each received token into the four-argument constructor; a null token there means the
 * last page has passed, so nothing is requested.
 */
package com.peltalio.velo.Velo;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.api.services.youtube.model.PlaylistItem;
import com.google.api.services.youtube.model.PlaylistItemListResponse;
import com.google.api.services.youtube.model.Video;
import com.peltalio.velo.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Lists the videos of a YouTube playlist, one page with each item's video details: the first page
 * from the form without a page token, else the page of the given token. The page form with no token
 * (past the last page) and a failed fetch give empty results and no next page.
 */
public class YoutubeTrainingVideoList extends AsyncTask<Void, Void, PlaylistItemListResponse> {

    public interface AsyncYoutubePlaylistItemResponse {
        void processFinish(List<PlaylistItem> output, HashMap<PlaylistItem, Video> outputDetail, String nextPageToken);
    }

    private final Context context;
    private final String playlistId;
    private final String pageToken;
    private final AsyncYoutubePlaylistItemResponse delegate;
    /**
     * Set only by the three-argument constructor, it separates a first-page request from a null
     * token that marks the end.
     */
    private boolean firstPage;
    private final HashMap<PlaylistItem, Video> details = new HashMap<>();

    public YoutubeTrainingVideoList(Context context, String playlistId, AsyncYoutubePlaylistItemResponse delegate) {
        this(context, playlistId, null, delegate);
        // Assigned after this(...), because the delegating call must come first; the four-argument
        // form leaves it false.
        firstPage = true;
    }

    public YoutubeTrainingVideoList(Context context, String playlistId, String pageToken, AsyncYoutubePlaylistItemResponse delegate) {
        this.context = context;
        this.playlistId = playlistId;
        this.pageToken = pageToken;
        this.delegate = delegate;
    }

    @Override
    protected PlaylistItemListResponse doInBackground(Void... params) {
        // Returns an empty page with no next token, which ends a caller's paging loop.
        if (pageToken == null && !firstPage) {
            return new PlaylistItemListResponse().setItems(new ArrayList<PlaylistItem>());
        }
        try {
            PlaylistItemListResponse response = YoutubeMultipleVideoList.youtube(context).playlistItems().list(Collections.singletonList("snippet"))
                    .setPlaylistId(playlistId).setPageToken(pageToken)
                    .setKey(context.getString(R.string.youtube_api_key)).execute();
            List<String> ids = new ArrayList<>();
            for (PlaylistItem item : response.getItems()) {
                // A playlist item's own id is not the video's; the video id sits in the snippet's
                // resourceId, which is why the snippet part is requested.
                ids.add(item.getSnippet().getResourceId().getVideoId());
            }
            HashMap<String, Video> videos = YoutubeMultipleVideoList.videos(context, ids);
            for (PlaylistItem item : response.getItems()) {
                // An item whose video YouTube did not return maps to null, because videos() leaves
                // that id out.
                details.put(item, videos.get(item.getSnippet().getResourceId().getVideoId()));
            }
            return response;
        } catch (IOException e) {
            Log.e("YoutubeTrainingVideo", "can't list playlist " + playlistId, e);
            // This has the same empty shape as the end-of-pages case, so the delegate cannot tell
            // a failure from the end.
            return new PlaylistItemListResponse().setItems(new ArrayList<PlaylistItem>());
        }
    }

    @Override
    protected void onPostExecute(PlaylistItemListResponse response) {
        delegate.processFinish(response.getItems(), details, response.getNextPageToken());
    }
}
