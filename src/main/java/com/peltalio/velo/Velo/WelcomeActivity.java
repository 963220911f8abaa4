/*
 * Completes sign-up for the user named in the launching intent by claiming a username, setting a
 * display name and uploading a profile photo. SignUpStep2Action checks the fields, looks up the
 * lowercased username in the username list, uploads the photo, fetches its download URL and
 * updates the auth profile. It then writes the username entry and the user document, and only a
 * successful user document write moves on to VeloHome. The picked photo's Uri comes back through
 * onActivityResult, and both the Uri and the typed text survive recreation through the saved
 * state. Logging out signs the user out of Firebase and Facebook and returns to LoginSignUp.
 */
package com.peltalio.velo.Velo;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.peltalio.velo.Auth.LoginSignUp;
import com.peltalio.velo.Engine.CloudService.FirebaseEngine.FirebaseUtils;
import com.peltalio.velo.Engine.CloudService.FirebaseEngine.UserDataModel;
import com.peltalio.velo.Engine.PermissionHandler;
import com.peltalio.velo.R;
import com.facebook.login.LoginManager;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.UserProfileChangeRequest;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.Map;

public class WelcomeActivity extends AppCompatActivity {

    private EditText etusername, etdisplayname;
    /**
     * Collection of taken usernames, keyed by username; if a document exists under a name, that
     * name is in use.
     */
    private CollectionReference usernameList = FirebaseUtils.getFirestoreUserNameListReference();
    /**
     * Set in onCreate from the uid extra; this is the user's own profile document.
     */
    private DocumentReference rootUserData;
    private ProgressBar pb;
    /**
     * Request code that links the picker started in ChooseProfileImage to its result in
     * onActivityResult.
     */
    private final static int RC_PHOTO_PICKER = 2;
    /**
     * Null until a photo is picked or restored, and sign-up will not continue while it is null.
     */
    private Uri selectedImageUri;
    private StorageReference userStorageReference;
    private FirebaseStorage mFirebaseStorage;
    CircleImageView photoImageView;
    TextView tvMail;
    String uid, umail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        etusername = findViewById(R.id.velo_welcome_txtUsername);
        etdisplayname = findViewById(R.id.velo_welcome_txtDisplayname);

        // Restores typed text and the picked photo's Uri after recreation.
        if (savedInstanceState != null) {
            etusername.setText(savedInstanceState.getString("txUsername"));
            etdisplayname.setText(savedInstanceState.getString("txDisplayName"));
            selectedImageUri = savedInstanceState.getParcelable("photoUri");
        }

