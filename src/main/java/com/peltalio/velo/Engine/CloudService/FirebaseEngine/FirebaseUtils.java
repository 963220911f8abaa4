/*
 * Gives static access to the default Firebase instances, so every screen reaches auth, storage and
 * the two Firestore collections under the same names.
 */
package com.peltalio.velo.Engine.CloudService.FirebaseEngine;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.storage.FirebaseStorage;

/**
 * The app's Firebase services: sign-in, file storage, the user documents users/&lt;uid&gt; and the
 * username index usernames/&lt;username&gt;.
 */
public class FirebaseUtils {

    public static FirebaseAuth getFirebaseAuth() {
        return FirebaseAuth.getInstance();
    }

    public static FirebaseStorage getFirebaseStorage() {
        return FirebaseStorage.getInstance();
    }

    public static CollectionReference getFirestoreUserRootReference() {
        // Fixes the collection name here; LoginSignUp and EditProfileActivity build document paths
        // from it with the user's uid.
        return FirebaseFirestore.getInstance().collection("users");
    }

    public static CollectionReference getFirestoreUserNameListReference() {
        return FirebaseFirestore.getInstance().collection("usernames");
    }
}
