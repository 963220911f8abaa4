/*
 * Prefills the field with the current auth display name. On save, it writes the trimmed name first
 * to the Firebase auth profile and then, only if that succeeds, to the displayName field of
 * users/<uid>. The screen closes only after both writes succeed; any failure shows its message and
 * leaves the screen open.
 */
package com.peltalio.velo.Profile;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.UserProfileChangeRequest;
import com.peltalio.velo.Engine.CloudService.FirebaseEngine.FirebaseUtils;
import com.peltalio.velo.R;

/**
 * Changes the signed-in user's display name, in the auth profile and in the user document.
 */
public class EditProfileActivity extends AppCompatActivity {
    private EditText etDisplayName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        etDisplayName = findViewById(R.id.velo_profile_txtDisplayname);
        etDisplayName.setText(FirebaseUtils.getFirebaseAuth().getCurrentUser().getDisplayName());
    }

    public void SaveProfileAction(View v) {
        // Is trimmed so that spaces alone fail the empty check.
        final String displayName = etDisplayName.getText().toString().trim();
        if (TextUtils.isEmpty(displayName)) {
            Toast.makeText(this, "Please enter your full name!", Toast.LENGTH_SHORT).show();
            return;
        }
        final FirebaseUser user = FirebaseUtils.getFirebaseAuth().getCurrentUser();
        user.updateProfile(new UserProfileChangeRequest.Builder().setDisplayName(displayName).build()).addOnCompleteListener(this, profile -> {
            if (!profile.isSuccessful()) {
                Toast.makeText(this, profile.getException().getMessage(), Toast.LENGTH_SHORT).show();
                return;
            }
            // update() changes only this field and fails when the document does not exist. In that
            // case the user keeps the new auth name but sees the error.
            FirebaseUtils.getFirestoreUserRootReference().document(user.getUid()).update("displayName", displayName).addOnCompleteListener(this, document -> {
                if (document.isSuccessful()) {
                    Toast.makeText(this, "Success updating profile", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(this, document.getException().getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        });
    }
}
