package com.google.firebase.auth;

import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * STAND-IN for Firebase Auth (a sign-in service, not rebuilt here): accounts are kept on the device,
 * in the app's preferences, each with a hash of its password and a user id made from its email.
 * Signing up with a taken email, or in with an unknown email or a wrong password, fails the task.
 */
public class FirebaseAuth {
    private static final String CURRENT = "current";

    public static FirebaseAuth getInstance() {
        return new FirebaseAuth();
    }

    private SharedPreferences accounts() {
        return FirebaseApp.getInstance().getApplicationContext().getSharedPreferences("firebase-auth-standin", 0);
    }

    public Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        if (accounts().contains(email)) {
            // Failures here are plain Exceptions. Checks for Firebase's
            // FirebaseAuthUserCollisionException, FirebaseAuthInvalidUserException or
            // FirebaseAuthInvalidCredentialsException won't match them.
            return Tasks.forException(new Exception("The email address is already in use by another account."));
        }
        // No email format or password length is checked, while Firebase rejects passwords under
        // six characters with FirebaseAuthWeakPasswordException.
        JSONObject account = new JSONObject();
        try {
            account.put("uid", UUID.nameUUIDFromBytes(email.getBytes(StandardCharsets.UTF_8)).toString());
            account.put("password", hash(password));
        } catch (JSONException e) {
            return Tasks.forException(e);
        }
        saveAccount(email, account);
        return signInWithEmailAndPassword(email, password);
    }

    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        JSONObject account = account(email);
        if (account == null) {
            return Tasks.forException(new Exception("There is no user record corresponding to this identifier."));
        }
        if (!account.optString("password").equals(hash(password))) {
            return Tasks.forException(new Exception("The password is invalid or the user does not have a password."));
        }
        accounts().edit().putString(CURRENT, email).apply();
        // The returned task is already complete, whereas Firebase's task finishes later, after a
        // network call.
        return Tasks.forResult(new AuthResult(new FirebaseUser(email, account)));
    }

    public FirebaseUser getCurrentUser() {
        String email = accounts().getString(CURRENT, null);
        return email == null ? null : new FirebaseUser(email, account(email));
    }

    public void signOut() {
        accounts().edit().remove(CURRENT).apply();
    }

    void saveAccount(String email, JSONObject account) {
        accounts().edit().putString(email, account.toString()).apply();
    }

    private JSONObject account(String email) {
        try {
            String account = accounts().getString(email, null);
            return account == null ? null : new JSONObject(account);
        } catch (JSONException e) {
            return null;
        }
    }

    private static String hash(String password) {
        try {
            return new BigInteger(1, MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8))).toString(16);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
