/*
 * Adds nothing to androidx's divider; orientation takes that class's HORIZONTAL or VERTICAL
 * constants.
 */
package com.peltalio.velo.Engine.Adapter;

import android.content.Context;

/**
 * The divider drawn between the rows of the app's lists: androidx's divider under the app's own name.
 */
public class DividerItemDecoration extends androidx.recyclerview.widget.DividerItemDecoration {

    public DividerItemDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
