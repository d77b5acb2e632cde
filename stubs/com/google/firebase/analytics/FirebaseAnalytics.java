/*
 * Stand-in for Firebase Analytics (the analytics service is not rebuilt here): it sends nothing
 * and logs each call at INFO under the tag "FirebaseAnalytics", with every value it was given.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;

import java.util.Arrays;
import java.util.TreeSet;

public class FirebaseAnalytics {

    public static final String TAG = "FirebaseAnalytics";

    private static FirebaseAnalytics instance;

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void setUserProperty(String name, String value) {
        Log.i(TAG, "setUserProperty " + name + "=" + value);
    }

    public void setUserId(String id) {
        Log.i(TAG, "setUserId " + id);
    }

    public void logEvent(String name, Bundle params) {
        // Firebase accepts a null Bundle and drops events with invalid names; here every call is
        // logged as given, and a null Bundle throws in show().
        Log.i(TAG, "logEvent " + name + " " + show(params));
    }

    /** Shows a Bundle as {key=value, ...} in key order, with arrays of Bundles shown inside. */
    private static String show(Bundle bundle) {
        StringBuilder text = new StringBuilder("{");
        for (String key : new TreeSet<>(bundle.keySet())) {
            Object value = bundle.get(key);
            if (value instanceof Parcelable[]) {
                value = Arrays.stream((Parcelable[]) value)
                        .map(item -> item instanceof Bundle ? show((Bundle) item) : String.valueOf(item))
                        .toList();
            }
            text.append(text.length() > 1 ? ", " : "").append(key).append('=').append(value);
        }
        return text.append('}').toString();
    }
}
