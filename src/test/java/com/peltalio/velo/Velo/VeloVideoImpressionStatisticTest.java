/*
 * Opens the video statistics screen with the extras the player sends: a map from second to joy
 * value, a six-entry percentage map, the duration, the accuracy, the id and the title. It checks
 * that the six percentage labels and the accuracy show two decimals. It also checks the id and
 * title texts and the line chart drawn from the per-second joy map.
 */
package com.peltalio.velo.Velo;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Color;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineData;
import com.peltalio.velo.R;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VeloVideoImpressionStatisticTest {

    @Test
    public void showsTheSixPercentagesTheVideoAndAChartOverTheSeconds() {
        // These are wrapped in HashMap, the type VeloYoutubePlayerTest casts the "PERCENTAGE"
        // extra back to.
        HashMap<Integer, Float> joy = new HashMap<>(Map.of(1, 80f, 3, 40f));
        // Keys 1 to 6 are shown as Joy, Surprised, Disgust, Fear, Sad and Netral, as the
        // assertions below read them. The values add up to 100: 60 + 5.5 + 1 + 2 + 3.25 + 28.25.
        HashMap<Integer, Float> percentage = new HashMap<>(Map.of(1, 60f, 2, 5.5f, 3, 1f, 4, 2f, 5, 3.25f, 6, 28.25f));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VeloVideoImpressionStatistic.class)
                .putExtra("JOY", joy).putExtra("PERCENTAGE", percentage).putExtra("DURATION", 5L).putExtra("ACCURACY", 87.5f)
                .putExtra("ID", "v03").putExtra("TITTLE", "Youtuber lucu bikin ngakak");
        VeloVideoImpressionStatistic activity = Robolectric.buildActivity(VeloVideoImpressionStatistic.class, intent).setup().get();

        // Each float is printed with two decimals and a percent sign, so 5.5f becomes "5.50%".
        assertEquals("60.00%", text(activity, R.id.velo_stats_cJoy));
        assertEquals("5.50%", text(activity, R.id.velo_stats_cSurprised));
        assertEquals("1.00%", text(activity, R.id.velo_stats_cDisgust));
        assertEquals("2.00%", text(activity, R.id.velo_stats_cFear));
        assertEquals("3.25%", text(activity, R.id.velo_stats_cSad));
        assertEquals("28.25%", text(activity, R.id.velo_stats_cNetral));
        assertEquals("Accuracy: 87.50%", text(activity, R.id.velo_stats_accuracy));
        assertEquals("v03", text(activity, R.id.velo_stats_vidID));
        assertEquals("Youtuber lucu bikin ngakak", text(activity, R.id.velo_stats_vidTittle));

        LineChart chart = activity.findViewById(R.id.velo_video_statistic_chart);
        LineData data = chart.getData();
        // The chart holds six data sets; index 0 is the joy line, drawn in blue.
        assertEquals(6, data.getDataSetCount());
        // seconds 1 to 4; a second without a value is drawn at 0
        assertEquals(4, data.getDataSetByIndex(0).getEntryCount());
        // Second 1 is 80, second 2 has no key and so is 0, and second 3 is 40.
        assertEquals(80f, data.getDataSetByIndex(0).getEntryForIndex(0).getY(), 0);
        assertEquals(0f, data.getDataSetByIndex(0).getEntryForIndex(1).getY(), 0);
        assertEquals(40f, data.getDataSetByIndex(0).getEntryForIndex(2).getY(), 0);
        assertEquals(Color.BLUE, data.getDataSetByIndex(0).getColor());
        // The x axis ends at the DURATION extra, 5.
        assertEquals(5f, chart.getXAxis().getAxisMaximum(), 0);
    }

    private static String text(VeloVideoImpressionStatistic activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
