package com.google.firebase.firestore;

/**
 * REPLACEMENT for Cloud Firestore (not served), local: collections of documents kept on the device,
 * each document a JSON file under the app's files folder, firestore/&lt;collection&gt;/&lt;id&gt;.json.
 */
public class FirebaseFirestore {

    public static FirebaseFirestore getInstance() {
        return new FirebaseFirestore();
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(collectionPath);
    }
}
