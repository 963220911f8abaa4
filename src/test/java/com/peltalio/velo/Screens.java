/*
 * Stands in for a user's hands and eyes in screen tests: finding a button by its visible word,
 * reading the text of one view in a list row, and scrolling or tapping lists. The scrolling
 * helpers hand a condition to Wait.until. Each round of the condition scrolls to the current last
 * row, which lets a paging list load more, and then checks the row count. The tap helper brings
 * the row on screen first and then sends a down-up touch pair to its centre.
 */
package com.peltalio.velo;

import android.app.Activity;
import android.os.SystemClock;
import android.text.format.DateUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Instant;

/**
 * Test helper: what a user does on a screen (press a button by its word, scroll and tap a list)
 * and what they read in a list's rows.
 */
public final class Screens {
    private Screens() {
    }

    public static Button button(Activity activity, String text) {
        // Only touchable views in the window's decor are searched; the first Button whose text
        // matches wins.
        for (View v : activity.getWindow().getDecorView().getTouchables()) {
            // contentEquals compares the button's CharSequence text exactly and is case-sensitive.
            if (v instanceof Button && text.contentEquals(((Button) v).getText())) {
                return (Button) v;
            }
        }
        // Fails the test with the missing word instead of returning null.
        throw new AssertionError("no button " + text);
    }

    public static String rowText(RecyclerView list, int row, int id) {
        // The row is not scrolled into view; if it is not laid out, the result is null.
        View child = list.getLayoutManager().findViewByPosition(row);
        return child == null ? null : ((TextView) child.findViewById(id)).getText().toString();
    }

    /** The upload age that a row shows for a video published at the given UTC time. */
    public static String uploaded(String utc) {
        // Formats the time against the current clock with minute resolution, so expectations built
        // from it stay valid as the test's real time moves on.
        return DateUtils.getRelativeTimeSpanString(Instant.parse(utc).toEpochMilli(), System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS).toString();
    }

    /** Scrolls down until the list holds at least the given number of rows. */
    public static void scrollUntil(RecyclerView list, int total) {
        Wait.until(() -> {
            // Scrolling to the last row on every check can trigger the next page to load.
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return list.getAdapter().getItemCount() >= total;
        });
    }

    /**
     * Scrolls to the last row until the list has not grown for a second, as a user scrolls past its
     * end; gives the rows it then holds.
     */
    public static int scrollToEnd(RecyclerView list) {
        // Slot 0 holds when the count last changed and slot 1 holds that count; an array is used
        // so the lambda can update them.
        long[] grown = {System.currentTimeMillis(), list.getAdapter().getItemCount()};
        Wait.until(() -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            if (list.getAdapter().getItemCount() != grown[1]) {
                grown[0] = System.currentTimeMillis();
                grown[1] = list.getAdapter().getItemCount();
            }
            // Done once the count has stayed the same for over a second; for example, 5 rows
            // growing to 7 at time t with no further growth finishes after t+1000 ms and returns
            // 7.
            return System.currentTimeMillis() - grown[0] > 1000;
        });
        return (int) grown[1];
    }

    /** Taps a row; one on screen at once, with nothing else run in between. */
    public static void tap(RecyclerView list, int row) {
        // An off-screen row is scrolled to, and the method waits until the layout has created its
        // view.
        if (list.getLayoutManager().findViewByPosition(row) == null) {
            list.scrollToPosition(row);
            Wait.until(() -> list.getLayoutManager().findViewByPosition(row) != null);
        }
        View child = list.getLayoutManager().findViewByPosition(row);
        // The centre of the row in the list's own coordinates, which is where dispatchTouchEvent
        // expects them.
        float x = child.getLeft() + child.getWidth() / 2f, y = child.getTop() + child.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // A short tap: down and up at the same point 50 ms apart.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
