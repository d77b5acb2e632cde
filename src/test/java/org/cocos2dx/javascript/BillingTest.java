/*
 * Checks AppActivity's billing bridge calls against the BillingClient on the test classpath, which
 * sells only what addProduct added and answers paid only after setPaid(true). The @After call
 * resets the paid flag, so a paid test cannot affect the next one. Results are read from the
 * scripts that reached JS.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;

import java.util.List;

import org.junit.After;
import org.junit.Test;

public class BillingTest extends GameTestBase {

    @After
    public void unpaid() {
        BillingClient.setPaid(false);
    }

    @Test
    public void queryGoogleSkuReportsTheKnownProducts() {
        // 990000 micros is 0.99, the figure that appears in the script sent to JS.
        BillingClient.addProduct("gem_a", "USD", 990000, "$0.99");
        BillingClient.addProduct("gem_b", "EUR", 1990000, "€1.99");
        AppActivity.queryGoogleSku("gem_a|gem_b");
        AppActivity.queryGoogleSku("none_x|none_y");
        // A mix of a known and an unknown id expects tryPayFail, not a shorter product list.
        AppActivity.queryGoogleSku("gem_a|none_x");

        // Traced: the first product's formatted price "$0.99" comes first, then each product as
        // id|currency|micros/1e6, e.g. gem_b|EUR|1.99 from 1990000.
        assertEquals(List.of(
                "window.JSB_Android.callBack_queryGoogleSku('$0.99|gem_a|USD|0.99|gem_b|EUR|1.99')",
                "window.JSB_Android.callBack_queryGoogleSku('')",
                "window.JSB_Android.callBack_tryPayFail('0')"), js());
    }

    @Test
    public void queryGoogleSkuGivesUpWhenBillingStaysUnready() {
        GoogleBillingManager.getInstance().endConn();
        // Billing is disconnected and tryCount is preset to 16. The single empty answer expected
        // here shows that the query does not wait for billing to come back.
        AppActivity.tryCount = 16;
        AppActivity.queryGoogleSku("gem_a");

        assertEquals(List.of("window.JSB_Android.callBack_queryGoogleSku('')"), js());
    }

    @Test
    public void tryPayUnpaidFails() {
        BillingClient.addProduct("gem_c", "USD", 4990000, "$4.99");
        AppActivity.tryPay("gem_c");

        assertEquals(List.of("window.JSB_Android.callBack_tryPayFail('0')"), js());
    }

    @Test
    public void tryPayPaidIsConsumedAndReported() {
        BillingClient.addProduct("gem_d", "USD", 990000, "$0.99");
        BillingClient.setPaid(true);
        AppActivity.tryPay("gem_d");

        List<String> scripts = js();
        assertEquals(1, scripts.size());
        String prefix = "window.JSB_Android.callBack_tryPaySuccess('";
        // Cuts off the prefix and the closing "')" (2 characters), then splits on "|||"; the
        // answer must have exactly 9 fields.
        String[] fields = scripts.get(0).substring(prefix.length(), scripts.get(0).length() - 2).split("\\|\\|\\|");
        assertEquals(9, fields.length);
        assertEquals(activity.getPackageName(), fields[1]);
        assertEquals("gem_d", fields[2]);
        assertEquals(List.of("1", "1", "0"), List.of(fields[4], fields[6], fields[7]));
        assertTrue(fields[3].endsWith("E12") && !fields[5].isEmpty() && !fields[8].isEmpty());
    }
}
