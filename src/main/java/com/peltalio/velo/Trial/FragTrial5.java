/*
 * An empty fragment whose only member is a nested interface that lets its host activity receive a
 * Uri.
 */
package com.peltalio.velo.Trial;

import android.net.Uri;

import androidx.fragment.app.Fragment;

/**
 * A trial screen's fragment; the activity that hosts it hears its interactions.
 */
public class FragTrial5 extends Fragment {

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
