/*
 * Drives a real RecyclerView with five fixed-height rows and an added RecyclerTouchListener. It
 * sends a short down-up touch pair into the middle of the third row and checks that the listener
 * reports exactly one click at that row's adapter position. Clicks and long clicks write to the
 * same list, so a long press or a wrong row would show up as a different entry.
 */
package com.peltalio.velo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peltalio.velo.Engine.Adapter.RecyclerTouchListener;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RecyclerTouchListenerTest {

    @Test
    public void aTapOnARowReportsItsPosition() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                TextView row = new TextView(parent.getContext());
                // Each row is 50 px tall, so on an unscrolled list row 2 spans y 100 to 150.
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50));
                // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass.
                return new RecyclerView.ViewHolder(row) { };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText("row " + position);
            }

            @Override
            public int getItemCount() {
                // Five rows make sure that row 2 exists and is laid out on screen.
                return 5;
            }
        });
        List<Integer> taps = new ArrayList<>();
        list.addOnItemTouchListener(new RecyclerTouchListener(activity, list, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                // A click records the position as it is.
                taps.add(position);
            }

            @Override
            public void onLongClick(View view, int position) {
                // A long click records the negated position, so the assertion can tell it apart
                // from a click.
                taps.add(-position);
            }
        }));
        // Attaching the list gives it a window and a size to lay out its rows in.
        activity.setContentView(list);
        // Runs the pending layout pass so the list has child views to touch.
        shadowOf(Looper.getMainLooper()).idle();

        // Child index 2 is position 2 only because the list has not been scrolled.
        View row2 = list.getChildAt(2);
        // Five pixels in and halfway down the row, for example x=5 and y=125 when the row's top is
        // at 100.
        float x = row2.getLeft() + 5, y = row2.getTop() + 25;
        long t = SystemClock.uptimeMillis();
        // Down and up at the same point 50 ms apart make a short tap, well inside the long-press
        // timeout.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));

        // Exactly one entry equal to 2: a single click on the right row and no long click.
        assertEquals(List.of(2), taps);
    }
}
