/*
 * Lets the user take a photo with the device camera app and shows it in an image view. openCamera
 * makes a file under external storage, wraps it in a FileProvider content uri, keeps that uri in
 * photoURI and starts the capture intent with the uri as the output target. When the camera app
 * returns, onActivityResult reads the full image back through the content resolver and displays
 * it. photoURI is saved in the instance state, so a result that arrives after the activity was
 * recreated can still find the file. A second result branch shows the small bitmap that a capture
 * returns in its extras.
 */
package com.peltalio.velo.Trial;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.peltalio.velo.Engine.PermissionHandler;
import com.peltalio.velo.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Trial2 extends AppCompatActivity {
   ImageView ivimage;
   /**
    * Request codes that tell the two kinds of camera result apart in onActivityResult.
    */
   private int CAMERA_REQUEST=100;
   private int PHOTO_FILE_REQUEST=101;
    Activity activity;
   /**
    * Passed to PermissionHandler and matched in onRequestPermissionsResult.
    */
   public static final int MY_PERMISSIONS_REQUEST_CAMERA = 0;
   /**
    * Shared between openCamera, which sets it, and onActivityResult, which reads the photo from
    * it.
    */
   Uri photoURI;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trial2);
        activity=this;
        Toolbar tool=findViewById(R.id.toolbar);
        setSupportActionBar(tool);
        // Checks the camera permission when the screen is created, using the request code handled
        // below.
        PermissionHandler.isCameraPermissionGranted(activity,MY_PERMISSIONS_REQUEST_CAMERA);
        ivimage=findViewById(R.id.trial2_img);
        // The camera app may outlive this screen; its photo's place comes back with the state.
        if (savedInstanceState != null) {
            photoURI = savedInstanceState.getParcelable("photoURI");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("photoURI", photoURI);
    }

    /**
     * Only the camera request code is handled; both a grant and a denial return without further
     * action.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_CAMERA: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    // permission granted; nothing else to do here
                }
                return;
            }
        }
    }

    /**
     * Rotates the whole bitmap by the given angle in degrees and returns a new bitmap. With
     * filtering on, turns other than multiples of 90 are smoothed; a 90 degree turn swaps width
     * and height.
     */
    public Bitmap rotateImage(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(),
                matrix, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // In this branch the image is the small bitmap that a capture without an output uri puts
        // in the extras under "data".
        if (requestCode==CAMERA_REQUEST && resultCode== Activity.RESULT_OK){
            Bitmap photo= (Bitmap) data.getExtras().get("data");
            ByteArrayOutputStream byteArrayOutputStream=new ByteArrayOutputStream();
            // The bitmap is encoded as JPEG at quality 100 into an in-memory stream before it is
            // shown.
            photo.compress(Bitmap.CompressFormat.JPEG,100,byteArrayOutputStream);
            ivimage.setImageBitmap(photo);
        }
        else if (requestCode==PHOTO_FILE_REQUEST && resultCode== Activity.RESULT_OK){
            // photoURI was set by openCamera, or restored with the state, when this result arrives.
            // photoURI is a content:// uri from the FileProvider, so read it through the resolver
            Bitmap photo= null;
            // Try-with-resources closes the stream even when decoding fails; decodeStream returns
            // null for data it cannot decode.
            try (InputStream input = getContentResolver().openInputStream(photoURI)) {
                photo= BitmapFactory.decodeStream(input);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // A photo that could not be read or decoded leaves the image view unchanged.
            if (photo != null) {
                ByteArrayOutputStream byteArrayOutputStream=new ByteArrayOutputStream();
                photo.compress(Bitmap.CompressFormat.JPEG,100,byteArrayOutputStream);
                ivimage.setImageBitmap(photo);
            }
        }
    }

    /**
     * Takes a View so it can serve as a click handler.
     */
    public void openCamera(View v){

        // The folder is created under the root of external storage, not in the app's own storage.
        File imagesDir= new File(Environment.getExternalStorageDirectory(),"Travelista/Images");
        try {
            // The pattern has second precision, and the space is removed, so each capture gets its
            // own file name.
            String timeStamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()).replace(" ", "");
            // The return value of mkdirs is not checked, so a folder that already exists is no
            // problem.
            imagesDir.mkdirs();

            String imageFileName = "IMAGE_" + timeStamp+".jpg";


            // getUriForFile throws IllegalArgumentException when the file lies outside the paths
            // the provider is configured for; the catch below then logs it and no camera is
            // started.
            photoURI = FileProvider.getUriForFile(
                    this,
                    "com.peltalio.travelista.fileprovider",
                    new File(imagesDir,imageFileName));

           Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // With EXTRA_OUTPUT set, the camera app writes the full-size image to that uri, which
            // is why the PHOTO_FILE_REQUEST branch reads from photoURI.
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
            startActivityForResult(takePictureIntent, PHOTO_FILE_REQUEST);
        }
        catch (Exception e){
            e.printStackTrace();
        }

    }

}
