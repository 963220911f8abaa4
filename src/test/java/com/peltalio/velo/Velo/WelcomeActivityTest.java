/*
 * Tests the second sign-up step, where a user picks a username, display name and photo. Before
 * each test a user is created through FirebaseUtils' auth, and the welcome screen is opened with
 * that email and uid. fill() types both names, presses Continue and drains the main looper so the
 * resulting toast or hand-off can be checked. pickPhoto() writes a small JPEG to the cache and
 * answers the screen's chooser with it. The tests walk the refusals in order, a failed upload, the
 * saved username, profile and photo, the permission request before picking, and log-out.
 */
package com.peltalio.velo.Velo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.facebook.AccessToken;
import com.facebook.internal.FacebookInitProvider;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentSnapshot;
import com.peltalio.velo.Auth.LoginSignUp;
import com.peltalio.velo.Engine.CloudService.FirebaseEngine.FirebaseUtils;
import com.peltalio.velo.R;
import com.peltalio.velo.Screens;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // decodes the picked photo for real
public class WelcomeActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private WelcomeActivity welcome;
    private String uid;

    @Before
    public void signUpAndOpenTheSecondStep() {
        FirebaseUtils.getFirebaseAuth().createUserWithEmailAndPassword("alice@velo.test", "secret1");
        uid = FirebaseUtils.getFirebaseAuth().getCurrentUser().getUid();
        // The screen gets the signed-in email and uid under "USEREMAILLOGGEDIN" and
        // "USERIDLOGGEDIN".
        Intent intent = new Intent(app, WelcomeActivity.class).putExtra("USEREMAILLOGGEDIN", "alice@velo.test").putExtra("USERIDLOGGEDIN", uid);
        welcome = Robolectric.buildActivity(WelcomeActivity.class, intent).setup().get();
    }

    private void fill(String username, String name) {
        ((EditText) welcome.findViewById(R.id.velo_welcome_txtUsername)).setText(username);
        ((EditText) welcome.findViewById(R.id.velo_welcome_txtDisplayname)).setText(name);
        Screens.button(welcome, "Continue").performClick();
        // Draining the looper lets the click's posted work, such as a toast or an activity start,
        // happen before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks a JPEG photo the way the user does: the chooser's answer comes back to the screen. */
    private Uri pickPhoto() throws Exception {
        File photo = new File(app.getCacheDir(), "me.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // An 8x8 bitmap compressed at quality 90 makes the file a real JPEG; decoding it needs
            // the native graphics mode set on the class.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Screens.button(welcome, "Choose photo").performClick();
        // The chooser appears here only if the storage permission is already granted; without it,
        // the permission request is started instead, as the second test shows.
        Intent chooser = shadowOf(welcome).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent getContent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpeg", getContent.getType());
        // The result is delivered with RESULT_OK and the photo's file URI, as the picker would
        // return it.
        shadowOf(welcome).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        return Uri.fromFile(photo);
    }

    @Test
    public void theProfileIsCompletedWithItsRefusalsOnTheWay() throws Exception {
        // Each call differs from a valid entry in one field, so each toast shows which check
        // refuses it.
        fill("", "Alice A");
        assertEquals("Please enter a username!", ShadowToast.getTextOfLatestToast());
        fill("Alice", "");
        assertEquals("Please enter your full name!", ShadowToast.getTextOfLatestToast());
        fill("al/ice", "Alice A");
        assertEquals("Please enter a username without /!", ShadowToast.getTextOfLatestToast());
        // The document id is lower case while the input is "Taken", so being refused shows the
        // username is lower-cased before the lookup.
        FirebaseUtils.getFirestoreUserNameListReference().document("taken").set(Map.of("uid", "someone"));
        fill("Taken", "Alice A");
        assertEquals("Username is unavailable! Please choose another one!", ShadowToast.getTextOfLatestToast());
        fill("Alice", "Alice A");
        assertEquals("Please choose a profile picture! Tell the world who you are.", ShadowToast.getTextOfLatestToast());

        // This is granted before picking, so the button opens the chooser rather than the
        // permission dialog.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        // a picked photo that can't be uploaded: the bar stops and the failure shows
        new File(pickPhoto().getPath()).delete();
        fill("Alice", "Alice A");
        // The failure toast names the missing file, and the progress bar is hidden again.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("me.jpg"));
        assertEquals(View.INVISIBLE, welcome.findViewById(R.id.velo_welcome_pb).getVisibility());
        pickPhoto();
        // The leading space and capital are dropped: the name is saved as "alice" below.
        fill(" Alice", "Alice A");

        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(VeloHome.class.getName(), home.getComponent().getClassName());
        assertTrue(welcome.isFinishing());
        // The username list keys each document by the lower-cased name and stores the full name
        // and uid.
        assertEquals(Map.of("fullname", "Alice A", "uid", uid), document(FirebaseUtils.getFirestoreUserNameListReference().document("alice").get()));
        FirebaseUser user = FirebaseUtils.getFirebaseAuth().getCurrentUser();
        assertEquals("Alice A", user.getDisplayName());
        // The photo is stored under storage/users/<uid>/profile/ with the picked file's name, and
        // the user's photo URL points to it.
        File stored = new File(app.getFilesDir(), "storage/users/" + uid + "/profile/me.jpg");
        assertTrue(stored.exists());
        assertEquals(Uri.fromFile(stored), user.getPhotoUrl());
        // The user's root document is keyed by uid and starts with an empty bio.
        assertEquals(Map.of("uid", uid, "username", "alice", "displayName", "Alice A", "email", "alice@velo.test",
                "photoUrl", Uri.fromFile(stored).toString(), "bio", ""), document(FirebaseUtils.getFirestoreUserRootReference().document(uid).get()));
    }

    @Test
    public void choosingAPhotoAsksForStorageThenShowsThePick() throws Exception {
        Screens.button(welcome, "Choose photo").performClick();
        // The first tap without the permission asks for READ_MEDIA_IMAGES.
        assertEquals(Manifest.permission.READ_MEDIA_IMAGES, shadowOf(welcome).getLastRequestedPermission().requestedPermissions[0]);
        // the permission dialog, not the picker
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(welcome).getNextStartedActivityForResult().intent.getAction());

        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        pickPhoto();
        // The picked image is shown in the profile picture view.
        assertNotNull(((ImageView) welcome.findViewById(R.id.iv_su2_profilPicture)).getDrawable());
    }

    @Test
    public void logOutSignsOutOfBothAndGoesBackToTheStart() {
        // what Android does at the app's start: the Facebook SDK's provider of the manifest starts it
        Robolectric.setupContentProvider(FacebookInitProvider.class, "com.peltalio.velo.FacebookInitProvider");
        Screens.button(welcome, "Log out").performClick();
        // Both sessions are cleared: no Firebase user and no Facebook access token.
        assertNull(FirebaseUtils.getFirebaseAuth().getCurrentUser());
        assertNull(AccessToken.getCurrentAccessToken());
        assertEquals(LoginSignUp.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(welcome.isFinishing());
    }

    /**
     * getResult is read without waiting; Task.getResult throws if the task has not succeeded.
     */
    private static Map<String, Object> document(com.google.android.gms.tasks.Task<DocumentSnapshot> task) {
        return task.getResult().getData();
    }
}
