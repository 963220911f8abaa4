/*
 * doInBackground runs a search.list request for the query and page token, then one videos() lookup
 * for the result ids, and fills details keyed by SearchResult. onPostExecute passes the items, the
 * details and the next token to the delegate. Callers page by passing the token they received into
 * the four-argument constructor; a null token there means there are no more pages, and no request
 * is made.
 */
package com.peltalio.velo.Velo;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.api.services.youtube.model.SearchListResponse;
import com.google.api.services.youtube.model.SearchResult;
import com.google.api.services.youtube.model.Video;
import com.peltalio.velo.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Searches YouTube videos for a query, one page with each result's video details: the first page
 * from the form without a page token, else the page of the given token. The page form with no token
 * (past the last page) and a failed search give empty results and no next page.
 */
public class YoutubeSearchAPI extends AsyncTask<Void, Void, SearchListResponse> {

    public interface AsyncYoutubeSearchResponse {
        void processFinish(List<SearchResult> output, HashMap<SearchResult, Video> outputDetail, String nextPageToken);
    }

    private final Context context;
    private final String query;
    private final String pageToken;
    private final AsyncYoutubeSearchResponse delegate;
    /**
     * Set only by the three-argument constructor, it tells a first-page request apart from a null
     * token that marks the end.
     */
    private boolean firstPage;
    private final HashMap<SearchResult, Video> details = new HashMap<>();

    public YoutubeSearchAPI(Context context, String query, AsyncYoutubeSearchResponse delegate) {
        this(context, query, null, delegate);
        // Assigned after this(...), because the constructor call must come first; the
        // four-argument form leaves it false.
        firstPage = true;
    }

    public YoutubeSearchAPI(Context context, String query, String pageToken, AsyncYoutubeSearchResponse delegate) {
        this.context = context;
        this.query = query;
        this.pageToken = pageToken;
        this.delegate = delegate;
    }

    @Override
    protected SearchListResponse doInBackground(Void... params) {
        // Returns an empty page whose next token is null, so a caller that keeps paging stops
        // cleanly.
        if (pageToken == null && !firstPage) {
            return new SearchListResponse().setItems(new ArrayList<SearchResult>());
        }
        try {
            SearchListResponse response = YoutubeMultipleVideoList.youtube(context).search().list(Collections.singletonList("snippet"))
                    .setQ(query).setType(Collections.singletonList("video")).setPageToken(pageToken)
                    .setKey(context.getString(R.string.youtube_api_key)).execute();
            List<String> ids = new ArrayList<>();
            for (SearchResult result : response.getItems()) {
                ids.add(result.getId().getVideoId());
            }
            HashMap<String, Video> videos = YoutubeMultipleVideoList.videos(context, ids);
            for (SearchResult result : response.getItems()) {
                // A result whose video YouTube did not return maps to null, because videos()
                // leaves that id out.
                details.put(result, videos.get(result.getId().getVideoId()));
            }
            return response;
        } catch (IOException e) {
            Log.e("YoutubeSearchAPI", "can't search " + query, e);
            // This has the same empty shape as the end of the pages, so the delegate cannot tell a
            // failure from the end.
            return new SearchListResponse().setItems(new ArrayList<SearchResult>());
        }
    }

    @Override
    protected void onPostExecute(SearchListResponse response) {
        delegate.processFinish(response.getItems(), details, response.getNextPageToken());
    }
}
