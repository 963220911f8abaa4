/*
 * Is an immutable value object: all six fields are set once through the constructor and have only
 * getters, so a changed profile needs a new instance. Nothing here checks for null or empty
 * values; each is held as given.
 */
package com.peltalio.velo.Engine.CloudService.FirebaseEngine;

/**
 * A user document, users/&lt;uid&gt;; each getter names a field.
 */
public class UserDataModel {
    private final String uid;
    private final String username;
    private final String displayName;
    private final String email;
    private final String photoUrl;
    private final String bio;

    public UserDataModel(String uid, String username, String displayName, String email, String photoUrl, String bio) {
        this.uid = uid;
        this.username = username;
        this.displayName = displayName;
        this.email = email;
        this.photoUrl = photoUrl;
        this.bio = bio;
    }

    public String getUid() {
        return uid;
    }

    public String getUsername() {
        return username;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getEmail() {
        return email;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public String getBio() {
        return bio;
    }
}
