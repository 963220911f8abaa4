/*
 * Builds one Retrofit implementation of RetrofitService on first use and returns that same
 * instance for the rest of the process.
 */
package com.peltalio.velo.Velo.engine;

import android.os.Handler;
import android.os.Looper;

import com.peltalio.velo.R;
import com.peltalio.velo.VeloApplication;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The Velo backend, reached at the setting velo_backend_url. Answers are handed to their callbacks
 * on the main thread.
 */
public class RestClient {
    private static RetrofitService retrofitService;

    /**
     * Synchronized so that two first callers cannot build two instances; the base URL comes from
     * VeloApplication's context, so this must not run before that is set.
     */
    public static synchronized RetrofitService getRetrofitService() {
        if (retrofitService == null) {
            // Every callback is posted to the main looper, which lets callbacks such as
            // UserHistoryCallback touch fragments and views directly.
            Executor mainThread = command -> new Handler(Looper.getMainLooper()).post(command);
            retrofitService = new Retrofit.Builder()
                    .baseUrl(VeloApplication.getContext().getString(R.string.velo_backend_url))
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(mainThread)
                    .build()
                    .create(RetrofitService.class);
        }
        return retrofitService;
    }
}
