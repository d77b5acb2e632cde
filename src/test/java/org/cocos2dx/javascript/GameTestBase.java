/*
 * Base for the tests. Before each test, launch builds a new AppActivity through the full
 * Robolectric lifecycle. The static helpers read what was logged, which is how tests see both the
 * analytics calls and the scripts sent to JS.
 */
package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.List;
import java.util.stream.Collectors;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Launches AppActivity as Android does; the tests play the game's JS side. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {

    ActivityController<AppActivity> controller;
    AppActivity activity;

    @Before
    public void launch() {
        // setup() takes the activity through create, start and resume, so everything done at
        // launch has run before any test body.
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
    }

    /** Runs what is posted to the main looper, then gives what was logged under the tag. */
    static List<String> logs(String tag) {
        // Billing and sign-in answers are posted to the main looper; without this idle step they
        // would not be in the log yet.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    /** The scripts that reached the game's JS. */
    static List<String> js() {
        return logs(Cocos2dxJavascriptJavaBridge.TAG);
    }
}
