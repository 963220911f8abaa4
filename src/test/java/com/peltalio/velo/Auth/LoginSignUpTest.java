/*
 * Drives the LoginSignUp screen through one account's sign-up and sign-in attempts against
 * FirebaseUtils' auth and Firestore. For each attempt it checks which activity starts next or, on
 * a refusal, the latest toast. The steps share that account, so their order matters: sign-up
 * creates it, a second sign-up is refused, and sign-in leads to WelcomeActivity until a user
 * document exists, then to VeloHome.
 */
package com.peltalio.velo.Auth;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.peltalio.velo.Engine.CloudService.FirebaseEngine.FirebaseUtils;
import com.peltalio.velo.R;
import com.peltalio.velo.Screens;
import com.peltalio.velo.Velo.VeloHome;
import com.peltalio.velo.Velo.WelcomeActivity;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginSignUpTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds a fresh activity each call and clicks the button with the given label. It then idles
     * the main looper so queued results are handled before the next started activity is read; null
     * means none started.
     */
    private Intent submit(String email, String password, String button) {
        LoginSignUp login = Robolectric.buildActivity(LoginSignUp.class).setup().get();
        ((EditText) login.findViewById(R.id.velo_login_txtEmail)).setText(email);
        ((EditText) login.findViewById(R.id.velo_login_txtPassword)).setText(password);
        Screens.button(login, button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void signUpThenSignInWithItsRefusals() {
        // An empty email starts nothing and leaves the prompt toast.
        assertEquals(null, submit("", "secret1", "Sign up"));
        assertEquals("Please enter your email and password!", ShadowToast.getTextOfLatestToast());

        Intent welcome = submit("alice@velo.test", "secret1", "Sign up");
        assertEquals(WelcomeActivity.class.getName(), welcome.getComponent().getClassName());
        assertEquals("alice@velo.test", welcome.getStringExtra("USEREMAILLOGGEDIN"));
        String uid = FirebaseUtils.getFirebaseAuth().getCurrentUser().getUid();
        // The started intent carries the uid of the user now signed in.
        assertEquals(uid, welcome.getStringExtra("USERIDLOGGEDIN"));
        // The same email again is refused, so sign-up starts nothing.
        assertEquals(null, submit("alice@velo.test", "other", "Sign up"));
        assertEquals("The email address is already in use by another account.", ShadowToast.getTextOfLatestToast());

        // Signing out means the next attempts start with no current user.
        FirebaseUtils.getFirebaseAuth().signOut();
        assertEquals(null, submit("alice@velo.test", "wrong", "Sign in"));
        assertEquals("The password is invalid or the user does not have a password.", ShadowToast.getTextOfLatestToast());
        // the second step is not done yet: no user document
        assertEquals(WelcomeActivity.class.getName(), submit("alice@velo.test", "secret1", "Sign in").getComponent().getClassName());

        // Writing the user document is what moves sign-in from WelcomeActivity to VeloHome.
        FirebaseUtils.getFirestoreUserRootReference().document(uid).set(Map.of("username", "alice"));
        Intent home = submit("alice@velo.test", "secret1", "Sign in");
        assertEquals(VeloHome.class.getName(), home.getComponent().getClassName());
        assertEquals(uid, home.getStringExtra("USERIDLOGGEDIN"));
    }
}
