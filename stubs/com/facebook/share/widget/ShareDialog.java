/*
 * Stand-in for the Facebook SDK's share dialog (sharing is not rebuilt here). A photo with no
 * bitmap is an error at once. Otherwise the share screen is the host's: show() starts an Intent
 * with the action SHARE_ACTION for a result, and its answer says how the share went: RESULT_OK
 * with the extra "post_id" is a success, an extra "error" is an error, anything else is a cancel.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;

public class ShareDialog {

    public static final String SHARE_ACTION = "com.facebook.SHARE";
    public static final int REQUEST_CODE = 64207;

    private final Activity activity;
    private FacebookCallback<Sharer.Result> callback;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public static boolean canShow(Class<?> contentType) {
        // The device is not checked here; the SDK looks at which share modes the device can use.
        return contentType == SharePhotoContent.class;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Sharer.Result> callback) {
        this.callback = callback;
        callbackManager.registerCallback(REQUEST_CODE, (resultCode, data) -> {
            String error = data == null ? null : data.getStringExtra("error");
            String postId = data == null ? null : data.getStringExtra("post_id");
            if (error != null) {
                callback.onError(new FacebookException(error));
            } else if (resultCode == Activity.RESULT_OK && postId != null) {
                callback.onSuccess(new Sharer.Result(postId));
            } else {
                callback.onCancel();
            }
        });
    }

    public void show(SharePhotoContent content) {
        for (SharePhoto photo : content.getPhotos()) {
            if (photo.getBitmap() == null) {
                if (callback != null) {
                    callback.onError(new FacebookException("the photo has no bitmap"));
                }
                return;
            }
        }
        // The Intent carries none of the photos, unlike the SDK, which passes the content on to
        // the share.
        activity.startActivityForResult(new Intent(SHARE_ACTION), REQUEST_CODE);
    }
}
