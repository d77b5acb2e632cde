/*
 * Wraps one shared Google Play BillingClient. createClient builds the client, registers a
 * purchase-update callback and opens the connection, which is restarted whenever the service
 * drops. Purchase updates go to whichever GoogleBillingListener is set when they arrive, so
 * setBillingListener may be called before or after createClient.
 */
package org.cocos2dx.javascript;

import android.content.Context;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.List;

import org.json.JSONException;

/**
 * 利用单例实现的工具类
 * 用于：初始化应用的 Google Play Billing Library 客户端，与 Google Play 建立连接等
 */
public class GoogleBillingManager {

    private static GoogleBillingManager instance;

    /**
     * 支付工具类：
     */
    private BillingClient billingClient;
    /**
     * Read when each update arrives rather than captured at build time, so replacing it redirects
     * later updates; while it is null, updates are ignored.
     */
    private GoogleBillingListener billingListener;

    /**
     * 私有化构造器，我们只需要用到工具类，不需要开发者new对象
     */
    private GoogleBillingManager() {

    }

    /**
     * 获取单例对象
     *
     * @return 当前类
     */
    public static GoogleBillingManager getInstance() {
        if (instance == null) {
            synchronized (GoogleBillingManager.class) {
                // Checked again under the class lock because another thread may have created the
                // instance while this one waited.
                if (instance == null) {
                    instance = new GoogleBillingManager();
                }
            }
        }
        return instance;
    }

    /**
     *  建立连接
     */
    private void startConn() {
        // Returns early when already connected, so the reconnect path stops once the client is
        // ready again.
        if (isReady()) return;
        Log.d("jsw", "startConn: 启动链接");

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {
                // Reconnects by re-entering startConn.
                Log.e("jsw", "连接失败");
                // 断开后重新连接
                startConn();
            }

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Only logs the result; a failed setup is not retried here, and callers see
                // readiness only through isReady.
                Log.e("jsw", billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK ? "连接成功，可以开始操作了~~~" : billingResult.getDebugMessage());
            }
        });

    }


    public void createClient(Context context) {
        // A null context leaves billingClient as it was, and no connection is attempted.
        if (context == null) return;
        // Built from the application context, so the singleton does not keep an Activity
        // reachable.
        billingClient = BillingClient.newBuilder(context.getApplicationContext())
                .enablePendingPurchases()
                .setListener(new PurchasesUpdatedListener() {
                    @Override
                    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
                        if (GoogleBillingManager.this.billingListener != null) {
                            try {
                                GoogleBillingManager.this.billingListener.onPurchasesUpdated(billingResult, purchases);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                })
                .build();
        // Runs only after billingClient is assigned, because startConn calls methods on it.
        startConn();
    }

    public void endConn() {
        if (billingClient != null)
            billingClient.endConnection();
    }

    /**
     * 支付工具类
     *
     * @return BillingClient
     */
    public BillingClient getBillingClient() {
        return billingClient;
    }

    /**
     * 支付工具类是否准备就绪
     *
     * @return boolean
     */
    public boolean isReady() {
        return billingClient != null && billingClient.isReady();
    }


    public void setBillingListener(GoogleBillingListener billingListener) {
        this.billingListener = billingListener;
    }
}
