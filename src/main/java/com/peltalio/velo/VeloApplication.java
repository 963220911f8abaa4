/*
 * Stores the application in a static field when the process starts, so static code can read
 * resources.
 */
package com.peltalio.velo;

import android.app.Application;
import android.content.Context;

/**
 * Keeps the application context for the parts that have none at hand, such as RestClient reading
 * its settings.
 */
public class VeloApplication extends Application {
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        // Until this runs, getContext returns null.
        context = this;
    }

    public static Context getContext() {
        return context;
    }
}
