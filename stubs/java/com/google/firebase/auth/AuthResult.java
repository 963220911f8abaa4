package com.google.firebase.auth;

/**
 * STAND-IN for Firebase Auth (see FirebaseAuth): the result of a sign-in.
 */
public class AuthResult {
    private final FirebaseUser user;

    AuthResult(FirebaseUser user) {
        this.user = user;
    }

    public FirebaseUser getUser() {
        return user;
    }
}
