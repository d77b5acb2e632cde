/*
 * Calls AppActivity's static bridge methods as the game's JS would and checks what came out:
 * scripts sent to JS, Firebase Analytics log lines, vibrator durations and files extracted from
 * the OBB. GameTestBase gives each test a freshly set-up activity. logs() and js() run the main
 * looper before reading, so any answers that were posted have already run. They return every line
 * logged under the tag since the test began, so list indices count all earlier output.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Vibrator;
import android.view.ViewGroup;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONException;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

public class AppActivityTest extends GameTestBase {

    @Test
    public void startShowsTheGameViewAndConnectsBillingUntilDestroyed() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The GL view must be the first child of the content view, which shows that setup put the
        // game view in place.
        assertTrue(content.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
        // Billing is ready as soon as setup ends, so the activity starts the connection during
        // launch, and destroying the activity must end it.
        assertTrue(GoogleBillingManager.getInstance().isReady());

        controller.pause().stop().destroy();
        assertFalse(GoogleBillingManager.getInstance().isReady());
    }

    @Test
    public void daxiBaseSetsKnownPropertiesAndTheUserId() throws JSONException {
        // Three handled keys plus an extra one: in the expected calls, user_id goes to setUserId
        // rather than setUserProperty, and the extra key is dropped.
        AppActivity.daxi_base("{\"country\":\"CN\",\"level\":12,\"user_id\":\"u1\",\"unknown\":\"x\"}");

        List<String> calls = logs(FirebaseAnalytics.TAG);
        // Comparing lists fixes the exact order of the calls, not just which calls were made.
        assertEquals(List.of("setUserProperty country=CN", "setUserId u1", "setUserProperty level=12"), calls);
    }

    @Test
    public void daxiEventLogsTheActionsParameters() throws JSONException {
        // order_pay keeps order_id, recharge_amount and role_id and drops "other". The expected
        // maps list their keys in alphabetical order.
        AppActivity.daxi_event("{\"action\":\"order_pay\",\"role_id\":\"r1\",\"order_id\":\"o1\",\"recharge_amount\":6.5,\"other\":\"x\"}");
        AppActivity.daxi_event("{\"action\":\"levelup\",\"role_id\":\"r1\",\"level\":\"7\"}");
        // The expected output keeps only sku1, showing just its item_id.
        AppActivity.daxi_event("{\"action\":\"purchase\",\"role_id\":\"r1\",\"currency\":\"USD\",\"value\":0.99,"
                + "\"items\":[{\"item_id\":\"sku1\",\"price\":1},{\"item_id\":\"sku2\"}]}");
        // An action the code does not handle still logs an event, but with role_id only; its level
        // is not passed on.
        AppActivity.daxi_event("{\"action\":\"dance\",\"role_id\":\"r1\",\"level\":\"7\"}");

        assertEquals(List.of(
                "logEvent order_pay {order_id=o1, recharge_amount=6.5, role_id=r1}",
                "logEvent levelup {level=7, role_id=r1}",
                "logEvent purchase {currency=USD, items=[{item_id=sku1}], role_id=r1, value=0.99}",
                "logEvent dance {role_id=r1}"), logs(FirebaseAnalytics.TAG));
        // This input has no role_id and a level that is not a number, so the call must throw
        // JSONException rather than log anything.
        assertThrows(JSONException.class, () -> AppActivity.daxi_event("{\"action\":\"levelup\",\"level\":\"high\"}"));
    }

    @Test
    public void guestLoginSendsTheSameStoredIdEveryTime() {
        AppActivity.guest_login("{}");
        AppActivity.guest_login("{}");
        // A second activity is set up before the third call, so the id must outlast an activity
        // instance.
        Robolectric.buildActivity(AppActivity.class).setup();
        AppActivity.guest_login("{}");

        List<String> scripts = js();
        assertEquals(3, scripts.size());
        // 36 characters of lowercase hex and dashes, the shape that UUID.toString() produces.
        assertTrue(scripts.get(0).matches("window\\.JSB_Android\\.send_guest_login_success\\('[0-9a-f-]{36}'\\)"));
        assertEquals(scripts.get(0), scripts.get(1));
        assertEquals(scripts.get(0), scripts.get(2));
    }

    @Test
    public void unzipExtractsTheObbOnceAndFailsWithoutIt() throws Exception {
        // The folder the OBB is extracted into. The test deletes it at the start and deletes its
        // parent at the end.
        File target = new File("/data/data/com.hbsk.zgqdj.android.daxi/files/obb/res");
        // Registers an external storage folder so that the OBB path used below can be created.
        ShadowEnvironment.addExternalDir("sdcard");
        try {
            // Removing the target first means leftovers from an earlier run cannot decide the
            // first result.
            delete(target);
            // With no OBB file present, unzip reports failure with '0'.
            AppActivity.unzip("");
            assertEquals(List.of("window.JSB_Android.callBack_unzipFail('0')"), js());

            File obb = new File(activity.getObbFilepath());
            obb.getParentFile().mkdirs();
            try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(obb))) {
                // A directory entry comes first, and the files sit in nested folders, so
                // extraction has to create the folders they need.
                zip.putNextEntry(new ZipEntry("img/"));
                zip.putNextEntry(new ZipEntry("img/a.txt"));
                zip.write("first".getBytes());
                zip.putNextEntry(new ZipEntry("js/main/b.txt"));
                zip.write("second".getBytes());
            }
            AppActivity.unzip("");
            assertEquals("window.JSB_Android.callBack_unzipSuccess('0')", js().get(1));
            assertEquals("first", Files.readString(new File(target, "img/a.txt").toPath()));
            assertEquals("second", Files.readString(new File(target, "js/main/b.txt").toPath()));

            // The target now exists, so a second unzip fails: extraction happens only once.
            AppActivity.unzip("");
            assertEquals("window.JSB_Android.callBack_unzipFail('0')", js().get(2));

            // Removing the target lets the next unzip try again, this time with an archive whose
            // only entry climbs out through "../".
            delete(target);
            try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(obb))) {
                zip.putNextEntry(new ZipEntry("../outside.txt"));
                zip.write("third".getBytes());
            }
            AppActivity.unzip("");
            assertEquals("window.JSB_Android.callBack_unzipFail('0')", js().get(3));
            // "../outside.txt" resolved against target lands in target's parent, so the file must
            // not appear there.
            assertFalse(new File(target.getParentFile(), "outside.txt").exists());
        } finally {
            delete(target.getParentFile());
        }
    }

    @Test
    public void vibrationsLastFourHundredAndFifteenMilliseconds() {
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        AppActivity.vibrateLong("");
        // Reading the duration after each call shows the long vibration takes 400 ms and the short
        // one 15 ms.
        assertEquals(400, shadowOf(vibrator).getMilliseconds());
        AppActivity.vibrateShort("");
        assertEquals(15, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    public void trackEventLogsTheName() {
        AppActivity.tt_trackEvent("tutorial_done");
        // contains rather than equals, because other lines may be logged under the same tag.
        assertTrue(logs(AppActivity.TAG).contains("tutorial_done"));
    }

    /**
     * Files.walk lists each folder before its contents. Reverse order puts contents first
     * (res/img/a.txt sorts after res/img), so every folder is empty by the time it is deleted.
     */
    private static void delete(File dir) throws Exception {
        if (dir.exists()) {
            try (Stream<java.nio.file.Path> paths = Files.walk(dir.toPath())) {
                paths.sorted(Comparator.reverseOrder()).map(java.nio.file.Path::toFile).forEach(File::delete);
            }
        }
    }
}
