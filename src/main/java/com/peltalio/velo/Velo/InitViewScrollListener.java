/*
 * A subclass of EndlessRecyclerViewScrollListener that forwards the layout manager and gives the
 * load-more hook an empty body.
 */
package com.peltalio.velo.Velo;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peltalio.velo.Velo.adapter.EndlessRecyclerViewScrollListener;

/**
 * Scrolling of the home's watch history row, which loads whole: there is no next page to ask for.
 */
public class InitViewScrollListener extends EndlessRecyclerViewScrollListener {

    public InitViewScrollListener(LinearLayoutManager layoutManager) {
        super(layoutManager);
    }

    /**
     * Whatever page or count the parent passes in, nothing is fetched and the list stays as it is.
     */
    @Override
    public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
    }
}
