package com.google.firebase.firestore;

/**
 * REPLACEMENT for Cloud Firestore (see FirebaseFirestore): a collection of documents.
 */
public class CollectionReference {
    private final String path;

    CollectionReference(String path) {
        this.path = path;
    }

    public DocumentReference document(String documentPath) {
        // The path is not checked. Firebase throws IllegalArgumentException for a path that names
        // no document, such as an empty one.
        return new DocumentReference(path + "/" + documentPath);
    }
}
