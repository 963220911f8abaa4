package com.peltalio.velo.Velo.adapter;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Calls onLoadMore once the last visible position comes within visibleThreshold of the item count.
 * It then waits for the count to grow before it can fire again.
 */
public abstract class EndlessRecyclerViewScrollListener extends RecyclerView.OnScrollListener{

    //Variable
    RecyclerView.LayoutManager mLayoutManager; //Layout Manager (Linear, Grid, Staggard)
    private int visibleThreshold = 5; //start loading for more items when the scrollbar is at this many from the bottom of the list
    private int currentPage = 0;
    private int previousTotalItemCount = 0;
    /**
     * Starts true so the first growth in item count, from 0 to the first page, counts as a
     * finished load rather than a trigger.
     */
    private boolean loading = true; //True if is still loading the data
    private int startingPageIndex = 0;

    //Public Method
    public EndlessRecyclerViewScrollListener(StaggeredGridLayoutManager layoutManager){
        this.mLayoutManager = layoutManager;
        // The threshold counts rows, so it is scaled to positions. For example, 5 rows across 3
        // spans gives 15.
        visibleThreshold = visibleThreshold * layoutManager.getSpanCount();
    }

    public EndlessRecyclerViewScrollListener(GridLayoutManager layoutManager){
        this.mLayoutManager = layoutManager;
        visibleThreshold = visibleThreshold * layoutManager.getSpanCount();
    }

    /**
     * No span scaling here. A grid passed through this constructor as a plain LayoutManager keeps
     * the threshold of 5.
     */
    public EndlessRecyclerViewScrollListener(RecyclerView.LayoutManager layoutManager){
        this.mLayoutManager = layoutManager;
    }

    /**
     * Returns the largest position across all spans. An empty array gives 0.
     */
    public int getLastVisibleItem(int[] lastVisibleItemPositions){
        int maxSoFar = 0;
        for(int i = 0; i < lastVisibleItemPositions.length; i++){
            if(i == 0){
                maxSoFar = lastVisibleItemPositions[i];
            }else if(lastVisibleItemPositions[i] > maxSoFar){
                maxSoFar = lastVisibleItemPositions[i];
            }
        }
        return maxSoFar;
    }

    //Override the onScrolled Method (Not onScrollStateChanged)
    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // For any other layout manager the position stays 0.
        int lastVisibleItemPosition = 0;
        int totalItemCount = mLayoutManager.getItemCount();
        if(mLayoutManager instanceof StaggeredGridLayoutManager){
            int[] lastVisibleItemPositions = ((StaggeredGridLayoutManager) mLayoutManager).findLastVisibleItemPositions(null);
            //Get maximum element within the list
            lastVisibleItemPosition = getLastVisibleItem(lastVisibleItemPositions);
        }else if(mLayoutManager instanceof GridLayoutManager){
            lastVisibleItemPosition = ((GridLayoutManager) mLayoutManager).findLastVisibleItemPosition();
        }else if(mLayoutManager instanceof LinearLayoutManager){
            lastVisibleItemPosition = ((LinearLayoutManager) mLayoutManager).findLastVisibleItemPosition();
        }
        //If the item count shrank, the list was invalidated and the state is reset
        if(totalItemCount < previousTotalItemCount){
            this.currentPage = this.startingPageIndex;
            this.previousTotalItemCount = totalItemCount;
            // Only an empty list sets loading again. A shrink to a non-empty count leaves loading
            // as it was.
            if(totalItemCount == 0) {this.loading = true; }
        }
        // If it's still loading, we check to see if the dataset count has
        // changed, if so we conclude it has finished loading and update the
        // total item count.
        if(loading && (totalItemCount > previousTotalItemCount)){
            loading = false;
            previousTotalItemCount = totalItemCount;
        }

        // If it isn't currently loading, we check to see if we have breached
        // the visibleThreshold and need to reload more data.
        // If we do need to reload some more data, we execute onLoadMore to fetch the data.
        // threshold should reflect how many total columns there are too
        if (!loading && (lastVisibleItemPosition + visibleThreshold) > totalItemCount) {
            // With 20 items and a threshold of 5, last visible 16 gives 21 > 20 and fires. The
            // page is incremented first, so the first call receives startingPageIndex + 1.
            currentPage++;
            onLoadMore(currentPage, totalItemCount, recyclerView);
            loading = true;
        }
    }

    //Defines the Process for Actually Loading More Data Based on Page
    public abstract void onLoadMore(int page, int totalItemsCount, RecyclerView view);

    //Reset the State For A new Search
    public void resetState(){
        this.currentPage = this.startingPageIndex;
        // A zero count with loading true means the next non-empty list counts as a finished load.
        this.previousTotalItemCount = 0;
        this.loading = true;
    }
}
