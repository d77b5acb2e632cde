/*
 * Stand-in for the Cocos2d-x engine's JavaScript bridge (the JS engine is not rebuilt here): each
 * script that would run in the game's JS is logged at INFO under the tag "Cocos2dxJS".
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {

    public static final String TAG = "Cocos2dxJS";

    public static void evalString(String script) {
        Log.i(TAG, script);
    }
}
