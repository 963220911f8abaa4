/*
 * Follows a photo capture through the screen's FileProvider. The test installs the provider from
 * the manifest and presses the button twice to check that each press gets its own content uri. It
 * then recreates the screen as the camera would, writes a 40-pixel-wide JPEG to that uri and
 * delivers the camera's result. The image view must then hold the decoded photo, which proves the
 * uri outlived the recreation and that the file was read back through the provider.
 */
package com.peltalio.velo.Trial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import com.peltalio.velo.R;
import com.peltalio.velo.Screens;

import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // decodes the photo for real
public class Trial2Test {

    @Test
    public void theCameraWritesThroughTheProviderAndThePhotoShows() throws Exception {
        // what Android does at the app's start: the FileProvider of the manifest is installed
        ProviderInfo provider = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveContentProvider("com.peltalio.travelista.fileprovider", PackageManager.GET_META_DATA);
        Robolectric.buildContentProvider(FileProvider.class).create(provider);
        ActivityController<Trial2> controller = Robolectric.buildActivity(Trial2.class).setup();
        Screens.button(controller.get(), "Take photo").performClick();
        // Taking the first launched intent off the queue means the next call returns the second
        // press's intent.
        Uri first = shadowOf(controller.get()).getNextStartedActivityForResult().intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // the next photo, within the same minute, gets a file of its own
        Thread.sleep(1000);
        Screens.button(controller.get(), "Take photo").performClick();

        Intent capture = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri photo = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.peltalio.travelista.fileprovider", photo.getAuthority());
        assertNotEquals(first, photo);
        // the screen is made again while the camera app is open
        controller.recreate();
        Trial2 trial = controller.get();
        // the camera app writes its photo where the uri says
        try (OutputStream out = trial.getContentResolver().openOutputStream(photo)) {
            // The width of 40 is checked at the end, tying the shown image to this file.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The capture intent is passed back as the request; the data intent is empty because the
        // photo is already in the file.
        shadowOf(trial).receiveResult(capture, Activity.RESULT_OK, new Intent());

        BitmapDrawable shown = (BitmapDrawable) ((ImageView) trial.findViewById(R.id.trial2_img)).getDrawable();
        assertNotNull(shown);
        assertEquals(40, shown.getBitmap().getWidth());
    }
}
