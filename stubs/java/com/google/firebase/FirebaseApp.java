package com.google.firebase;

import android.content.Context;

/**
 * STAND-IN for Firebase's app object (Firebase is a sign-in and cloud service, not served): gives
 * the stand-ins of auth, firestore and storage the application's context, which Firebase takes
 * from its own start-up.
 */
public class FirebaseApp {
    private static final FirebaseApp INSTANCE = new FirebaseApp();

    /**
     * Always returns the one instance. Firebase's getInstance throws IllegalStateException when
     * the default app was never initialized.
     */
    public static FirebaseApp getInstance() {
        return INSTANCE;
    }

    public Context getApplicationContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no application", e);
        }
    }
}
