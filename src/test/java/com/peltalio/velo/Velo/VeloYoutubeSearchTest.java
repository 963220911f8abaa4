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

    @Test
    public void playlistThenSearchEachPagedAndAClickOpensThePlayer() {
        VeloYoutubeSearch activity = Robolectric.buildActivity(VeloYoutubeSearch.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.velo_yt_s_list);
        // the training playlist, five videos a page, the next page asked as the list scrolls
        Wait.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 5);
        assertEquals("Makanan kekinian yang lagi hits 2018", Screens.rowText(list, 0, R.id.videolist_title));
        Screens.scrollUntil(list, 10);
        list.scrollToPosition(5);
        Wait.until(() -> "Film sedih 2018 bikin nangis".equals(Screens.rowText(list, 5, R.id.videolist_title)));
        // twelve videos, and no more past the last page
        assertEquals(12, Screens.scrollToEnd(list));

        ((Toolbar) activity.findViewById(R.id.app_ytbar)).getMenu().performIdentifierAction(R.id.action_search, 0);
        View searchView = activity.findViewById(R.id.velo_yt_search_view);
        assertEquals(View.VISIBLE, searchView.getVisibility());
        EditText query = (EditText) ((ViewGroup) searchView).getChildAt(0);
        query.setText("video lucu");
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // eight titles hold "video" or "lucu"
        Wait.until(() -> list.getAdapter().getItemCount() >= 5 && "Kompilasi video lucu 2017".equals(Screens.rowText(list, 0, R.id.videolist_title)));
        Screens.scrollUntil(list, 8);
        assertEquals(8, Screens.scrollToEnd(list));
        list.scrollToPosition(5);
        Wait.until(() -> "Video edukasi abc untuk anak".equals(Screens.rowText(list, 5, R.id.videolist_title)));

        Screens.tap(list, 0);
        Intent player = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VeloYoutubePlayer.class.getName(), player.getComponent().getClassName());
        assertEquals("v04", player.getStringExtra("YOUTUBE_VIDEO_ID"));
        assertEquals("Kompilasi video lucu 2017", player.getStringExtra("YOUTUBE_VIDEO_TITTLE"));
        assertEquals("PT8M9S", player.getStringExtra("YOUTUBE_VIDEO_DURATION"));
    }

    @Test
    public void rankButtonsListTheRankWithItsPercentagesAndAFailureShowsAToast() {
        VeloYoutubeSearch activity = Robolectric.buildActivity(VeloYoutubeSearch.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.velo_yt_s_list);
        Wait.until(() -> list.getAdapter() != null);

        Screens.button(activity, "Sad").performClick();
        Wait.until(() -> list.getAdapter() instanceof VideoEmotionListAdapter && list.getChildCount() > 0);
        assertEquals("Film sedih 2018 bikin nangis", Screens.rowText(list, 0, R.id.videolist_title));
        assertEquals("30.0%", Screens.rowText(list, 0, R.id.velo_row_cSad));
        assertEquals("16.0%", Screens.rowText(list, 0, R.id.velo_row_cJoy));
        assertEquals(20, list.getAdapter().getItemCount());

        server.stop();
        Screens.button(activity, "Fear").performClick();
        Wait.until(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Error: Connection problem!", ShadowToast.getTextOfLatestToast());
    }
}
