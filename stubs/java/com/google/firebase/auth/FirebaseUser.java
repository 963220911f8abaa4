package com.google.firebase.auth;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * STAND-IN for Firebase Auth (see FirebaseAuth): a signed-up account.
 */
public class FirebaseUser {
    private final String email;
    private final JSONObject account;

    FirebaseUser(String email, JSONObject account) {
        this.email = email;
        this.account = account;
    }

    public String getUid() {
        return account.optString("uid");
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return account.optString("displayName", null);
    }

    public Uri getPhotoUrl() {
        String photoUrl = account.optString("photoUrl", null);
        return photoUrl == null ? null : Uri.parse(photoUrl);
    }

    /**
     * Changes are saved at once and the task is already complete, while Firebase's task completes
     * after the server answers.
     */
    public Task<Void> updateProfile(UserProfileChangeRequest request) {
        try {
            if (request.displayName != null) {
                account.put("displayName", request.displayName);
            }
            if (request.photoUri != null) {
                account.put("photoUrl", request.photoUri.toString());
            }
        } catch (JSONException e) {
            return Tasks.forException(e);
        }
        FirebaseAuth.getInstance().saveAccount(email, account);
        return Tasks.forResult(null);
    }
}
