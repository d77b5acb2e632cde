/*
 * Asserts nothing and only fails if a call throws. It launches the activity, replays the calls
 * from the system property, then runs the lifecycle down to destroy.
 */
package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: Robolectric, as Android, launches AppActivity; then, as the game's JS does through the
 * engine's bridge, each "method:argument" of the system property "calls" (separated by ";") is
 * called with its one String argument. The log, with what reached the JS, goes to stdout.
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {

    @Test
    public void start() throws Exception {
        // Sends the Android log to stdout so the run's output can be seen.
        ShadowLog.stream = System.out;
        ShadowEnvironment.addExternalDir("sdcard");
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        // For example, -Dcalls="vibrateShort:;queryGoogleSku:gem_a|gem_b" makes two calls. An
        // unset property splits to one empty string, which is skipped.
        for (String call : System.getProperty("calls", "").split(";")) {
            if (call.isEmpty()) {
                continue;
            }
            // A limit of 2 keeps any later colons inside the argument, so "unzip:a:b" passes
            // "a:b".
            String[] parts = call.split(":", 2);
            // Needs a public static method taking one String. Any other name throws
            // NoSuchMethodException and fails the run.
            AppActivity.class.getMethod(parts[0], String.class).invoke(null, parts.length > 1 ? parts[1] : "");
            // Runs posted answers before the next call, so output appears in call order.
            shadowOf(Looper.getMainLooper()).idle();
        }
        controller.pause().stop().destroy();
    }
}
