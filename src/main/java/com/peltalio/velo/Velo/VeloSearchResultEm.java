/*
 * Shows a list of YouTube videos for a keyword picked at random from a built-in table, under a
 * toolbar titled with the emotion passed in the intent. onCreate sets up the list, fills the
 * keyword table, then starts a YoutubeSearchAPI search whose callback creates the adapter.
 * Scrolling near the end fetches the next page with the stored page token and appends it to the
 * same lists. Tapping a row opens VeloYoutubePlayer with the video's id, title and duration.
 * listvideos, detailListVideo, mAdapter, _nextPageToken and current_query are shared between the
 * first search and the paging calls, so paging depends on the first callback having filled them.
 */
package com.peltalio.velo.Velo;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peltalio.velo.Engine.Adapter.DividerItemDecoration;
import com.peltalio.velo.Engine.Adapter.RecyclerTouchListener;
import com.peltalio.velo.R;
import com.peltalio.velo.Velo.adapter.EndlessRecyclerViewScrollListener;
import com.peltalio.velo.Velo.adapter.VideoListAdapter;
import com.peltalio.velo.Velo.datamodel.KeywordPredictionKey;
import com.google.api.services.youtube.model.SearchResult;
import com.google.api.services.youtube.model.Video;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class VeloSearchResultEm extends AppCompatActivity {
    ProgressBar progressBar;
    private RecyclerView recyclerView;
    private VideoListAdapter mAdapter;
    private List<SearchResult> listvideos;
    private EndlessRecyclerViewScrollListener scrollListener;
    /**
     * Maps each search result to its detailed Video, which is where a row's duration comes from
     * when the row is tapped.
     */
    private HashMap<SearchResult,Video> detailListVideo;
    /**
     * Holds the token returned by the most recent search page; the next paging request sends it to
     * get the page that follows.
     */
    public String _nextPageToken;
    private String current_query;
    ArrayList<KeywordPredictionKey> key = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_velo_search_result_em);
        String emotion = getIntent().getStringExtra("VELO_SELFIE_EMOTION");
        Toolbar toolbar = findViewById(R.id.velo_em_toolbar);
        toolbar.setTitle("Emotion Result: "+emotion);
        setSupportActionBar(toolbar);

        recyclerView = findViewById(R.id.velo_yt_s_result_list);
        progressBar = findViewById(R.id.velo_yt_selfie_pb);
        // The list is configured before any search starts, so results arrive in a RecyclerView
        // that already has its layout manager and listeners.
        initView();
        // The keyword table must be filled before a keyword is picked, because the pick indexes
        // into it.
        initFakDB();
        RandomizeKeyword(emotion);
    }

    private void RandomizeKeyword(String emotion) {

        Random gen = new Random();
        int min = 0;
        int max = key.size() -1;

        // nextInt(max - min + 1) returns 0 up to max inclusive; with the 8 entries below, max is
        // 7, so the call is nextInt(8) and any of indices 0 to 7 can be chosen.
        int randomvalue = gen.nextInt((max-min+1))+min;
        String randomkeyword = key.get(randomvalue).getKeyword();
        findVideo(randomkeyword);
    }

    private void initFakDB() {
        // The first argument is the search keyword that getKeyword returns; the second is a label
        // such as "joy" or "sad".
        KeywordPredictionKey id1 = new KeywordPredictionKey("makanan kekinian","joy","any","any","any");
        key.add(id1);
        id1 = new KeywordPredictionKey("youtuber lucu","joy","any","any","any");
        key.add(id1);
        id1 = new KeywordPredictionKey("trailer film 2018","joy","any","any","any");
        key.add(id1);
        id1 = new KeywordPredictionKey("film sedih 2018","sad","any","any","any");
        key.add(id1);
        id1 = new KeywordPredictionKey("trailer film horor 2018","fea","any","any","any");
        key.add(id1);
        id1 = new KeywordPredictionKey("video lucu 2017","joy","any","any","any");
        key.add(id1);
        id1 = new KeywordPredictionKey("video mengagetkan","sur","any","any","any");
        key.add(id1);
        id1 = new KeywordPredictionKey("video edukasi abc","joy","any","child","any");
        key.add(id1);
    }

    private void findVideo(String query){

        // The query is kept so that paging requests search for the same keyword as the first page.
        current_query = query;

        new YoutubeSearchAPI(getApplicationContext(),query, new YoutubeSearchAPI.AsyncYoutubeSearchResponse(){
            @Override
            public void processFinish(List<SearchResult> result, HashMap<SearchResult, Video> listsample, String nextPageToken) {
                progressBar.setVisibility(View.INVISIBLE);

                _nextPageToken = nextPageToken;
                listvideos = result;

                detailListVideo = listsample;
                // The first page creates a new adapter over these lists, and later pages append to
                // the same lists so this adapter shows them.
                mAdapter = new VideoListAdapter(listvideos,detailListVideo);
                recyclerView.setAdapter(mAdapter);
                mAdapter.notifyDataSetChanged();
            }
        }).execute();
    }

    private void initView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(getApplicationContext(), LinearLayoutManager.VERTICAL));
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), recyclerView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                // The tapped position indexes into listvideos, and the SearchResult found there is
                // the key used to look up its details.
                SearchResult video = listvideos.get(position);
                String videoId = video.getId().getVideoId();
                // The duration comes from the detailed Video found in detailListVideo, not from
                // the search result itself.
                String duration = detailListVideo.get(video).getContentDetails().getDuration();
                String videoTittle = video.getSnippet().getTitle();

                Intent intent = new Intent(getApplicationContext(),VeloYoutubePlayer.class);
                intent.putExtra("YOUTUBE_VIDEO_ID",videoId);
                intent.putExtra("YOUTUBE_VIDEO_TITTLE",videoTittle);
                intent.putExtra("YOUTUBE_VIDEO_DURATION",duration);
                startActivity(intent);
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));
        // The adapter's onLoadMore hands off to loadNextDataFromApi, which performs the request
        // for the next page.
        scrollListener = new EndlessRecyclerViewScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                // Triggered only when new data needs to be appended to the list
                loadNextDataFromApi(page);
            }
        };

        // Adds the scroll listener to RecyclerView
        recyclerView.addOnScrollListener(scrollListener);
    }

    public void loadNextDataFromApi(int offset) {
        // Send an API request to retrieve the next page of data.
        // Add the new objects to the data source for the adapter
        progressBar.setVisibility(View.VISIBLE);
        // The saved query and page token make this request return the page after the last one
        // received.
        new YoutubeSearchAPI(getApplicationContext(),current_query, _nextPageToken, new YoutubeSearchAPI.AsyncYoutubeSearchResponse(){
            @Override
            public void processFinish(List<SearchResult> result, HashMap<SearchResult, Video> listsample, String nextPageToken) {
                try {
                    progressBar.setVisibility(View.INVISIBLE);
                    _nextPageToken = nextPageToken;

                    // The new results are appended in place rather than replacing the lists, so
                    // the current scroll position and the earlier rows stay in the list.
                    listvideos.addAll(result);
                    detailListVideo.putAll(listsample);
                    mAdapter.notifyDataSetChanged();
                }catch(Exception e){
                    // Any error while merging a page is logged, so a failed page leaves the list
                    // as it was.
                    Log.e("LoadNextYTSearch",e.getMessage());
                }
            }
        }).execute();
    }
}
