/*
 * Shows one video's emotion statistics from the extras of the Intent that opened it: a percentage
 * per emotion, the video's id, title and accuracy, and a line chart of six emotions over time.
 * onCreate must read every extra into the fields before DrawData runs, because DrawData reads the
 * maps and dur straight from those fields. DrawData turns each per-emotion map into one line,
 * taking the map's integer keys as x positions from 1 up to dur minus 1.
 */
package com.peltalio.velo.Velo;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.peltalio.velo.R;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VeloVideoImpressionStatistic extends AppCompatActivity {
  /**
   * These empty maps are replaced in onCreate by whatever the matching extra holds.
   */
  private HashMap<Integer, Float> map_impresi_joy =  new HashMap<Integer, Float>();
  private HashMap<Integer, Float> map_impresi_surprise =  new HashMap<Integer, Float>();
  private HashMap<Integer, Float> map_impresi_disgust =  new HashMap<Integer, Float>();
  private HashMap<Integer, Float> map_impresi_sad =  new HashMap<Integer, Float>();
  private HashMap<Integer, Float> map_impresi_fear =  new HashMap<Integer, Float>();
  private HashMap<Integer, Float> map_impresi_netral =  new HashMap<Integer, Float>();
  /**
   * Keys 1 to 6 hold the shown percentages in the order joy, surprise, disgust, fear, sad,
   * neutral.
   */
  private HashMap<Integer, Float> map_impresi_persentase =  new HashMap<Integer, Float>();
  /**
   * Bounds both the chart's x axis and the loops in DrawData; with the default 0 no points are
   * drawn.
   */
  private long dur;
  String videoID;
  String videoTittle;
  private float accuracy;
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_velo_impression_statistic);
    Toolbar toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setHomeButtonEnabled(true);
    Intent intent = getIntent();
    map_impresi_joy = (HashMap<Integer, Float>) intent.getSerializableExtra("JOY");
    map_impresi_surprise = (HashMap<Integer, Float>) intent.getSerializableExtra("SURPRISE");
    map_impresi_disgust = (HashMap<Integer, Float>) intent.getSerializableExtra("DISGUST");
    map_impresi_fear = (HashMap<Integer, Float>) intent.getSerializableExtra("FEAR");
    map_impresi_sad = (HashMap<Integer, Float>) intent.getSerializableExtra("SAD");
    map_impresi_netral = (HashMap<Integer, Float>) intent.getSerializableExtra("NETRAL");
    map_impresi_persentase = (HashMap<Integer, Float>) intent.getSerializableExtra("PERCENTAGE");
    // Missing duration or accuracy extras fall back to 0.
    dur = intent.getLongExtra("DURATION", 0);
    accuracy = intent.getFloatExtra("ACCURACY", 0);
    videoID = intent.getStringExtra("ID");
    videoTittle = intent.getStringExtra("TITTLE");

    TextView tvStatJoy = findViewById(R.id.velo_stats_cJoy);
    TextView tvStatsurprise = findViewById(R.id.velo_stats_cSurprised);
    TextView tvStatdisgust = findViewById(R.id.velo_stats_cDisgust);
    TextView tvStatfear = findViewById(R.id.velo_stats_cFear);
    TextView tvStatsad = findViewById(R.id.velo_stats_cSad);
    TextView tvStatneutral = findViewById(R.id.velo_stats_cNetral);
    TextView tvid = findViewById(R.id.velo_stats_vidID);
    TextView tvtitle = findViewById(R.id.velo_stats_vidTittle);
    TextView tvAccuracy = findViewById(R.id.velo_stats_accuracy);

    // Each value is shown with two decimals and a percent sign, so 12.345f reads "12.35%".
    tvStatJoy.setText(String.format("%.2f",map_impresi_persentase.get(1)) + "%");
    tvStatsurprise.setText(String.format("%.2f",map_impresi_persentase.get(2)) + "%");
    tvStatdisgust.setText(String.format("%.2f",map_impresi_persentase.get(3)) + "%");
    tvStatfear.setText(String.format("%.2f",map_impresi_persentase.get(4)) + "%");
    tvStatsad.setText(String.format("%.2f",map_impresi_persentase.get(5)) + "%");
    tvStatneutral.setText(String.format("%.2f",map_impresi_persentase.get(6)) + "%");
    tvid.setText(videoID);
    tvtitle.setText(videoTittle);
    // The doubled percent sign in the pattern prints one literal "%".
    tvAccuracy.setText(String.format("Accuracy: %.2f%%", accuracy));


    LineChart lineChart = findViewById(R.id.velo_video_statistic_chart);
    // The chart is drawn only after the maps and dur have been filled above.
    DrawData(lineChart);
  }

  private void DrawData(LineChart lChart){
    List<Entry> values_joy = new ArrayList<>();
    // The loop covers x = 1 up to dur minus 1, so with dur = 5 it plots x = 1, 2, 3, 4; keys 0 and
    // dur are never plotted. A key missing from the map gives null, and unboxing it throws; the
    // empty catch leaves value at 0, so a gap in the data shows as a drop to zero.
    for (int i = 1; i < dur; i++){
      float value = 0;
      try{
        value = map_impresi_joy.get(i);
      }catch(Exception e){}

      Entry entry = new Entry(i,value);
      values_joy.add(entry);
    }

    List<Entry> values_surprise = new ArrayList<>();
    for (int i = 1; i < dur; i++){
      float value = 0;
      try{
        value = map_impresi_surprise.get(i);
      }catch(Exception e){}

      Entry entry = new Entry(i,value);
      values_surprise.add(entry);
    }

    List<Entry> values_disgust = new ArrayList<>();
    for (int i = 1; i < dur; i++){
      float value = 0;
      try{
        value = map_impresi_disgust.get(i);
      }catch(Exception e){}

      Entry entry = new Entry(i,value);
      values_disgust.add(entry);
    }

    List<Entry> values_fear = new ArrayList<>();
    for (int i = 1; i < dur; i++){
      float value = 0;
      try{
        value = map_impresi_fear.get(i);
      }catch(Exception e){}

      Entry entry = new Entry(i,value);
      values_fear.add(entry);
    }

    List<Entry> values_sad = new ArrayList<>();
    for (int i = 1; i < dur; i++){
      float value = 0;
      try{
        value = map_impresi_sad.get(i);
      }catch(Exception e){}

      Entry entry = new Entry(i,value);
      values_sad.add(entry);
    }

    List<Entry> values_netral = new ArrayList<>();
    for (int i = 1; i < dur; i++){
      float value = 0;
      try{
        value = map_impresi_netral.get(i);
      }catch(Exception e){}

      Entry entry = new Entry(i,value);
      values_netral.add(entry);
    }

    // Each emotion gets one fixed line colour, and the transparent value text hides the number
    // that would otherwise be printed at every point.
    LineDataSet set_joy = new LineDataSet(values_joy, "Happy");
    set_joy.setColors(new int[] { Color.BLUE });
    set_joy.setValueTextColor(Color.TRANSPARENT);

    LineDataSet set_surprise = new LineDataSet(values_surprise, "SURPRISE");
    set_surprise.setColors(new int[] { Color.GREEN });
    set_surprise.setValueTextColor(Color.TRANSPARENT);

    LineDataSet set_disgust = new LineDataSet(values_disgust, "DISGUST");
    set_disgust.setColors(new int[]{Color.MAGENTA});
    set_disgust.setValueTextColor(Color.TRANSPARENT);

    LineDataSet set_fear = new LineDataSet(values_fear, "FEAR");
    set_fear.setColors(new int[]{Color.GRAY});
    set_fear.setValueTextColor(Color.TRANSPARENT);

    LineDataSet set_sad = new LineDataSet(values_sad, "SAD");
    set_sad.setColors(new int[] { Color.RED });
    set_sad.setValueTextColor(Color.TRANSPARENT);

    LineDataSet set_netral = new LineDataSet(values_netral, "NETRAL");
    set_netral.setColors(new int[] { Color.BLACK });
    set_netral.setValueTextColor(Color.TRANSPARENT);

    // The order these sets are added is the order the chart lists them in its legend.
    List<ILineDataSet> dataSets = new ArrayList<>();
    dataSets.add(set_joy);
    dataSets.add(set_surprise);
    dataSets.add(set_disgust);
    dataSets.add(set_fear);
    dataSets.add(set_sad);
    dataSets.add(set_netral);

    LineData data = new LineData(dataSets);

    lChart.setData(data);

    XAxis xAxis = lChart.getXAxis();
    xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
    xAxis.setTextSize(10f);
    xAxis.setTextColor(Color.BLACK);
    xAxis.setDrawAxisLine(true);
    xAxis.setDrawGridLines(false);
    // A granularity of 1 keeps x axis labels on whole steps. The axis runs from 0 to dur, one step
    // past the last plotted point at dur minus 1.
    xAxis.setGranularity(1f);
    xAxis.setAxisMinimum(0f);
    xAxis.setAxisMaximum(dur);
    // Redraws the chart so the new data and axis settings show.
    lChart.invalidate();
  }
  @Override
  public boolean onSupportNavigateUp() {
    // The toolbar's up arrow does the same as the back button.
    onBackPressed();
    return true;
  }
}
