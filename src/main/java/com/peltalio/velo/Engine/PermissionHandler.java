/*
 * Wraps the check-then-request pattern for runtime permissions. A granted permission answers true
 * at once; otherwise a system request fires with the given code and false comes back. The user's
 * answer arrives later in the activity's onRequestPermissionsResult under that same code.
 */
package com.peltalio.velo.Engine;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Checks a runtime permission; when it is not granted yet it asks for it and answers false, so the
 * caller tries again once the user has allowed it.
 */
public class PermissionHandler {

    /**
     * Is passed as the request code for storage, so its result can be told apart from a camera
     * request made with another code.
     */
    public static final int REQUEST_STORAGE = 1;

    /**
     * Reading the device's pictures: from Android 13 its own permission, before that the storage's.
     */
    public boolean isStoragePermissionGranted(Activity activity) {
        // TIRAMISU is API level 33.
        String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.WRITE_EXTERNAL_STORAGE;
        return isGranted(activity, permission, REQUEST_STORAGE);
    }

    public static boolean isCameraPermissionGranted(Activity activity, int requestCode) {
        return isGranted(activity, Manifest.permission.CAMERA, requestCode);
    }

    private static boolean isGranted(Activity activity, String permission, int requestCode) {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        return false;
    }
}
