/*
 * A Retrofit callback that takes the backend's history list and passes its items to
 * YoutubeMultipleVideoList for their YouTube details. When those details return, it hands the list
 * and a new VideoListByIDAdapterHz to the fragment's setters, then attaches that adapter to the
 * velo_home_cardview list. Both steps are asynchronous, so the fragment is checked before each
 * use.
 */
package com.peltalio.velo.Velo;

import android.util.Log;

import androidx.recyclerview.widget.RecyclerView;

import com.peltalio.velo.R;
import com.peltalio.velo.Velo.adapter.VideoListByIDAdapterHz;
import com.peltalio.velo.Velo.datamodel.VideoListRestAPI;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fills the home's watch history row: the backend's history of the user, with each video's
 * YouTube details.
 */
public class UserHistoryCallback implements Callback<VideoListRestAPI> {
    private final VeloHomeFragment fragment;

    public UserHistoryCallback(VeloHomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(Call<VideoListRestAPI> call, Response<VideoListRestAPI> response) {
        // An error status leaves the body null, and a detached fragment has no activity to take a
        // context from; either case only logs.
        if (response.body() == null || fragment.getActivity() == null) {
            Log.e("UserHistory", "no history: " + response.code());
            return;
        }
        new YoutubeMultipleVideoList(fragment.getActivity().getApplicationContext(), response.body().items, (output, outputDetail) -> {
            // The YouTube fetch ends later, and the fragment's view may be gone by then.
            if (fragment.getView() != null) {
                fragment.setListvideosHistory(output);
                fragment.setMAdapterHistory(new VideoListByIDAdapterHz(output));
                ((RecyclerView) fragment.getView().findViewById(R.id.velo_home_cardview)).setAdapter(fragment.getMAdapterHistory());
            }
        }).execute();
    }

    @Override
    public void onFailure(Call<VideoListRestAPI> call, Throwable t) {
        Log.e("UserHistory", "no history", t);
    }
}
