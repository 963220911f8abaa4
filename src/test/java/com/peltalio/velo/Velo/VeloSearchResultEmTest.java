/*
 * Tests the emotion search results screen under Robolectric. It opens the screen with an emotion
 * extra, then waits for the first page of results. It scrolls to make the list ask for further
 * pages and reads every row to confirm that no title repeats. Finally it taps the last row and
 * checks the intent that starts the player.
 */
package com.peltalio.velo.Velo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.peltalio.velo.R;
import com.peltalio.velo.Screens;
import com.peltalio.velo.StubServerRule;
import com.peltalio.velo.Wait;

import java.util.HashSet;
import java.util.Set;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VeloSearchResultEmTest {
    @Rule
    public final StubServerRule server = new StubServerRule();

    @Test
    public void aKeywordIsSearchedPagedAndAClickOpensThePlayer() {
        // The key "VELO_SELFIE_EMOTION" is the one VeloSelfieFinderTest expects the finder to send
        // when it opens this screen, so this mirrors that hand-off.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VeloSearchResultEm.class).putExtra("VELO_SELFIE_EMOTION", "joy");
        VeloSearchResultEm activity = Robolectric.buildActivity(VeloSearchResultEm.class, intent).setup().get();
        // The toolbar title is built from the extra: "joy" becomes "Emotion Result: joy".
        assertEquals("Emotion Result: joy", ((Toolbar) activity.findViewById(R.id.velo_em_toolbar)).getTitle().toString());
        RecyclerView list = activity.findViewById(R.id.velo_yt_s_result_list);
        // every keyword of the list matches six titles or more: a first page of five, then more
        Wait.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 5);
        Screens.scrollUntil(list, 6);
        // past its last result the list holds each of its titles once
        int last = Screens.scrollToEnd(list) - 1;
        Set<String> titles = new HashSet<>();
        for (int i = 0; i <= last; i++) {
            // The lambda in the wait needs an effectively final copy of the loop index.
            int row = i;
            // A row gets bound only once it is scrolled into view; until then rowText is null,
            // which is why the wait follows.
            list.scrollToPosition(row);
            Wait.until(() -> Screens.rowText(list, row, R.id.videolist_title) != null);
            titles.add(Screens.rowText(list, row, R.id.videolist_title));
        }
        // The HashSet drops duplicates, so its size equals the row count only when no title
        // appears twice, for example if a page were appended twice.
        assertEquals(last + 1, titles.size());

        Screens.tap(list, last);
        // The title is read from the tapped row so it can be compared with the one the player
        // receives under "YOUTUBE_VIDEO_TITTLE".
        String title = Screens.rowText(list, last, R.id.videolist_title);
        Intent player = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VeloYoutubePlayer.class.getName(), player.getComponent().getClassName());
        assertEquals(title, player.getStringExtra("YOUTUBE_VIDEO_TITTLE"));
        // The id is "v" and two digits, like "v03"; the duration is an ISO 8601 duration such as
        // "PT8M9S".
        assertTrue(player.getStringExtra("YOUTUBE_VIDEO_ID").matches("v\\d\\d"));
        assertTrue(player.getStringExtra("YOUTUBE_VIDEO_DURATION").startsWith("PT"));
    }
}
