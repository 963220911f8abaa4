/*
 * Checks that editing the display name refuses a blank entry, then saves a real one to both the
 * signed-in account and its user document. It also checks that the home screen, which was left
 * running in the background, shows the new name when the user returns. The account and document
 * are set up first with the same name, so that both screens have something to show.
 */
package com.peltalio.velo.Profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.auth.UserProfileChangeRequest;
import com.peltalio.velo.Engine.CloudService.FirebaseEngine.FirebaseUtils;
import com.peltalio.velo.R;
import com.peltalio.velo.Screens;
import com.peltalio.velo.Velo.VeloHome;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EditProfileActivityTest {

    @Test
    public void theNewNameIsSavedAndTheHomeShowsItOnReturn() throws Exception {
        // Signs in a fresh account and gives it a display name; the home screen and the edit
        // screen both read this account.
        FirebaseUtils.getFirebaseAuth().createUserWithEmailAndPassword("alice@velo.test", "secret1");
        FirebaseUtils.getFirebaseAuth().getCurrentUser().updateProfile(new UserProfileChangeRequest.Builder().setDisplayName("Alice A").build());
        String uid = FirebaseUtils.getFirebaseAuth().getCurrentUser().getUid();
        // The user document is keyed by the account's uid and holds the same display name as the
        // account.
        FirebaseUtils.getFirestoreUserRootReference().document(uid).set(new HashMap<>(Map.of("username", "alice", "displayName", "Alice A")));
        ActivityController<VeloHome> home = Robolectric.buildActivity(VeloHome.class).setup();
        TextView shownName = home.get().findViewById(R.id.velo_home_displayName);
        assertEquals("Alice A", shownName.getText().toString());
        // The home is stopped but not destroyed, so the later restart can check that it refreshes
        // the same view on return.
        home.pause().stop();

        EditProfileActivity edit = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
        EditText name = edit.findViewById(R.id.velo_profile_txtDisplayname);
        assertEquals("Alice A", name.getText().toString());
        // A value of only spaces counts as no name.
        name.setText("  ");
        Screens.button(edit, "Save").performClick();
        // Runs the work posted to the main looper so that the save attempt and its toast have
        // happened before the assertion.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Please enter your full name!", ShadowToast.getTextOfLatestToast());

        name.setText("Alice Anderson");
        Screens.button(edit, "Save").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After a valid save the screen closes itself.
        assertTrue(edit.isFinishing());
        assertEquals("Alice Anderson", FirebaseUtils.getFirebaseAuth().getCurrentUser().getDisplayName());
        // The result is read straight away without waiting on the task.
        assertEquals("Alice Anderson", FirebaseUtils.getFirestoreUserRootReference().document(uid).get().getResult().getData().get("displayName"));

        // Replays restart, start and resume on the same instance, so the TextView found earlier is
        // the one the home fills again.
        home.restart().start().resume();
        assertEquals("Alice Anderson", shownName.getText().toString());
    }
}
