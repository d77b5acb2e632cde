/*
 * A process-wide singleton that AppActivity feeds with its context, GL view and lifecycle events.
 * It keeps the context and view, and each lifecycle method has an empty body, so nothing more
 * happens after those calls.
 */
package org.cocos2dx.javascript;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

/**
 * Receives AppActivity's GL view and lifecycle. AppActivity sets up every SDK itself, so no SDK
 * is handed on from here.
 */
public class SDKWrapper {

    /**
     * Created on the first getInstance call and reused after that.
     */
    private static SDKWrapper instance;

    /**
     * Both init and setGLSurfaceView write this, so whichever runs later decides the value.
     */
    private Context context;
    private Cocos2dxGLSurfaceView glSurfaceView;

    private SDKWrapper() {

    }

    /**
     * Synchronized so that two threads making the first call together cannot create two instances.
     */
    public static synchronized SDKWrapper getInstance() {
        if (instance == null) {
            instance = new SDKWrapper();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context;
    }

    public void setGLSurfaceView(Cocos2dxGLSurfaceView view, Context context) {
        this.glSurfaceView = view;
        this.context = context;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onRestart() {
    }

    public void onStop() {
    }

    public void onStart() {
    }

    public void onBackPressed() {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    public void onSaveInstanceState(Bundle outState) {
    }
}
