/*
 * Stand-in for the Facebook SDK's login manager (sign-in is not rebuilt here). The login screen is
 * the host's: l() starts an Intent with the action LOGIN_ACTION for a result, and its answer says
 * how the login went: RESULT_OK with the extra "user_id" (and "expires", ms since the epoch) is a
 * login, an extra "error" is an error, anything else is a cancel.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {

    public static final String LOGIN_ACTION = "com.facebook.LOGIN";
    public static final int REQUEST_CODE = 64206;

    private static LoginManager instance;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(REQUEST_CODE, (resultCode, data) -> {
            String error = data == null ? null : data.getStringExtra("error");
            String userId = data == null ? null : data.getStringExtra("user_id");
            if (error != null) {
                callback.onError(new FacebookException(error));
            } else if (resultCode == Activity.RESULT_OK && userId != null) {
                AccessToken token = new AccessToken(userId, data.getLongExtra("expires", Long.MAX_VALUE));
                AccessToken.setCurrentAccessToken(token);
                callback.onSuccess(new LoginResult(token));
            } else {
                callback.onCancel();
            }
        });
    }

    /** Starts the login screen asking for the permissions. */
    public void l(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent(LOGIN_ACTION).putStringArrayListExtra("permissions", new ArrayList<>(permissions));
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /** Logs out: no current token. */
    public void m() {
        // Only the token is cleared here; the SDK's logout also clears the current profile.
        AccessToken.setCurrentAccessToken(null);
    }
}
