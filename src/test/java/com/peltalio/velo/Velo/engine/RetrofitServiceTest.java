/*
 * Calls the RetrofitService endpoints from RestClient against the served data and checks the
 * decoded bodies. Five rank calls must each return all twenty videos ordered by one emotion. Two
 * calls return the user's watch history and their mean impressions. Two recommendation calls
 * return videos close to given emotion values. Helpers pull out the video ids and the emotion
 * score that the rank checks compare.
 */
package com.peltalio.velo.Velo.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.peltalio.velo.StubServerRule;
import com.peltalio.velo.Velo.datamodel.ImpressionResult;
import com.peltalio.velo.Velo.datamodel.VideoDataRestAPI;
import com.peltalio.velo.Velo.datamodel.VideoListRestAPI;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit2.Call;

@RunWith(RobolectricTestRunner.class)
public class RetrofitServiceTest {
    /**
     * Fixed user id whose history the served data holds.
     */
    private static final String DEMO_USER = "71d7042f-ba09-3ada-9c65-9f5ab6d13863";

    @Rule
    public final StubServerRule server = new StubServerRule();

    @Test
    public void allNineCallsAreAnsweredFromTheData() throws Exception {
        RetrofitService service = RestClient.getRetrofitService();

        assertRanked(service.getJoyVideoRank(), "v04", 0);
        // Passing null skips the top-id check; only the size and the order are checked.
        assertRanked(service.getSurpriseVideoRank(), null, 1);
        assertRanked(service.getDisgustVideoRank(), null, 2);
        assertRanked(service.getFearVideoRank(), null, 3);
        assertRanked(service.getSadVideoRank(), null, 4);

        VideoDataRestAPI[] history = service.getUserVideoHistory(DEMO_USER).execute().body().items;
        assertEquals(List.of("v03", "v06", "v08", "v12"), ids(history));
        assertEquals(55f, history[1].getOverallImpressionResult().getSadPercentage(), 0);
        ImpressionResult mean = service.getUserEmotionAvg(DEMO_USER).execute().body().getOverallUserImpressionResult();
        // The mean is the plain average of the four history videos: joy (70 + 5 + 25 + 60) / 4 =
        // 40.
        assertEquals((70 + 5 + 25 + 60) / 4f, mean.getJoyPercentage(), 0.001);
        // Sad: (3 + 55 + 2 + 2) / 4 = 15.5.
        assertEquals((3 + 55 + 2 + 2) / 4f, mean.getSadPercentage(), 0.001);

        // The last argument is a comma-separated list of ids to leave out. Both listed videos are
        // absent, so 20 - 2 = 18 items remain.
        VideoDataRestAPI[] near = service.getVideoRecommendationByImpressionHistory(60, 3, 10, 1, 2, "v04,v03").execute().body().items;
        assertFalse(ids(near).contains("v04") || ids(near).contains("v03"));
        assertEquals("v12", near[0].getVideoId());
        assertEquals(55.8, near[0].getVjoy(), 0.001);
        assertEquals(20 - 2, near.length);

        VideoDataRestAPI[] closest = service.getVideoRecommendation("joy", 50).execute().body().items;
        assertEquals("v12", closest[0].getVideoId());
        // Closeness is the distance |joy - 50|; only the second and third items are compared.
        assertTrue(Math.abs(closest[1].getOverallImpressionResult().getJoyPercentage() - 50) <= Math.abs(closest[2].getOverallImpressionResult().getJoyPercentage() - 50));
    }

    /** All twenty videos, the highest share of the emotion first. */
    private static void assertRanked(Call<VideoListRestAPI> call, String first, int emotion) throws Exception {
        // execute() runs the call synchronously on the test thread.
        VideoDataRestAPI[] items = call.execute().body().items;
        assertEquals(20, items.length);
        if (first != null) {
            assertEquals(first, items[0].getVideoId());
        }
        for (int i = 1; i < items.length; i++) {
            // Uses >= so that videos with equal scores may appear in either order.
            assertTrue(score(items[i - 1], emotion) >= score(items[i], emotion));
        }
    }

    private static float score(VideoDataRestAPI item, int emotion) {
        ImpressionResult r = item.getOverallImpressionResult();
        // Indexes 0 to 4 are joy, surprise, disgust, fear and sad, the order the rank calls pass
        // them in.
        return new float[]{r.getJoyPercentage(), r.getSurprisePercentage(), r.getDisgustPercentage(), r.getFearPercentage(), r.getSadPercentage()}[emotion];
    }

    private static List<String> ids(VideoDataRestAPI[] items) {
        List<String> ids = new ArrayList<>();
        for (VideoDataRestAPI item : items) {
            ids.add(item.getVideoId());
        }
        return ids;
    }
}
