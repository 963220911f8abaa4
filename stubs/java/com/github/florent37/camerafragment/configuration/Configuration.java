package com.github.florent37.camerafragment.configuration;

/**
 * STAND-IN for the florent37 CameraFragment library (a camera device's screen, not served): the
 * camera's settings; the stand-in camera takes none.
 */
public class Configuration {

    /**
     * The library's builder has setters for the camera's settings; this one has none.
     */
    public static class Builder {
        public Configuration build() {
            return new Configuration();
        }
    }
}