        Intent i = getIntent();
        // Both extras come from the launching activity; uid names both the user document and the
        // storage folder.
        umail = i.getStringExtra("USEREMAILLOGGEDIN");
        uid = i.getStringExtra("USERIDLOGGEDIN");
        tvMail = findViewById(R.id.velo_welcome_textEmail);
        tvMail.setText("Hi," + umail);
        rootUserData = FirebaseUtils.getFirestoreUserRootReference().document(uid);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes and cancelled picks leave any earlier choice in place.
        if (requestCode == RC_PHOTO_PICKER && resultCode == RESULT_OK) {
            selectedImageUri = data.getData();
            photoImageView = findViewById(R.id.iv_su2_profilPicture);
            photoImageView.setImageURI(selectedImageUri);
        }
    }

    public void SignUpStep2Action(View v) {
        // Lowercasing makes both the availability check and the stored key ignore case, so "Ana"
        // and "ana" count as the same name.
        final String username = etusername.getText().toString().trim().toLowerCase();
        final String displayName = etdisplayname.getText().toString().trim();

        if (TextUtils.isEmpty(username)) {
            Toast.makeText(WelcomeActivity.this, "Please enter a username!", Toast.LENGTH_SHORT).show();
            return;
        }
        // The username is one document id, and a slash would make it a path.
        if (username.contains("/")) {
            Toast.makeText(WelcomeActivity.this, "Please enter a username without /!", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(displayName)) {
            Toast.makeText(WelcomeActivity.this, "Please enter your full name!", Toast.LENGTH_SHORT).show();
            return;
        }

        // The signed-in user is read here, and the callbacks below use it for the profile update
        // and the user document.
        final FirebaseUser user = FirebaseUtils.getFirebaseAuth().getCurrentUser();
        pb = findViewById(R.id.velo_welcome_pb);
        pb.setVisibility(View.VISIBLE);

        // A successful read of a missing document means the name is free; a failed read shows its
        // error and stops before any upload.
        usernameList.document(username).get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
            @Override
            public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                if (task.isSuccessful()) {
                    DocumentSnapshot document = task.getResult();
                    if (document.exists()) {
                        Toast.makeText(WelcomeActivity.this, "Username is unavailable! Please choose another one!", Toast.LENGTH_SHORT).show();
                        pb.setVisibility(View.INVISIBLE);
                    } else {
                        pb.setVisibility(View.INVISIBLE);
                        // The photo is checked only after the username lookup, and the progress
                        // bar is already hidden when this branch returns.
                        if (selectedImageUri == null) {
                            Toast.makeText(WelcomeActivity.this, "Please choose a profile picture! Tell the world who you are.", Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            mFirebaseStorage = FirebaseUtils.getFirebaseStorage();
                            // The photo is stored under users/<uid>/profile and named by the last
                            // path segment of the picked Uri.
                            userStorageReference = mFirebaseStorage.getReference().child("users").child(uid).child("profile");
                            final StorageReference photoRef = userStorageReference.child(selectedImageUri.getLastPathSegment());
                            pb.setVisibility(View.VISIBLE);
                            photoRef.putFile(selectedImageUri).continueWithTask(new Continuation<UploadTask.TaskSnapshot, Task<Uri>>() {
                                @Override
                                public Task<Uri> then(@NonNull Task<UploadTask.TaskSnapshot> task) throws Exception {
                                    // Rethrowing makes the chained task fail with the upload's own
                                    // exception. As a result, the download URL is requested only
                                    // after a successful upload, and failures reach the failure
                                    // listener below.
                                    if (!task.isSuccessful()) {
                                        throw task.getException();
                                    }
                                    return photoRef.getDownloadUrl();
                                }
                            }).addOnSuccessListener(WelcomeActivity.this, new OnSuccessListener<Uri>() {
                                @Override
                                public void onSuccess(Uri downloadUri) {
                                    // The download URL, not the local Uri, becomes the profile
                                    // photo.
                                    UserProfileChangeRequest profileUpdates = new UserProfileChangeRequest.Builder()
                                            .setDisplayName(displayName)
                                            .setPhotoUri(downloadUri)
                                            .build();
                                    // The profile is updated before the documents are written,
                                    // because the user document reads the display name and photo
                                    // URL back from the user.
                                    user.updateProfile(profileUpdates)
                                            .addOnCompleteListener(new OnCompleteListener<Void>() {
                                                @Override
                                                public void onComplete(@NonNull Task<Void> task) {
                                                    if (task.isSuccessful()) {
                                                        Map<String, Object> m = new HashMap<>();
                                                        m.put("fullname", displayName);
                                                        m.put("uid", uid);

                                                        // This write is not waited on: its failure only
                                                        // shows a toast, and the user document write below
                                                        // starts regardless.
                                                        usernameList.document(username).set(m).addOnFailureListener(new OnFailureListener() {
                                                            @Override
                                                            public void onFailure(@NonNull Exception e) {
                                                                Toast.makeText(WelcomeActivity.this, "Error Updating Username", Toast.LENGTH_SHORT).show();
                                                            }
                                                        });

                                                        UserDataModel ud = new UserDataModel(user.getUid(), username, user.getDisplayName(), user.getEmail(), user.getPhotoUrl().toString(), "");

                                                        rootUserData.set(ud).addOnSuccessListener(new OnSuccessListener<Void>() {
                                                            @Override
                                                            public void onSuccess(Void aVoid) {
                                                                pb.setVisibility(View.INVISIBLE);
                                                                Toast.makeText(WelcomeActivity.this, "Success updating profile", Toast.LENGTH_SHORT).show();
                                                                // Passes on the same id and email extras this
                                                                // activity received, then finishes so that Back does
                                                                // not return to this step.
                                                                final Intent intent = new Intent(getApplicationContext(), VeloHome.class);
                                                                intent.putExtra("USERIDLOGGEDIN", user.getUid());
                                                                intent.putExtra("USEREMAILLOGGEDIN", user.getEmail());
                                                                startActivity(intent);
                                                                finish();
                                                            }
                                                        }).addOnFailureListener(new OnFailureListener() {
                                                            @Override
                                                            public void onFailure(@NonNull Exception e) {
                                                                pb.setVisibility(View.INVISIBLE);
                                                                Toast.makeText(WelcomeActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                                                            }
                                                        });

                                                    } else {
                                                        Toast.makeText(WelcomeActivity.this, task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                                                        pb.setVisibility(View.INVISIBLE);
                                                    }
                                                }
                                            });
                                }
                            }).addOnFailureListener(WelcomeActivity.this, new OnFailureListener() {
                                @Override
                                public void onFailure(@NonNull Exception e) {
                                    // A failed upload or download URL fetch ends the attempt here.
                                    pb.setVisibility(View.INVISIBLE);
                                    Toast.makeText(WelcomeActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
                } else {
                    Toast.makeText(WelcomeActivity.this, task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                    pb.setVisibility(View.INVISIBLE);
                }
            }

        });

    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        try {
            photoImageView = findViewById(R.id.iv_su2_profilPicture);
            // onRestoreInstanceState runs after onCreate, so selectedImageUri already holds the
            // restored value here; errors while loading the image are only logged.
            Glide.with(this).load(selectedImageUri).into(photoImageView);
        } catch (Exception e) {
            Log.e("Restore Instance WA", e.getMessage());
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Text is saved trimmed, so restored fields lose any leading and trailing spaces.
        savedInstanceState.putString("txUsername", etusername.getText().toString().trim());
        savedInstanceState.putString("txDisplayName", etdisplayname.getText().toString().trim());
        savedInstanceState.putParcelable("photoUri", selectedImageUri);
    }

    public void ChooseProfileImage(View v) {
        PermissionHandler perm = new PermissionHandler();

        // Nothing opens unless the storage permission check passes.
        if (perm.isStoragePermissionGranted(this)) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            // The picker offers only JPEG images that are stored on the device.
            intent.setType("image/jpeg");
            intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
            startActivityForResult(Intent.createChooser(intent, "Complete action using"), RC_PHOTO_PICKER);
        }
    }

    public void LogoutFromRegStep2(View v) {
        FirebaseUtils.getFirebaseAuth().signOut();
        LoginManager.getInstance().logOut();

        Intent o = new Intent(this, LoginSignUp.class);
        startActivity(o);
        // Finishing after starting LoginSignUp removes this step from the back stack.
        finish();
    }
}
