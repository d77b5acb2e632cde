/*
 * Stand-in for Google sign-in (sign-in is not rebuilt here). The account picker is the host's: its
 * answer carries the account in the extras "id", "email" and "display_name"; with no id it fails
 * with the extra "status" as status code (12501, cancelled, when it gives none). The last signed-in
 * account is kept in the app's SharedPreferences.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class GoogleSignIn {

    public static final int CANCELED = 12501;

    private static Context context;

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        context = activity.getApplicationContext();
        // The options are ignored here, so asking for the email changes nothing; the SDK's client
        // requests what the options name.
        return new GoogleSignInClient();
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        SharedPreferences preferences = preferences(context);
        String id = preferences.getString("id", null);
        if (id == null) {
            return null;
        }
        return new GoogleSignInAccount(id, preferences.getString("email", null), preferences.getString("display_name", null));
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String id = data == null ? null : data.getStringExtra("id");
        if (id == null) {
            int status = data == null ? CANCELED : data.getIntExtra("status", CANCELED);
            return new Task<>(null, new ApiException(status));
        }
        GoogleSignInAccount account = new GoogleSignInAccount(id, data.getStringExtra("email"), data.getStringExtra("display_name"));
        keep(account);
        return new Task<>(account, null);
    }

    /** Keeps the account as the last signed-in one; null forgets it. */
    static void keep(GoogleSignInAccount account) {
        SharedPreferences.Editor editor = preferences(context).edit().clear();
        if (account != null) {
            editor.putString("id", account.q()).putString("email", account.j()).putString("display_name", account.s());
        }
        editor.apply();
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("google_sign_in", Context.MODE_PRIVATE);
    }
}
