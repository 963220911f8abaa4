/*
 * Reads an email and password, and its two button handlers send them to Firebase Authentication to
 * create an account or sign in. Both handlers check the fields first and show the error message on
 * failure. On success, open() passes the user's email and uid to the next screen and closes this
 * one. Sign-in first looks up the user's Firestore document to choose between the home screen and
 * the welcome screen.
 */
package com.peltalio.velo.Auth;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseUser;
import com.peltalio.velo.Engine.CloudService.FirebaseEngine.FirebaseUtils;
import com.peltalio.velo.R;
import com.peltalio.velo.Velo.VeloHome;
import com.peltalio.velo.Velo.WelcomeActivity;

/**
 * The app's start: sign up or sign in with email and password. A new account goes on to the second
 * sign-up step; an account with a user document goes to the home.
 */
public class LoginSignUp extends AppCompatActivity {
    private EditText etEmail, etPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_sign_up);
        etEmail = findViewById(R.id.velo_login_txtEmail);
        etPassword = findViewById(R.id.velo_login_txtPassword);
    }

    public void SignUpAction(View v) {
        if (fieldsFilled()) {
            // The password is sent as typed; only the email is trimmed.
            FirebaseUtils.getFirebaseAuth().createUserWithEmailAndPassword(email(), etPassword.getText().toString()).addOnCompleteListener(this, task -> {
                if (task.isSuccessful()) {
                    // A new account always goes to WelcomeActivity without a document lookup.
                    open(WelcomeActivity.class, task.getResult().getUser());
                } else {
                    Toast.makeText(this, task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    public void SignInAction(View v) {
        if (fieldsFilled()) {
            FirebaseUtils.getFirebaseAuth().signInWithEmailAndPassword(email(), etPassword.getText().toString()).addOnCompleteListener(this, task -> {
                if (!task.isSuccessful()) {
                    Toast.makeText(this, task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                    return;
                }
                FirebaseUser user = task.getResult().getUser();
                // an account that left the second step unfinished has no user document yet
                FirebaseUtils.getFirestoreUserRootReference().document(user.getUid()).get().addOnCompleteListener(this, document ->
                        open(document.isSuccessful() && document.getResult().exists() ? VeloHome.class : WelcomeActivity.class, user));
            });
        }
    }

    private String email() {
        return etEmail.getText().toString().trim();
    }

    private boolean fieldsFilled() {
        // The email is checked after trimming, so spaces alone count as empty, while the password
        // is checked as typed.
        if (TextUtils.isEmpty(email()) || TextUtils.isEmpty(etPassword.getText())) {
            Toast.makeText(this, "Please enter your email and password!", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private void open(Class<?> screen, FirebaseUser user) {
        Intent intent = new Intent(this, screen);
        // These extra keys must match the ones the receiving screens read.
        intent.putExtra("USEREMAILLOGGEDIN", user.getEmail());
        intent.putExtra("USERIDLOGGEDIN", user.getUid());
        startActivity(intent);
        finish();
    }
}
