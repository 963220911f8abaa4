/*
 * Shows a list of YouTube videos and opens the player for the tapped one. On start it loads a
 * fixed playlist through YoutubeTrainingVideoList and then builds the RecyclerView in initView. A
 * submitted query loads results through YoutubeSearchAPI, and the rank methods fetch a rank list
 * over Retrofit and turn it into videos with YoutubeMultipleVideoList. Each source keeps its own
 * list, detail map and adapter in fields, and the two mode flags choose which set clicks and
 * paging use. _nextPageToken is shared by the playlist and search sources, and whichever of their
 * requests finished last sets it.
 */
package com.peltalio.velo.Velo;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peltalio.velo.Engine.Adapter.DividerItemDecoration;
import com.peltalio.velo.Engine.Adapter.RecyclerTouchListener;
import com.peltalio.velo.R;
import com.peltalio.velo.Velo.adapter.EndlessRecyclerViewScrollListener;
import com.peltalio.velo.Velo.adapter.VideoEmotionListAdapter;
import com.peltalio.velo.Velo.adapter.VideoListAdapter;
import com.peltalio.velo.Velo.adapter.VideoPlayListAdapter;
import com.peltalio.velo.Velo.datamodel.ImpressionResult;
import com.peltalio.velo.Velo.datamodel.VideoDataRestAPI;
import com.peltalio.velo.Velo.datamodel.VideoListRestAPI;
import com.peltalio.velo.Velo.engine.RestClient;
import com.google.api.services.youtube.model.PlaylistItem;
import com.google.api.services.youtube.model.SearchResult;
import com.google.api.services.youtube.model.Video;
import com.miguelcatalan.materialsearchview.MaterialSearchView;

import java.util.HashMap;
import java.util.List;

/**
 * Lists videos from one of three sources: a fixed playlist, a text search, or an emotion rank
 * list. The fields isPlaylist and isEmotionRank pick the source. Clicks and paging read them to
 * decide which list, detail map and adapter to use.
 */
public class VeloYoutubeSearch extends AppCompatActivity {

    /**
     * Starts true, so the first screen shows the playlist. It is cleared by a finished search or
     * by a finished rank load, and nothing sets it back.
     */
    private boolean isPlaylist = true;
    /**
     * Set only when a rank list has finished loading, and cleared by a finished search; while it
     * is true, paging loads nothing.
     */
    private boolean isEmotionRank = false;
    private int lastSelected;
    private RecyclerView recyclerView;
    private VideoListAdapter mAdapter;
    private VideoPlayListAdapter mAdapterPL;
    private List<SearchResult> listvideos;
    private List<PlaylistItem> listvideosPL;
    private List<Video> listvideosemotion;
    /**
     * Each detail map gives a list entry its full Video, looked up by the entry itself. Clicks
     * read the duration from that Video, so every listed item needs an entry in its map.
     */
    private HashMap<SearchResult, Video> detailListVideo;
    private HashMap<PlaylistItem, Video> detailListVideoPL;
    private EndlessRecyclerViewScrollListener scrollListener;
    /**
     * Token for the next page of whichever playlist or search request finished last. Paging passes
     * it back so the next request continues from there.
     */
    public String _nextPageToken;
    private VideoEmotionListAdapter mAdapterEmotion;
    private HashMap<Video, ImpressionResult> outputDetailemotion;
    /**
     * Kept so that paging through search results repeats the query that produced them.
     */
    private String current_query;

