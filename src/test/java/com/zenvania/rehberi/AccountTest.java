/*
 * Drives the sign-up and sign-in screens through Robolectric against the stub server that AppTest
 * starts. Each test checks which screen opens next, which user id ends up in the preferences and
 * what error the user is shown. Calls to waitFor let the network answers and their main-thread
 * callbacks run before each check.
 */
package com.zenvania.rehberi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.zenvania.rehberi.example.activity.MainActivity;
import com.zenvania.rehberi.example.activity.SignInActivity;
import com.zenvania.rehberi.example.activity.SignUpActivity;
import com.zenvania.rehberi.example.util.AppData;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import libs.mjn.prettydialog.PrettyDialog;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class AccountTest extends AppTest {

    @Test
    public void signingUpSavesTheUserAndGoesHome() throws Exception {
        // The nanoTime suffix gives each run a new address, so the server never sees it as taken.
        final SignUpActivity activity = signUpForm("ali" + System.nanoTime() + "@test.example");
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // A saved id other than "0" shows that the new user was stored as signed in.
        assertFalse(AppData.getUserId(activity).equals("0"));
        // the phone number reached the server with the rest
        String profile = new OkHttpClient().newCall(new Request.Builder().url(System.getProperty("rehberi.api") + "editProfile")
                .post(new FormBody.Builder().add("user_id", AppData.getUserId(activity)).build()).build()).execute().body().string();
        // The match is on exact JSON text, so it relies on the server writing this field with no
        // spaces around the colon.
        assertTrue(profile.contains("\"user_phone\":\"0532 123 45 67\""));
    }

    @Test
    public void aBadEmailIsShownOnItsField() {
        SignUpActivity activity = signUpForm("not-an-email");
        EditText email = activity.findViewById(R.id.editText_email_register);
        // Nothing waits here: the check that sets this error runs during the click itself, before
        // any request, and no screen is started.
        assertEquals("Please Check and Enter a valid Email Address", email.getError().toString());
        assertNull(shadowOf(activity).peekNextStartedActivity());
    }

    @Test
    public void aTakenEmailOrAnErrorAnswerShowsTheErrorDialog() throws Exception {
        // This is the seed's demo user that signIn also uses, so the address is already taken.
        signUpForm("demo@rehberi.example");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof PrettyDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Once this dialog is dismissed, the isShowing check below can only pass for a dialog
        // shown by the second attempt.
        ShadowDialog.getLatestDialog().dismiss();

        // From here on, every request is answered 404, so even a new address ends in the error
        // dialog.
        serveFrom(errorAnswers());
        signUpForm("ali" + System.nanoTime() + "@test.example");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof PrettyDialog && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void signingInWithAKnownUserGoesHome() throws Exception {
        final SignInActivity activity = signIn("secret1");
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // "1" is the demo user's id in the seed data.
        assertEquals("1", AppData.getUserId(activity));
    }

    @Test
    public void aWrongPasswordKeepsTheSignInScreen() throws Exception {
        final SignInActivity activity = signIn("wrong-password");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.login_failed), ShadowToast.getTextOfLatestToast());
        // A failed sign-in leaves the screen open and stores no user id.
        assertFalse(activity.isFinishing());
        assertEquals("0", AppData.getUserId(activity));
    }

    @Test
    public void theSignUpLinkOpensSignUp() {
        // The link starts the next activity during the click itself, so no wait is needed.
        SignInActivity activity = launch(SignInActivity.class, null);
        activity.findViewById(R.id.textView_signup_login).performClick();
        assertEquals(SignUpActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
