package com.peltalio.velo.Velo;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;

import com.ixmelix.android.affdex.sdk.Frame;
import com.ixmelix.android.affdex.sdk.detector.CameraDetector;
import com.ixmelix.android.affdex.sdk.detector.Detector;
import com.ixmelix.android.affdex.sdk.detector.Face;
import com.peltalio.velo.R;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Shows live metrics for one face from the front camera. Frames come in through onImageResults and
 * preview sizing through onCameraSizeSelected.
 */
public class VeloSelfieFinder extends AppCompatActivity implements Detector.ImageListener, CameraDetector.CameraEventListener {
  TextView tx1;
  TextView tx2;
  TextView tx3;
  TextView tx4;
  TextView tx5;
  TextView tx6;
  TextView tx7;
  TextView tx8;
  TextView tx9;
  TextView tx10;
  Button btnTrial;
  SurfaceView cameraView;
  CameraDetector detector;
  LinearLayout svContainer;

  int cJoy = 0, cSur = 0, cSad = 0, cDis = 0, cFea = 0;

  Timer timer = new Timer();
  private boolean timerStarted = false;
  private Intent searchIntent;
  /**
   * The delayed start, kept for onResume, and whether onResume is to run it: set when the start comes
   * while the screen is away, and when onPause stops the detector.
   */
  private Runnable startDetector;
  private boolean startOnResume;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_velo_selfie);

    //get ui ref
    tx1 = findViewById(R.id.velo_selfie_tx1);
    tx2 = findViewById(R.id.velo_selfie_tx2);
    tx3 = findViewById(R.id.velo_selfie_tx3);
    tx4 = findViewById(R.id.velo_selfie_tx4);
    tx5 = findViewById(R.id.velo_selfie_tx5);
    tx6 = findViewById(R.id.velo_selfie_tx6);
    tx7 = findViewById(R.id.velo_selfie_tx7);
    tx8 = findViewById(R.id.velo_selfie_tx8);
    tx9 = findViewById(R.id.velo_selfie_tx9);
    tx10 = findViewById(R.id.velo_selfie_tx10);
    cameraView = findViewById(R.id.fitur_trial_sv);
    svContainer = findViewById(R.id.fitur_trial_svContainer);
    ProgressBar pb = findViewById(R.id.velo_selfie_pb);

    // Only asks for the camera permission. The detector is built right after it but started two
    // seconds later in the posted Runnable, or on return if the screen is away then.
    cameraPermission();
    //next activity
    searchIntent = new Intent(getApplicationContext(), VeloSearchResultEm.class);

    //this CameraDetector using front camera
    detector = new CameraDetector(this, CameraDetector.CameraType.CAMERA_FRONT, cameraView, 1, Detector.FaceDetectorMode.LARGE_FACES);
    // This activity receives every processed frame in onImageResults, on the detector's callback.
    detector.setImageListener(this);
    detector.setOnCameraEventListener(this);
    detector.setDetectAllEmotions(true);
    detector.setDetectAllExpressions(true);
    detector.setDetectAge(true);
    detector.setDetectGender(true);
    // Caps analysis at 10 frames per second, so the dashboard refreshes at most about ten times a
    // second.
    detector.setMaxProcessRate(10);
    detector.enableAnalytics();
    tx1.setText("Loading...");
    Handler handler = new Handler();
    // start the detector after a short delay and hide the progress bar
    handler.postDelayed(startDetector = new Runnable() {
      @Override
      public void run() {
        // The camera starts only while the screen is in front. Behind the permission dialog or
        // another app it waits for onResume, and after a destroy it never starts.
        if (!getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
          startOnResume = true;
          return;
        }

        // A failed start is only logged. The progress bar then stays visible and tx1 keeps showing
        // Loading....
        try {
          detector.start();
          pb.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
          Log.e("SelfieFinder", "can't start the detector", e);
        }
      }
    }, 2000);
  }

  private void cameraPermission(){
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      // Request code 2 must match the case in onRequestPermissionsResult.
      int MY_PERMISSIONS_REQUEST_CAMERA = 2;
      if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
        this.requestPermissions(new String[]{Manifest.permission.CAMERA},MY_PERMISSIONS_REQUEST_CAMERA); }
    }
  }
  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                         int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    switch (requestCode) {
      case 2: {
        // An empty result array means the request was cancelled. That, like a denial, closes the
        // activity, since the detector cannot run without the camera.
        if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
          finish();
        }  return;
      }
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    // The camera is released while the screen is away, and started again by onResume.
    if (detector.isRunning()) {
      detector.stop();
      startOnResume = true;
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Stops the detector only while it runs. This covers a destroy before the delayed start fires,
    // or after a failed start.
    if (detector.isRunning()) {
      detector.stop();
    }
    timer.cancel();
    timerStarted = false;
    finish();
  }

  @Override
  protected void onResume() {
    super.onResume();
    if (startOnResume) {
      startOnResume = false;
      // posted, so that it runs once the screen counts as resumed
      new Handler().post(startDetector);
    }
  }


  @Override
  public void onBackPressed() {
    super.onBackPressed();
    // Same teardown as onDestroy, so leaving by back stops the camera and the timer right away.
    if (detector.isRunning()) {
      detector.stop();
    }
    timer.cancel();
    timerStarted = false;
    finish();
  }

  @Override
  public void onCameraSizeSelected(int cameraWidth, int cameraHeight, Frame.ROTATE rotation) {
    boolean isCameraRotated = rotation == Frame.ROTATE.BY_90_CCW || rotation == Frame.ROTATE.BY_90_CW;
    // a camera turned a quarter shows its frames upright, so their width and height trade places
    if (isCameraRotated) {
      int width = cameraWidth;
      cameraWidth = cameraHeight;
      cameraHeight = width;
    }
    //update camera screen size on surface change
    //keep aspect ratio
    int frameWidth = this.svContainer.getWidth();
    int frameHeight = this.svContainer.getHeight();

    // The float cast avoids integer division. Example: a 1080x1920 container gives 0.5625, and a
    // 640x480 camera gives 1.333.
    float frameAspectRatio = frameWidth / (float)frameHeight;
    float cameraAspectRatio = cameraWidth / (float)cameraHeight;

    // fit the entire camera view inside our screen keeping the camera's aspect ratio
    if (cameraAspectRatio > frameAspectRatio) {
      frameHeight =  (int) (frameWidth / cameraAspectRatio);
    } else {
      frameWidth =(int) (frameHeight * cameraAspectRatio);
    }

    // update view size
    ViewGroup.LayoutParams lp = cameraView.getLayoutParams();
    lp.height = frameHeight; lp.width = frameWidth;
    cameraView.setLayoutParams(lp);
  }

  /**
   * The index of the largest value; a tie goes to the first.
   */
  private static int largest(float... values) {
    int largest = 0;
    for (int i = 1; i < values.length; i++) {
      if (values[i] > values[largest]) largest = i;
    }
    return largest;
  }

  @Override
  public void onImageResults(List<Face> faces, Frame image, float timestamp) {
    if (faces.size() == 0) {
      //no face found
      tx1.setText("No Face Detected");
      tx2.setText("");
      tx3.setText("");
      tx4.setText("");
      tx5.setText("");
      tx6.setText("");
      tx7.setText("");
      tx8.setText("");
      tx9.setText("");
    } else {
      //display metrics on dashboard
      Face face = faces.get(0);
      // "%%" prints a literal percent sign after the value.
      tx1.setText(String.format("Joy: %.2f %%", face.emotions.getJoy()));
      tx2.setText(String.format("Sad: %.2f %%", face.emotions.getSadness()));
      tx3.setText(String.format("Surprise: %.2f %%", face.emotions.getSurprise()));
      tx4.setText(String.format("Fear: %.2f %%", face.emotions.getFear()));
      tx5.setText(String.format("Disgust: %.2f %%", face.emotions.getDisgust()));
      tx6.setText(String.format("Valence: %.2f %%", face.emotions.getValence()));
      tx7.setText(String.format("Pitch: %.2f degree", face.measurements.orientation.getPitch()));
      tx8.setText(String.format("Yaw: %.2f degree", face.measurements.orientation.getYaw()));
      tx9.setText(String.format("Roll: %.2f degree", face.measurements.orientation.getRoll()));

      // Each frame counts for its strongest emotion. The first face starts the timer once; when
      // it fires, the search opens with the most counted emotion.
      int strongest = largest(face.emotions.getJoy(), face.emotions.getSadness(), face.emotions.getSurprise(), face.emotions.getFear(), face.emotions.getDisgust());
      if (strongest == 0) cJoy++; else if (strongest == 1) cSad++; else if (strongest == 2) cSur++; else if (strongest == 3) cFea++; else cDis++;
      if (!timerStarted) {
        timerStarted = true;
        timer.schedule(new TimerTask() {
          @Override
          public void run() {
            runOnUiThread(new Runnable() {
              @Override
              public void run() {
                // in the words of KeywordPredictionKey
                searchIntent.putExtra("VELO_SELFIE_EMOTION", new String[]{"joy", "sad", "sur", "fea", "dis"}[largest(cJoy, cSad, cSur, cFea, cDis)]);
                startActivity(searchIntent);
                finish();
              }
            });
          }
        }, 3000);
      }

    }
  }
}
