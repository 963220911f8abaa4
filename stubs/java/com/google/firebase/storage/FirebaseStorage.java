package com.google.firebase.storage;

/**
 * REPLACEMENT for Cloud Storage for Firebase (not served), local: files kept on the device under
 * the app's files folder, storage/&lt;path&gt;.
 */
public class FirebaseStorage {

    public static FirebaseStorage getInstance() {
        return new FirebaseStorage();
    }

    public StorageReference getReference() {
        return new StorageReference("");
    }
}
