package com.google.firebase.storage;

/**
 * REPLACEMENT for Cloud Storage for Firebase (see FirebaseStorage): an upload, done at once, so
 * putFile gives its result as a plain Task of TaskSnapshot.
 */
public class UploadTask {

    public static class TaskSnapshot {
        TaskSnapshot() {
        }
    }
}
