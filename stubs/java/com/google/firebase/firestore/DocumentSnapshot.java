package com.google.firebase.firestore;

import java.util.Map;

/**
 * REPLACEMENT for Cloud Firestore (see FirebaseFirestore): a document as it was read; its data is
 * null when it does not exist.
 */
public class DocumentSnapshot {
    private final Map<String, Object> data;

    DocumentSnapshot(Map<String, Object> data) {
        this.data = data;
    }

    public boolean exists() {
        return data != null;
    }

    public Map<String, Object> getData() {
        return data;
    }
}