    ProgressBar progressBar;
    MaterialSearchView searchView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_velo_youtube_search);

        Toolbar toolbar = findViewById(R.id.app_ytbar);
        setSupportActionBar(toolbar);

        recyclerView = findViewById(R.id.velo_yt_s_list);
        progressBar = findViewById(R.id.velo_yt_s_pb);
        searchView = findViewById(R.id.velo_yt_search_view);

        searchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                progressBar.setVisibility(View.VISIBLE);
                current_query = query;
                // Each submit starts a new request, and whichever result arrives replaces the
                // search list and the search adapter.
                new YoutubeSearchAPI(getApplicationContext(), query, new YoutubeSearchAPI.AsyncYoutubeSearchResponse() {
                    @Override
                    public void processFinish(List<SearchResult> output, HashMap<SearchResult, Video> outputDetail, String nextpagetoken) {
                        // The mode switches to search when the results arrive, so until then
                        // clicks and paging keep to the list on screen.
                        isPlaylist = false;
                        isEmotionRank = false;
                        progressBar.setVisibility(View.INVISIBLE);
                        _nextPageToken = nextpagetoken;
                        listvideos = output;
                        detailListVideo = outputDetail;
                        // A fresh adapter replaces the playlist adapter. The scroll and touch
                        // listeners added in initView stay attached, and the scroll listener's state
                        // is reset for the new list, so scrolling now pages the search results.
                        mAdapter = new VideoListAdapter(listvideos, detailListVideo);
                        recyclerView.setAdapter(mAdapter);
                        // scrollListener exists only after initView has run, which happens after
                        // the first playlist load, so a search that finishes earlier skips the
                        // reset.
                        if (scrollListener != null) {
                            scrollListener.resetState();
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                }).execute();

                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });

        searchView.setOnSearchViewListener(new MaterialSearchView.SearchViewListener() {
            @Override
            public void onSearchViewShown() {

            }

            @Override
            public void onSearchViewClosed() {

            }
        });

        // The field still holds its initial true here, because only callbacks clear it, so every
        // creation starts the playlist request.
        if (isPlaylist) {
            progressBar.setVisibility(View.VISIBLE);
            new YoutubeTrainingVideoList(getApplicationContext(), "PLyaYyE2dqhwptaefbvcKPB6XKAzYU6vLf", new YoutubeTrainingVideoList.AsyncYoutubePlaylistItemResponse() {
                @Override
                public void processFinish(List<PlaylistItem> output, HashMap<PlaylistItem, Video> outputDetail, String nextpagetoken) {
                    try {
                        progressBar.setVisibility(View.INVISIBLE);
                        _nextPageToken = nextpagetoken;
                        listvideosPL = output;
                        detailListVideoPL = outputDetail;
                        // initView is called only from this callback, after the first playlist
                        // page is stored, so its decoration and listeners are added once for each
                        // activity.
                        initView();
                        mAdapterPL.notifyDataSetChanged();
                    } catch (Exception e) {
                        Log.e("Playlist Load", e.getMessage());
                    }
                }
            }).execute();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_velo_youtube, menu);
        MenuItem item = menu.findItem(R.id.action_search);
        searchView.setMenuItem(item);
        return true;
    }

    private void initView() {
        // The same layout manager is handed to the scroll listener created below.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(getApplicationContext(), LinearLayoutManager.VERTICAL));
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), recyclerView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                String videoID = "";
                String Duration = "";
                String VideoTittle = "";
                // A position indexes the list behind the current adapter. isPlaylist is checked
                // before isEmotionRank, and search is the fallback when both are false.
                if (isPlaylist) {
                    // Playlist items carry the video id in their snippet's resource id, while
                    // search results carry it in their own id.
                    PlaylistItem key = listvideosPL.get(position);
                    videoID = key.getSnippet().getResourceId().getVideoId();
                    Video detailed = detailListVideoPL.get(key);
                    Duration = detailed.getContentDetails().getDuration();
                    VideoTittle = key.getSnippet().getTitle();
                } else if (isEmotionRank) {
                    Video vid = listvideosemotion.get(position);
                    videoID = vid.getId();
                    Duration = vid.getContentDetails().getDuration();
                    VideoTittle = vid.getSnippet().getTitle();
                } else {
                    SearchResult search_result = listvideos.get(position);
                    videoID = search_result.getId().getVideoId();
                    Video detailed = detailListVideo.get(search_result);
                    Duration = detailed.getContentDetails().getDuration();
                    VideoTittle = search_result.getSnippet().getTitle();
                }

                // The player receives the id and title, plus the duration string exactly as it
                // appears in the Video's content details.
                Intent intent = new Intent(getApplicationContext(), VeloYoutubePlayer.class);

                intent.putExtra("YOUTUBE_VIDEO_ID", videoID);
                intent.putExtra("YOUTUBE_VIDEO_TITTLE", VideoTittle);
                intent.putExtra("YOUTUBE_VIDEO_DURATION", Duration);

                startActivity(intent);
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));

        // The page number from onLoadMore is passed on, but each request actually resumes from
        // _nextPageToken.
        scrollListener = new EndlessRecyclerViewScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                loadNextDataFromApi(page);
            }
        };
        recyclerView.addOnScrollListener(scrollListener);

        // The playlist adapter is set last, so the first page appears once the layout manager and
        // listeners are in place.
        mAdapterPL = new VideoPlayListAdapter(listvideosPL, detailListVideoPL);
        recyclerView.setAdapter(mAdapterPL);
    }

    /**
     * Appends the next page of the current source to its existing list and map, then refreshes
     * that source's adapter. In emotion mode there is no further page, so it only hides the
     * progress bar again.
     */
    public void loadNextDataFromApi(int offset) {
        progressBar.setVisibility(View.VISIBLE);
        if (isPlaylist) {
            new YoutubeTrainingVideoList(getApplicationContext(), "PLyaYyE2dqhwptaefbvcKPB6XKAzYU6vLf", _nextPageToken, new YoutubeTrainingVideoList.AsyncYoutubePlaylistItemResponse() {
                @Override
                public void processFinish(List<PlaylistItem> output, HashMap<PlaylistItem, Video> outputDetail, String nextpagetoken) {
                    progressBar.setVisibility(View.INVISIBLE);
                    _nextPageToken = nextpagetoken;
                    try {
                        // The catch covers a null page or an unset list or map; the adapter is
                        // still refreshed afterwards.
                        listvideosPL.addAll(output);
                        detailListVideoPL.putAll(outputDetail);
                    } catch (NullPointerException ne) {
                        System.err.println("There was a  error: " + ne.getCause() + " : " + ne.getMessage());
                    }
                    mAdapterPL.notifyDataSetChanged();
                }
            }).execute();
        } else if (!isEmotionRank) {
            // This branch runs when neither flag is set, which means search mode, and it reuses
            // the saved query.
            new YoutubeSearchAPI(getApplicationContext(), current_query, _nextPageToken, new YoutubeSearchAPI.AsyncYoutubeSearchResponse() {
                @Override
                public void processFinish(List<SearchResult> output, HashMap<SearchResult, Video> outputDetail, String nextpagetoken) {
                    try {
                        progressBar.setVisibility(View.INVISIBLE);
                        _nextPageToken = nextpagetoken;
                        listvideos.addAll(output);
                        detailListVideo.putAll(outputDetail);
                        mAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        Log.e("LoadNextYTSearch", e.getMessage());
                    }
                }
            }).execute();
        } else {
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Each rank method shows the progress bar and passes its own Retrofit call to GetVideoByRank.
     * The methods differ only in which call they build.
     */
    public void JoyVideoRank(View v) {
        progressBar.setVisibility(View.VISIBLE);
        GetVideoByRank(RestClient.getRetrofitService().getJoyVideoRank());
    }

    public void SadVideoRank(View v) {
        progressBar.setVisibility(View.VISIBLE);
        GetVideoByRank(RestClient.getRetrofitService().getSadVideoRank());
    }

    public void SurpriseVideoRank(View v) {
        progressBar.setVisibility(View.VISIBLE);
        GetVideoByRank(RestClient.getRetrofitService().getSurpriseVideoRank());
    }

    public void DisgustVideoRank(View v) {
        progressBar.setVisibility(View.VISIBLE);
        GetVideoByRank(RestClient.getRetrofitService().getDisgustVideoRank());
    }

    public void FearVideoRank(View v) {
        progressBar.setVisibility(View.VISIBLE);
        GetVideoByRank(RestClient.getRetrofitService().getFearVideoRank());
    }

    /**
     * Runs the rank call asynchronously and hands the returned items to YoutubeMultipleVideoList,
     * which fetches their videos and scores. Only that second step switches to emotion mode and
     * swaps in the emotion adapter, so a failed rank call leaves the current list and mode as they
     * are.
     */
    private void GetVideoByRank(retrofit2.Call<VideoListRestAPI> call) {

        call.enqueue(new retrofit2.Callback<VideoListRestAPI>() {
            @Override
            public void onResponse(retrofit2.Call<VideoListRestAPI> call, retrofit2.Response<VideoListRestAPI> response) {
                try {
                    // A missing body throws here, and the catch below reports it as a toast and
                    // hides the progress bar.
                    VideoDataRestAPI[] videodata = response.body().items;

                    new YoutubeMultipleVideoList(getApplicationContext(), videodata, new YoutubeMultipleVideoList.AsyncYoutubeMultipleVideoResponse() {
                        @Override
                        public void processFinish(List<Video> output, HashMap<Video, ImpressionResult> outputDetail) {
                            isEmotionRank = true;
                            isPlaylist = false;
                            progressBar.setVisibility(View.INVISIBLE);
                            listvideosemotion = output;
                            outputDetailemotion = outputDetail;
                            // The check keeps get(0) from throwing when the rank list is empty.
                            if (!output.isEmpty()) {
                                System.out.println(outputDetailemotion.get(output.get(0)).getDisgustPercentage());
                            }
                            // The scroll listener is not reset here; paging in this mode only
                            // hides the progress bar.
                            mAdapterEmotion = new VideoEmotionListAdapter(output, outputDetail);
                            recyclerView.setAdapter(mAdapterEmotion);
                        }
                    }).execute();

                } catch (Exception e) {
                    Log.e("VideoRank", e.getMessage());
                    Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                    progressBar.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onFailure(retrofit2.Call<VideoListRestAPI> call, Throwable t) {
                Log.e("VideoRank", t.getMessage());
                // A network or conversion failure shows a generic message, and the actual message
                // goes to the log.
                Toast.makeText(getApplicationContext(), "Error: Connection problem!", Toast.LENGTH_SHORT).show();
                progressBar.setVisibility(View.INVISIBLE);
            }
        });
    }
}
