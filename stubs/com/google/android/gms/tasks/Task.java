/*
 * Stand-in for Google Play services' task (the services are not rebuilt here): a task that has
 * already completed, with a result or a failure.
 */
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class Task<TResult> {

    private final TResult result;
    private final Exception failure;

    public Task(TResult result, Exception failure) {
        this.result = result;
        this.failure = failure;
    }

    /** Returns the result, or throws the failure when it is an X. */
    public <X extends Throwable> TResult getResult(Class<X> failureType) throws X {
        if (failureType.isInstance(failure)) {
            throw failureType.cast(failure);
        }
        if (failure != null) {
            // Other failures come as IllegalStateException here; Play services wraps them in
            // RuntimeExecutionException.
            throw new IllegalStateException(failure);
        }
        return result;
    }

    /** Calls the listener on the main looper. */
    public Task<TResult> addOnCompleteListener(Activity activity, final OnCompleteListener<TResult> listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(this));
        return this;
    }
}
