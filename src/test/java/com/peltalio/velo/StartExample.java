/*
 * Starts the login-or-sign-up launcher against the running stub server and prints its title and
 * then every text view on it, depth first. Text views with no text print their hint instead.
 */
package com.peltalio.velo;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peltalio.velo.Auth.LoginSignUp;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start, as the README gives it: the stub server runs and the launcher opens; this
 * prints what its screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Rule
    public final StubServerRule server = new StubServerRule();

    @Test
    public void openTheLauncher() {
        // visible() attaches the window, so the views are laid out as they are on a device.
        LoginSignUp launcher = Robolectric.buildActivity(LoginSignUp.class).setup().visible().get();
        System.out.println("== " + launcher.getTitle());
        print(launcher.findViewById(android.R.id.content));
    }

    private static void print(View view) {
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // EditText and Button are TextViews too, so inputs print their hint while empty and
            // buttons print their label.
            System.out.println("[" + view.getClass().getSimpleName() + "] " + (text.length() > 0 ? text.getText() : text.getHint()));
        } else if (view instanceof ViewGroup) {
            // Children are walked in order, so the printout follows the layout's order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
