/*
 * Exercises the YouTube search screen against the served data in a time zone far east of UTC. The
 * training playlist loads five videos a page, and a keyword search replaces it. A tap opens the
 * player with the row's id, title and duration. The rank buttons switch the list to an
 * emotion-ranked adapter; they show a toast when the server stops and empty the list when it
 * serves an empty file. The default zone is changed before each test and restored after, since
 * TimeZone.setDefault affects the whole JVM and would carry into later tests.
 */
package com.peltalio.velo.Velo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.peltalio.velo.R;
import com.peltalio.velo.Screens;
import com.peltalio.velo.StubServerRule;
import com.peltalio.velo.Wait;
import com.peltalio.velo.Velo.adapter.VideoEmotionListAdapter;

import java.nio.file.Files;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VeloYoutubeSearchTest {
    @Rule
    public final StubServerRule server = new StubServerRule();
    private final TimeZone zone = TimeZone.getDefault();

    /** A device far east of UTC, where the videos' UTC publish times fall on the next day. */
    @Before
    public void farEastOfUtc() {
        // Kiritimati is UTC+14, so 2018-04-04T11:00:00Z falls at 01:00 on 5 April local time.
        TimeZone.setDefault(TimeZone.getTimeZone("Pacific/Kiritimati"));
    }

    @After
    public void backToTheZone() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void playlistThenSearchEachPagedAndAClickOpensThePlayer() {
        VeloYoutubeSearch activity = Robolectric.buildActivity(VeloYoutubeSearch.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.velo_yt_s_list);
        // the training playlist, five videos a page, the next page asked as the list scrolls
        Wait.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 5);
        assertEquals("Makanan kekinian yang lagi hits 2018", Screens.rowText(list, 0, R.id.videolist_title));
        list.scrollToPosition(2);
        // The expected text is built from the UTC timestamp by the same helper for the current
        // zone, so the date shown must follow the device's zone.
        Wait.until(() -> Screens.uploaded("2018-04-04T11:00:00Z").equals(Screens.rowText(list, 2, R.id.videolist_uploadtime)));
        // Scrolling until ten rows are held makes the list ask for the second page.
        Screens.scrollUntil(list, 10);
        list.scrollToPosition(5);
        Wait.until(() -> "Film sedih 2018 bikin nangis".equals(Screens.rowText(list, 5, R.id.videolist_title)));
        // twelve videos, and no more past the last page
        assertEquals(12, Screens.scrollToEnd(list));

        ((Toolbar) activity.findViewById(R.id.app_ytbar)).getMenu().performIdentifierAction(R.id.action_search, 0);
        View searchView = activity.findViewById(R.id.velo_yt_search_view);
        assertEquals(View.VISIBLE, searchView.getVisibility());
        // The text field is the search view's first child.
        EditText query = (EditText) ((ViewGroup) searchView).getChildAt(0);
        query.setText("video lucu");
        // IME_ACTION_SEARCH submits the query as the keyboard's search key does.
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // a tap before the results come opens the playlist's video that it shows
        Screens.tap(list, 11);
        // Row 11 is the twelfth playlist video, still on screen because the search results have
        // not replaced it yet.
        assertEquals("v12", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("YOUTUBE_VIDEO_ID"));
        // eight titles hold "video" or "lucu"
        Wait.until(() -> list.getAdapter().getItemCount() >= 5 && "Kompilasi video lucu 2017".equals(Screens.rowText(list, 0, R.id.videolist_title)));
        assertEquals(Screens.uploaded("2018-05-05T12:00:00Z"), Screens.rowText(list, 0, R.id.videolist_uploadtime));
        Screens.scrollUntil(list, 8);
        // Eight is one page of five and a second page of three.
        assertEquals(8, Screens.scrollToEnd(list));
        list.scrollToPosition(5);
        Wait.until(() -> "Video edukasi abc untuk anak".equals(Screens.rowText(list, 5, R.id.videolist_title)));

        Screens.tap(list, 0);
        Intent player = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VeloYoutubePlayer.class.getName(), player.getComponent().getClassName());
        assertEquals("v04", player.getStringExtra("YOUTUBE_VIDEO_ID"));
        assertEquals("Kompilasi video lucu 2017", player.getStringExtra("YOUTUBE_VIDEO_TITTLE"));
        // The duration is passed on in ISO 8601 form: 8 minutes 9 seconds.
        assertEquals("PT8M9S", player.getStringExtra("YOUTUBE_VIDEO_DURATION"));
    }

    @Test
    public void rankButtonsListTheRankWithItsPercentagesAndAFailureShowsAToast() throws Exception {
        VeloYoutubeSearch activity = Robolectric.buildActivity(VeloYoutubeSearch.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.velo_yt_s_list);
        Wait.until(() -> list.getAdapter() != null);

        // Screens.button finds the button by its label.
        Screens.button(activity, "Sad").performClick();
        // The adapter's type changes to VideoEmotionListAdapter when the ranking replaces the
        // playlist; the child count confirms that rows are laid out.
        Wait.until(() -> list.getAdapter() instanceof VideoEmotionListAdapter && list.getChildCount() > 0);
        assertEquals("Film sedih 2018 bikin nangis", Screens.rowText(list, 0, R.id.videolist_title));
        // Percentages in ranked rows have one decimal, unlike the two decimals on the statistics
        // screen.
        assertEquals("30.0%", Screens.rowText(list, 0, R.id.velo_row_cSad));
        assertEquals(Screens.uploaded("2018-07-07T14:00:00Z"), Screens.rowText(list, 0, R.id.videolist_uploadtime));
        assertEquals("16.0%", Screens.rowText(list, 0, R.id.velo_row_cJoy));
        // All twenty ranked videos come in one list, not in pages of five.
        assertEquals(20, list.getAdapter().getItemCount());

        // With the server stopped, the next request fails and the screen reports it with a toast.
        server.stop();
        Screens.button(activity, "Fear").performClick();
        Wait.until(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Error: Connection problem!", ShadowToast.getTextOfLatestToast());

        // a backend with no ranked videos yet: the list empties
        server.serve(Files.createTempFile("no-videos", ".tsv"));
        Screens.button(activity, "Joy").performClick();
        // An empty answer clears the list instead of leaving the sad ranking on screen.
        Wait.until(() -> list.getAdapter().getItemCount() == 0);
    }
}
