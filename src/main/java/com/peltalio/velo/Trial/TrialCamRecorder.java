/*
 * Builds a full-screen camera screen that takes photos or records videos into a subfolder of DCIM,
 * and opens a video analysis screen when a recording stops. onCreate asks for permissions first
 * and returns early until the camera is granted; a grant recreates the activity so that onCreate
 * runs again and wires everything. It then creates a camera fragment, attaches state, text and
 * result listeners, hooks up the mode, record, switch and settings buttons, and places the
 * fragment in its container. isPhoto tracks the chosen mode and decides both the file name prefix
 * and whether the record button stores videoPath. onStopVideoRecord reads videoPath and passes it
 * to VideoAnalyzer.
 */
package com.peltalio.velo.Trial;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.peltalio.velo.R;
import com.peltalio.velo.Trial.VideoAnalyzer.VideoAnalyzer;
import com.github.florent37.camerafragment.CameraFragment;
import com.github.florent37.camerafragment.configuration.Configuration;
import com.github.florent37.camerafragment.listeners.CameraFragmentResultListener;
import com.github.florent37.camerafragment.listeners.CameraFragmentStateListener;
import com.github.florent37.camerafragment.listeners.CameraFragmentVideoRecordTextListener;
import com.github.florent37.camerafragment.widgets.CameraSettingsView;
import com.github.florent37.camerafragment.widgets.CameraSwitchView;
import com.github.florent37.camerafragment.widgets.MediaActionSwitchView;
import com.github.florent37.camerafragment.widgets.RecordButton;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TrialCamRecorder extends AppCompatActivity implements FragTrial5.OnFragmentInteractionListener {
    TextView tv;
    /**
     * True for photo mode and false for video mode. It starts in photo mode and is flipped by the
     * mode button.
     */
    Boolean isPhoto = true;
    CameraFragmentResultListener cameraFragmentResultListener;
    RecordButton rcdBtn;
    CameraSwitchView camSwitchBtn;
    CameraSettingsView btnSet;
    /**
     * Full path of the video being recorded. It is set by the record button and read when
     * recording stops.
     */
    String videoPath;
    CameraFragmentVideoRecordTextListener cameraFragmentVideoRecordTextListener;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trial_camrecorder);
        Toolbar tool=findViewById(R.id.toolbar);
        setSupportActionBar(tool);
        // Sets the immersive flags on the fragment container view before the fragment is added.
        hideSystemUI();
        // Requests are asynchronous. If the camera permission is not yet granted, the check below
        // returns, and none of the camera UI is set up in this onCreate; a grant recreates the
        // screen.
        cameraPermission();

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // the camera cannot be set up without the permission
            return;
        }
        // Photos and videos go to a subfolder of the public DCIM directory; the toast shows that
        // folder.
        final File dirPath= Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        Toast.makeText(this, dirPath.getPath()+"/Travelista", Toast.LENGTH_SHORT).show();
        // The fragment uses the library's default configuration.
        final CameraFragment cameraFragment = CameraFragment.newInstance(new Configuration.Builder()
                .build());
        // The callbacks keep the buttons in step with the fragment. Each camera switch makes the
        // switch button show the other camera, the one a tap would change to.
        cameraFragment.setStateListener(new CameraFragmentStateListener() {
            @Override
            public void onCurrentCameraBack() {
                camSwitchBtn.displayFrontCamera();
                Toast.makeText(getApplicationContext(), "Camera Back used", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCurrentCameraFront() {
                camSwitchBtn.displayBackCamera();
                Toast.makeText(getApplicationContext(), "Camera Front Used", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFlashAuto() {

            }

            @Override
            public void onFlashOn() {

            }

            @Override
            public void onFlashOff() {

            }

            // Entering photo mode puts the record button into its photo look; the next callback
            // does the same for video.
            @Override
            public void onCameraSetupForPhoto() {
                rcdBtn.displayPhotoState();
                Toast.makeText(getApplicationContext(), "Camera Setup for Photo", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCameraSetupForVideo() {
                rcdBtn.displayVideoRecordStateReady();
                Toast.makeText(getApplicationContext(), "Camera setup for video", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onRecordStatePhoto() {

            }

            @Override
            public void onRecordStateVideoReadyForRecord() {
                rcdBtn.displayVideoRecordStateReady();
                Toast.makeText(getApplicationContext(), "Camera Ready for Record", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onRecordStateVideoInProgress() {
                Toast.makeText(getApplicationContext(), "Recording in progress", Toast.LENGTH_SHORT).show();
            }

            // Recording has begun, so the record button turns to its in-progress look.
            @Override
            public void onStartVideoRecord(File outputFile) {
            rcdBtn.displayVideoRecordStateInProgress();
                Toast.makeText(getApplicationContext(), "Starting video record", Toast.LENGTH_SHORT).show();
            }

            // Stopping a recording resets the record button and opens the analyzer with the path
            // the record button stored; the extra key "VIDEOPATH" has to match what VideoAnalyzer
            // reads.
            @Override
            public void onStopVideoRecord() {

                rcdBtn.displayVideoRecordStateReady();
                Toast.makeText(getApplicationContext(), "Stoping video record", Toast.LENGTH_SHORT).show();
                // videoPath is set by the record button only in video mode, before recording
                // starts.
                Log.d("CAM",videoPath);
                Intent intent=new Intent(getApplicationContext(), VideoAnalyzer.class);
                intent.putExtra("VIDEOPATH", videoPath);
                startActivity(intent);
            }

            @Override
            public void shouldRotateControls(int degrees) {

            }
        });

        tv= findViewById(R.id.trial5_txtVideoTime);
        // Of the four text callbacks, only setRecordDurationText changes the screen; the duration
        // string is copied into tv.
        cameraFragmentVideoRecordTextListener = new CameraFragmentVideoRecordTextListener() {
            @Override
            public void setRecordSizeText(long size, String text) {

            }

            @Override
            public void setRecordSizeTextVisible(boolean visible) {

            }

            @Override
            public void setRecordDurationText(String text) {

                tv.setText(text);
            }

            @Override
            public void setRecordDurationTextVisible(boolean visible) {
            }
        };

        /**
         setRecordDurationTextVisible(true), don't forget to make your text visible
         */
        cameraFragmentVideoRecordTextListener.setRecordDurationTextVisible(true);
        // The text listener is attached to the fragment here, so recording time updates reach tv.
        cameraFragment.setTextListener(cameraFragmentVideoRecordTextListener);
        final MediaActionSwitchView mediaBtn= findViewById(R.id.trial5_btnSwitchMedia);
        mediaBtn.displayActionWillSwitchPhoto();
        // Each tap flips isPhoto and tells the fragment to switch mode, so the flag and the
        // fragment change together. The button first shows the photo state, and each tap changes
        // it.
        mediaBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isPhoto==true){
                    mediaBtn.displayActionWillSwitchVideo();
                    isPhoto=false;
                } else{
                    mediaBtn.displayActionWillSwitchPhoto();
                    isPhoto=true;
                }
                cameraFragment.switchActionPhotoVideo();
            }
        });

        // Called by the fragment once a file is written; each case only shows the file path in a
        // toast.
        cameraFragmentResultListener =new CameraFragmentResultListener() {
            @Override
            public void onVideoRecorded(String filePath) {
                Toast.makeText(getApplicationContext(), filePath, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onPhotoTaken(byte[] bytes, String filePath) {
                Toast.makeText(getApplicationContext(), filePath, Toast.LENGTH_SHORT).show();
            }
        };

        rcdBtn=findViewById(R.id.trial5_btnrecordStart);
        // One tap both starts the capture and, in video mode, records where the file will be.
        rcdBtn.setRecordButtonListener(new RecordButton.RecordButtonListener() {
            @Override
            public void onRecordButtonClicked() {
                String prefix;
                if(isPhoto==true){
                    prefix="photo_";
                }else{
                    prefix="video_";
                }
                // The fragment takes the name as it is, so each capture is named after its time.
                String name=prefix+new SimpleDateFormat("dd_MM_yyyy_HH_mm_ss", Locale.US).format(new Date());
                // The directory and base name passed here are repeated when videoPath is built
                // below. Both must be changed together.
                cameraFragment.takePhotoOrCaptureVideo(cameraFragmentResultListener,
                        dirPath.getPath()+"/Travelista",
                        name);
                // Only videos set videoPath. In photo mode it keeps the last video's path, or null
                // if no video has been recorded yet.
                if(isPhoto!=true){
                videoPath=dirPath.getPath()+"/Travelista/"+name+".mp4";
                }
            }
        });

        // The fragment switches between front and back; the state listener then updates this
        // button's icon.
        camSwitchBtn=findViewById(R.id.trial5_btnSwitchCam);
        camSwitchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cameraFragment.switchCameraTypeFrontBack();
            }
        });

        // Opens the fragment's own settings dialog.
        btnSet=findViewById(R.id.trial5_btnOpenCamSetting);
        btnSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cameraFragment.openSettingDialog();
            }
        });


        // Everything is wired before the fragment is added to its container, so no callback
        // arrives before the buttons and tv are found.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragTrial5,cameraFragment).commit();
    }

   /**
    * On API levels below 23 permissions are granted at install time, so nothing is asked there. On
    * newer levels the camera is asked first, and storage only on a later call once the camera is
    * granted.
    */
   private void cameraPermission(){
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
            if(checkSelfPermission(Manifest.permission.CAMERA)!=PackageManager.PERMISSION_GRANTED){
                // Request codes 2 and 3 are matched in onRequestPermissionsResult. One request
                // is asked at a time; storage is asked once the camera is granted.
                requestPermissions(new String[]{Manifest.permission.CAMERA},2);
            } else if(checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)!=PackageManager.PERMISSION_GRANTED){
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},3);
            }
        }
   }

    /**
     * Code 2 is the camera request: a denial closes the screen and a grant recreates it, which
     * calls cameraPermission again and so asks for storage. Code 3 is storage: a denial closes the
     * screen and a grant needs no action. Empty results, from a cancelled request, change nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // a cancelled request delivers empty result arrays
        if(requestCode==2 && grantResults.length > 0 && grantResults[0]!=PackageManager.PERMISSION_GRANTED){
            finish();
        } else if(requestCode==2 && grantResults.length > 0){
            // builds the camera screen that onCreate left out, and asks for storage
            recreate();
        }
        if(requestCode==3 && grantResults.length > 0 && grantResults[0]!=PackageManager.PERMISSION_GRANTED){
            finish();
        }
    }

    /**
     * Required by FragTrial5's listener interface; nothing is done with the uri.
     */
    @Override
    public void onFragmentInteraction(Uri uri) {

    }
    /**
     * Dims the system bars and hides the status bar, and with sticky immersive mode they come back
     * only briefly after a swipe. Any exception, such as a missing container view, is logged and
     * the screen stays as it is.
     */
    private void hideSystemUI(){

        try{
            findViewById(R.id.fragTrial5)
                    .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LOW_PROFILE // dim system bars
                            | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            Log.d("TAG", "Sukses");
        }catch (Exception e){
            Log.d("TAG", e.getMessage());
        }


    }

    /**
     * Sets only the layout flags, so the content keeps its full-screen layout while the bars show
     * again.
     */
    private void showSystemUI(){
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    /**
     * A private one-argument overload with an empty body; a call with only an intent from inside
     * this class reaches it and starts nothing.
     */
    private void startActivityForResult(Intent intent) {

    }
}
