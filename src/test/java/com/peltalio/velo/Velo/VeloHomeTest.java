/*
 * Tests the home screen against the stub server, signed in as the account whose history the
 * server's data holds. The before step also moves the default time zone far east and the after
 * step puts it back. Each test reads the views of the shared home once Wait.until sees them
 * filled. The tests cover the profile and emotion figures, the watch history and emotion playlists
 * with their paging, the trending list as the country changes, the buttons that open other
 * screens, and a network reply that arrives after the screen has been destroyed.
 */
package com.peltalio.velo.Velo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.UserProfileChangeRequest;
import com.peltalio.velo.Engine.CloudService.FirebaseEngine.FirebaseUtils;
import com.peltalio.velo.Profile.EditProfileActivity;
import com.peltalio.velo.R;
import com.peltalio.velo.Screens;
import com.peltalio.velo.StubServerRule;
import com.peltalio.velo.Wait;

import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VeloHomeTest {
    @Rule
    public final StubServerRule server = new StubServerRule();
    /**
     * The shadow of this application records the activities that the home starts.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private VeloHome home;
    /**
     * The zone the test started in, put back after each test.
     */
    private final TimeZone zone = TimeZone.getDefault();

    /** The account whose watch history the stub server's data holds, signed in with its user document. */
    @Before
    public void signInTheDemoAccountAndOpenTheHome() {
        // a device far east of UTC, where the videos' UTC publish times fall on the next day
        TimeZone.setDefault(TimeZone.getTimeZone("Pacific/Kiritimati"));
        FirebaseUtils.getFirebaseAuth().createUserWithEmailAndPassword("demo@velo.test", "velo123");
        FirebaseUtils.getFirebaseAuth().getCurrentUser().updateProfile(new UserProfileChangeRequest.Builder().setDisplayName("Demo Viewer").build());
        // The user document holds only the username; the display name comes from the account.
        FirebaseUtils.getFirestoreUserRootReference().document(FirebaseUtils.getFirebaseAuth().getCurrentUser().getUid()).set(Map.of("username", "demo"));
        // Each test gets its own freshly set-up home.
        home = Robolectric.buildActivity(VeloHome.class).setup().get();
    }

    @After
    public void backToTheZone() {
        // Putting the zone back keeps the shifted one from reaching later tests in the same JVM.
        TimeZone.setDefault(zone);
    }

    @Test
    public void videosThatComeAfterTheHomeIsLeftAreDropped() throws Exception {
        // a slow network: the video lists answer only once the user has left the screen
        CountDownLatch network = new CountDownLatch(1), answered = new CountDownLatch(1);
        // The serial executor runs one task at a time, so while this task blocks, every AsyncTask
        // the home queues waits behind it.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                network.await();
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });
        // A second home is opened and taken through its whole lifecycle while its loads are
        // blocked.
        Robolectric.buildActivity(VeloHome.class).setup().pause().stop().destroy();
        network.countDown();
        // Queued last, this task only runs after every earlier task, including the home's loads,
        // has finished.
        AsyncTask.SERIAL_EXECUTOR.execute(answered::countDown);
        answered.await();
        // Delivers the loads' main-thread callbacks to the destroyed home; the test passes if none
        // of them throws.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void profileAndEmotionFigures() {
        // Waits for the last emotion figure and the username, which fill in after the screen first
        // shows.
        Wait.until(() -> !text(R.id.velo_home_cNetral).isEmpty() && !text(R.id.velo_home_userName).isEmpty());
        assertEquals("Demo Viewer", text(R.id.velo_home_displayName));
        assertEquals("@demo", text(R.id.velo_home_userName));
        assertEquals("40.00%", text(R.id.velo_home_cJoy));
        assertEquals("20.50%", text(R.id.velo_home_cSurprised));
        assertEquals("3.00%", text(R.id.velo_home_cDisgust));
        assertEquals("15.50%", text(R.id.velo_home_cSad));
        assertEquals("4.75%", text(R.id.velo_home_cFear));
        // The six figures add up to 100: 40 + 20.5 + 3 + 15.5 + 4.75 + 16.25.
        assertEquals("16.25%", text(R.id.velo_home_cNetral));
    }

    @Test
    public void watchHistoryRowOpensThePlayer() {
        RecyclerView history = home.findViewById(R.id.velo_home_cardview);
        Wait.until(() -> history.getAdapter() != null && history.getChildCount() > 0);
        // The history holds four entries.
        assertEquals(4, history.getAdapter().getItemCount());
        assertEquals("Youtuber lucu bikin ngakak", Screens.rowText(history, 0, R.id.videolist_title));
        // Row 1 is tapped and must open the player on its own video id.
        Screens.tap(history, 1);
        Intent player = shadowOf(app).getNextStartedActivity();
        assertEquals(VeloYoutubePlayer.class.getName(), player.getComponent().getClassName());
        assertEquals("v06", player.getStringExtra("YOUTUBE_VIDEO_ID"));
    }

    @Test
    public void emotionPlaylistRowsPageAndOpenThePlayer() {
        // These three arrays run in parallel: for each playlist, its first title and that video's
        // UTC publish time.
        int[] rows = {R.id.velo_home_cardviewJoy, R.id.velo_home_cardviewSad, R.id.velo_home_cardviewSurprise, R.id.velo_home_cardviewFear};
        String[] firsts = {"Youtuber lucu bikin ngakak", "Film sedih 2018 bikin nangis", "Video mengagetkan kamera tersembunyi", "Trailer film horor 2018 terseram"};
        String[] published = {"2018-04-04T11:00:00Z", "2018-07-07T14:00:00Z", "2018-09-09T16:00:00Z", "2018-08-08T15:00:00Z"};
        for (int i = 0; i < rows.length; i++) {
            RecyclerView row = home.findViewById(rows[i]);
            Wait.until(() -> row.getAdapter() != null && row.getChildCount() > 0);
            assertEquals(firsts[i], Screens.rowText(row, 0, R.id.videolist_title));
            // The expected text is built by Screens.uploaded under the shifted default zone that
            // the screen also sees.
            assertEquals(Screens.uploaded(published[i]), Screens.rowText(row, 0, R.id.videolist_uploadtime));
            // seven videos each, five a page, and no more past the last page
            Screens.scrollUntil(row, 7);
            // Seven loads as a page of five and then two more; scrolling on past the end must not
            // grow the list any further.
            assertEquals(7, Screens.scrollToEnd(row));
        }
        // Row 6, the sad list's last entry, is off screen, so the tap first scrolls to it.
        Screens.tap(home.findViewById(R.id.velo_home_cardviewSad), 6);
        Intent player = shadowOf(app).getNextStartedActivity();
        assertEquals("v16", player.getStringExtra("YOUTUBE_VIDEO_ID"));
        // The extra key is spelled as the player reads it.
        assertEquals("Belajar abc edukasi seru", player.getStringExtra("YOUTUBE_VIDEO_TITTLE"));
    }

    @Test
    public void trendingRowFollowsTheCountryStartingOnIndonesia() {
        Spinner countries = home.findViewById(R.id.velo_home_spinnerCC);
        RecyclerView trending = home.findViewById(R.id.velo_home_rvTrending);
        // The country list starts on Indonesia without any selection by the user.
        assertEquals("Indonesia", countries.getSelectedItem().toString());
        Wait.until(() -> trending.getAdapter() != null && trending.getChildCount() > 0);
        assertEquals("Makanan jalanan kekinian Jakarta", Screens.rowText(trending, 0, R.id.videolist_title));
        assertEquals(Screens.uploaded("2018-04-16T13:00:00Z"), Screens.rowText(trending, 0, R.id.videolist_uploadtime));

        choose(countries, "Japan");
        // Japan's trending list holds two videos.
        Wait.until(() -> trending.getAdapter().getItemCount() == 2);
        assertEquals("Kucing lucu video 2017", Screens.rowText(trending, 0, R.id.videolist_title));
        // names that reserved codes share (SF, UK) stand once and ask for the country's own code
        assertEquals(1, choose(countries, "Finland"));
        Wait.until(() -> trending.getAdapter().getItemCount() == 3);
        assertEquals("Belajar abc edukasi seru", Screens.rowText(trending, 0, R.id.videolist_title));
        assertEquals(1, choose(countries, "United Kingdom"));
        Wait.until(() -> trending.getAdapter().getItemCount() == 4);
        assertEquals("Kisah sedih film pendek", Screens.rowText(trending, 0, R.id.videolist_title));
    }

    /** Selects the country by its name; gives how many entries bear it. */
    private static int choose(Spinner countries, String name) {
        int found = 0;
        for (int i = 0; i < countries.getCount(); i++) {
            if (countries.getItemAtPosition(i).toString().equals(name)) {
                countries.setSelection(i);
                found++;
            }
        }
        return found;
    }

    @Test
    public void buttonsOpenSearchProfileAndSelfie() {
        // Each button must start its own screen, checked in the order the buttons are pressed.
        home.findViewById(R.id.velo_home_realtimeRecogBtn).performClick();
        assertEquals(VeloYoutubeSearch.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.velo_home_editProfileBtn).performClick();
        assertEquals(EditProfileActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.velo_home_selfieSearch).performClick();
        assertEquals(VeloSelfieFinder.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }
}
