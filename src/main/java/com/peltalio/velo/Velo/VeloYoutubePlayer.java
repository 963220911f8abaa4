/*
 * Links three things that run on the main thread: the embedded YouTube page in a WebView, the
 * CameraDetector, which writes its first face into latestFace, and a Handler runnable that ticks
 * once a second. Each tick copies latestFace's scores into the maps. The score kept for a second
 * is therefore the face last reported before that tick, not an average over the second. Both the
 * runnable's end and the Back key lead to showStatistic, which stops the timer and detector,
 * averages each map and starts the statistics screen.
 */
package com.peltalio.velo.Velo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.SurfaceView;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ixmelix.android.affdex.sdk.Frame;
import com.ixmelix.android.affdex.sdk.detector.CameraDetector;
import com.ixmelix.android.affdex.sdk.detector.Detector;
import com.ixmelix.android.affdex.sdk.detector.Face;
import com.peltalio.velo.R;

import org.apache.xerces.jaxp.datatype.DatatypeFactoryImpl;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Plays the video of YOUTUBE_VIDEO_ID while the front camera reads the viewer's emotions. Each
 * second, from 1 to one less than the length in YOUTUBE_VIDEO_DURATION, the latest face's scores
 * are recorded; at the end, or on Back, VeloVideoImpressionStatistic opens with them.
 */
public class VeloYoutubePlayer extends AppCompatActivity implements Detector.ImageListener {
    /**
     * All six maps are written together under the same key, so they always hold the same seconds;
     * a second with no face has no entry in any of them rather than a zero.
     */
    private final HashMap<Integer, Float> joy = new HashMap<>();
    private final HashMap<Integer, Float> surprise = new HashMap<>();
    private final HashMap<Integer, Float> disgust = new HashMap<>();
    private final HashMap<Integer, Float> fear = new HashMap<>();
    private final HashMap<Integer, Float> sad = new HashMap<>();
    private final HashMap<Integer, Float> netral = new HashMap<>();
    /**
     * Bound to the main looper, so ticks run on the UI thread, where onBackPressed and onDestroy
     * can remove them.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private CameraDetector detector;
    private Face latestFace;
    private String videoId;
    private String videoTittle;
    /**
     * The video length in whole seconds, parsed once in onCreate.
     */
    private long duration;
    /**
     * The number of ticks run so far; the first tick makes it 1.
     */
    private int second;

    private final Runnable everySecond = new Runnable() {
        @Override
        public void run() {
            // The increment comes before the check, so with a duration of 5 the ticks record
            // seconds 1 to 4 and the fifth tick ends the run.
            second++;
            // At the video's length it has ended: the seconds 1 to length - 1 are recorded, as the
            // statistics plot them.
            if (second >= duration) {
                showStatistic();
                return;
            }
            if (latestFace != null) {
                Face.Emotions e = latestFace.emotions;
                joy.put(second, e.getJoy());
                surprise.put(second, e.getSurprise());
                disgust.put(second, e.getDisgust());
                fear.put(second, e.getFear());
                sad.put(second, e.getSadness());
                // Derived rather than read: for example, joy 60 and surprise 10 with the rest at 0
                // give 30.
                netral.put(second, 100 - e.getJoy() - e.getSurprise() - e.getDisgust() - e.getFear() - e.getSadness());
            }
            // Only a recording tick posts itself again; the ending branch returns first, so the
            // chain stops there.
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_velo_youtube_player);
        videoId = getIntent().getStringExtra("YOUTUBE_VIDEO_ID");
        videoTittle = getIntent().getStringExtra("YOUTUBE_VIDEO_TITTLE");
        // an ISO 8601 duration, e.g. "PT4M13S" is 253 seconds
        duration = new DatatypeFactoryImpl().newDuration(getIntent().getStringExtra("YOUTUBE_VIDEO_DURATION")).getTimeInMillis(new Date(0)) / 1000;

        ((TextView) findViewById(R.id.velo_player_title)).setText(videoTittle);
        // The timer is posted from onCreate, so recorded seconds count from the screen opening,
        // not from when playback actually begins.
        WebView video = findViewById(R.id.velo_player_video);
        video.getSettings().setJavaScriptEnabled(true);
        video.loadUrl(getString(R.string.youtube_embed_url) + videoId + "?autoplay=1");

        detector = new CameraDetector(this, CameraDetector.CameraType.CAMERA_FRONT, (SurfaceView) findViewById(R.id.velo_player_camera), 1, Detector.FaceDetectorMode.LARGE_FACES);
        // Results arrive through onImageResults because this activity is the listener.
        detector.setImageListener(this);
        detector.setDetectAllEmotions(true);
        // A failed start is only logged and the timer still starts; if no results ever arrive,
        // latestFace stays null and no second is recorded.
        try {
            detector.start();
        } catch (Exception e) {
            Log.e("VeloYoutubePlayer", e.getMessage());
        }
        // The first tick comes one second after creation.
        handler.postDelayed(everySecond, 1000);
    }

    @Override
    public void onImageResults(List<Face> faces, Frame image, float timestamp) {
        // Only the first face is used, and an empty list clears latestFace, so the next tick
        // records nothing rather than a stale face.
        latestFace = faces.isEmpty() ? null : faces.get(0);
    }

    @Override
    public void onBackPressed() {
        // Back ends recording early and still opens the statistics for the seconds recorded so
        // far.
        showStatistic();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending ticks are removed so that none runs after the activity is gone and calls
        // showStatistic, which would start another screen.
        handler.removeCallbacks(everySecond);
        detector.stop();
    }

    /**
     * PERCENTAGE holds the averages over the recorded seconds: keys 1 to 6 for joy, surprise,
     * disgust, fear, sad and netral.
     */
    private void showStatistic() {
        // Removing pending ticks first means no later tick can call showStatistic a second time.
        handler.removeCallbacks(everySecond);
        float accuracy = detector.getPercentFaceDetected();
        detector.stop();
        HashMap<Integer, Float> percentage = new HashMap<>();
        List<HashMap<Integer, Float>> maps = Arrays.asList(joy, surprise, disgust, fear, sad, netral);
        // Keys i + 1 follow the order of maps, and each value is a plain mean: joy values 40 and
        // 60 give 50.
        for (int i = 0; i < maps.size(); i++) {
            float sum = 0;
            for (float value : maps.get(i).values()) {
                sum += value;
            }
            // An empty map gives 0, because 0 / 0 in float arithmetic would be NaN.
            percentage.put(i + 1, maps.get(i).isEmpty() ? 0 : sum / maps.get(i).size());
        }
        Intent intent = new Intent(getApplicationContext(), VeloVideoImpressionStatistic.class);
        // These are HashMaps, which are Serializable, and that is what lets putExtra carry them.
        intent.putExtra("JOY", joy);
        intent.putExtra("SURPRISE", surprise);
        intent.putExtra("DISGUST", disgust);
        intent.putExtra("FEAR", fear);
        intent.putExtra("SAD", sad);
        intent.putExtra("NETRAL", netral);
        intent.putExtra("PERCENTAGE", percentage);
        intent.putExtra("DURATION", duration);
        intent.putExtra("ACCURACY", accuracy);
        intent.putExtra("ID", videoId);
        intent.putExtra("TITTLE", videoTittle);
        startActivity(intent);
        // Finishing removes the player, so Back from the statistics screen does not return to it.
        finish();
    }
}
