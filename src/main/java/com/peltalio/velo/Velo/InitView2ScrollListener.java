/*
 * Adds nothing to InitViewScrollListener: its constructor only passes the layout manager on, so
 * loading more stays a no-op.
 */
package com.peltalio.velo.Velo;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * Scrolling of the home's trending row, which loads whole, as the history row does.
 */
public class InitView2ScrollListener extends InitViewScrollListener {

    public InitView2ScrollListener(LinearLayoutManager layoutManager) {
        super(layoutManager);
    }
}
