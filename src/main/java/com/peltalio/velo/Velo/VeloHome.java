/*
 * Hosts VeloHomeFragment as the whole content of the screen.
 */
package com.peltalio.velo.Velo;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The home screen of a signed-in user, shown by VeloHomeFragment.
 */
public class VeloHome extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A restored state already holds the earlier fragment, so adding another here would stack
        // a second copy.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().replace(android.R.id.content, new VeloHomeFragment()).commit();
        }
    }
}
