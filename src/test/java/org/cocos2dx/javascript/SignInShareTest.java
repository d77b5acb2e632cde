/*
 * Replays Google and Facebook sign-in, account binding, sign-out and sharing. Each bridge call
 * starts a screen, answer() feeds a result back as that screen would, and the scripts that reached
 * JS are compared. Successful sign-ins come back as "google_" or "facebook_" plus the id; a cancel
 * or an error gives '0' or a fail callback.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.facebook.AccessToken;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

public class SignInShareTest extends GameTestBase {

    /** Answers the screen that the activity started last. */
    private void answer(int resultCode, Intent data) {
        // Each call takes one started intent off Robolectric's record, so every launched screen
        // gets exactly one answer. receiveResult delivers it through the activity's
        // onActivityResult.
        Intent started = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(started, resultCode, data);
    }

    private static Intent googleAccount(String id) {
        // Only the id appears in the expected scripts, as "google_" plus the id.
        return new Intent().putExtra("id", id).putExtra("email", id + "@example.com").putExtra("display_name", "Player");
    }

    @Test
    public void googleLoginAndBindReportTheAccountOrZero() {
        AppActivity.google_login("{}");
        answer(Activity.RESULT_OK, googleAccount("g1"));
        AppActivity.ttBindAccount_google("{}");
        // A canceled bind produces two scripts, google_login('0') and then ttBindAccountFail('0'),
        // as the expected list shows.
        answer(Activity.RESULT_CANCELED, null);

        assertEquals(List.of(
                "window.JSB_Android.callBack_google_login('google_g1')",
                "window.JSB_Android.callBack_ttBindAccountSuccess('google_g1')",
                "window.JSB_Android.callBack_google_login('0')",
                "window.JSB_Android.callBack_ttBindAccountFail('0')"), js());
    }

    @Test
    public void googleAutoLoginGivesTheLastSignedInAccount() {
        AppActivity.google_autoLogin("{}");
        AppActivity.google_login("{}");
        answer(Activity.RESULT_OK, googleAccount("g2"));
        AppActivity.google_autoLogin("{}");

        List<String> scripts = js();
        // Before any sign-in, autoLogin answers '0'.
        assertEquals("window.JSB_Android.callBack_google_autoLogin('0')", scripts.get(0));
        // Index 3 because the sign-in in between produced two scripts.
        assertEquals("window.JSB_Android.callBack_google_autoLogin('google_g2')", scripts.get(3));
    }

    @Test
    public void facebookLoginAndBindReportTheUserOrFail() throws Exception {
        AppActivity.facebook_login("{}");
        answer(Activity.RESULT_OK, new Intent().putExtra("user_id", "f1"));
        AppActivity.ttBindAccount_facebook("{}");
        answer(Activity.RESULT_CANCELED, null);
        AppActivity.ttBindAccount_facebook("{}");
        // An OK result carrying an "error" extra counts as failure, just like a cancel.
        answer(Activity.RESULT_OK, new Intent().putExtra("error", "network"));

        assertEquals(List.of(
                "window.JSB_Android.callBack_facebook_login('facebook_f1')",
                "window.JSB_Android.callBack_ttBindAccountSuccess('facebook_f1')",
                "window.JSB_Android.callBack_ttBindAccountFail('0')",
                "window.JSB_Android.callBack_ttBindAccountFail('0')"), js());
    }

    @Test
    public void facebookAutoLoginNeedsAnUnexpiredToken() throws Exception {
        AppActivity.facebook_login("{}");
        // No "expires" extra, and autoLogin below still finds the token valid.
        answer(Activity.RESULT_OK, new Intent().putExtra("user_id", "f2"));
        AppActivity.facebook_autoLogin("{}");
        AppActivity.facebook_login("{}");
        // An expiry of 1 ms after the epoch is already past, so the next autoLogin answers '0'.
        answer(Activity.RESULT_OK, new Intent().putExtra("user_id", "f3").putExtra("expires", 1L));
        AppActivity.facebook_autoLogin("{}");

        List<String> scripts = js();
        assertEquals("window.JSB_Android.callBack_facebook_autoLogin('facebook_f2')", scripts.get(2));
        assertEquals("window.JSB_Android.callBack_facebook_autoLogin('0')", scripts.get(5));
    }

    @Test
    public void loginoutSignsOutOfGoogleThenFacebook() throws Exception {
        AppActivity.google_login("{}");
        answer(Activity.RESULT_OK, googleAccount("g3"));
        AppActivity.loginout("{}");
        // Runs the looper so the sign-out answer has come back before autoLogin is called.
        js();
        AppActivity.google_autoLogin("{}");
        AppActivity.facebook_login("{}");
        answer(Activity.RESULT_OK, new Intent().putExtra("user_id", "f4"));
        AppActivity.loginout("{}");

        List<String> scripts = js();
        assertEquals("window.JSB_Android.callBack_loginout('0')", scripts.get(2));
        // After loginout, Google autoLogin gives '0', showing the Google sign-out took effect.
        assertEquals("window.JSB_Android.callBack_google_autoLogin('0')", scripts.get(3));
        assertEquals("window.JSB_Android.callBack_loginout('0')", scripts.get(6));
        // The Facebook sign-out must also clear the current token.
        assertNull(AccessToken.getCurrentAccessToken());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void eventShareOpensTheShareScreenOrReportsAnError() throws Exception {
        File image = new File(activity.getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        AppActivity.event_share(image.getPath());
        // Runs the looper so the share screen has been started before answer() looks for it.
        js();
        answer(Activity.RESULT_OK, new Intent().putExtra("post_id", "p1"));
        AppActivity.event_share(new File(activity.getCacheDir(), "missing.png").getPath());

        List<String> scripts = js();
        // The success text must contain p1 but may contain more around it.
        assertTrue(scripts.get(0), scripts.get(0).matches("cc\\.onFacebookShareSuccess\\('.*p1.*'\\)"));
        // A missing image gives the error callback without any screen being answered.
        assertTrue(scripts.get(1), scripts.get(1).startsWith("cc.onFacebookShareError('"));
    }
}
