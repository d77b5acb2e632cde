/*
 * Hosts the Cocos2d-x game view on Android and connects its script layer to Firebase Analytics,
 * Facebook and Google sign-in, Facebook photo sharing, Google Play billing, OBB unpacking and
 * vibration. The public static methods take one string and act as entry points; those that touch
 * instance state reach it through the static app field set in onCreate, so they must not run
 * before onCreate. Every outcome is returned to script by evaluating a window.JSB_Android call
 * queued with Cocos2dxHelper.runOnGLThread. Login and share results come back through
 * onActivityResult. Purchases flow through BillingListenerImpl, which stores a record in
 * purchaseTokenMap before consumption and reports it once consumption succeeds.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppActivity extends Cocos2dxActivity {

    /**
     * Created in facebookInit and shared by the Facebook login callback and the share dialog
     * callback; onActivityResult forwards every activity result to it, which is how both callbacks
     * get their results.
     */
    CallbackManager callbackManager;
    /**
     * Built once in initShare against callbackManager, so its callbacks fire only because
     * onActivityResult feeds that manager; share() shows it.
     */
    ShareDialog mShareDialog;
    /**
     * Set in onCreate; the static entry points reach instance fields through it, so any of them
     * that uses it throws NullPointerException if it is called before onCreate.
     */
    static AppActivity app;
    static String TAG = "jswrapperAS";
   
    GoogleSignInClient mGoogleSignInClient;
    /**
     * Request code passed with the Google sign-in intent; onActivityResult compares against it to
     * pick out Google's result from the other results it receives.
     */
    int RC_SIGN_IN = 999;
    private FirebaseAnalytics mFirebaseAnalytics;
    
    /**
     * Set true by a successful login or auto-login and cleared by loginout, which reads these two
     * flags to choose which provider to sign out of.
     */
    boolean isLoginGoogle = false;
    boolean isLoginFacebook = false;

    /**
     * Counts one-second retries of queryGoogleSku while billing is not ready; being static, the
     * count carries over between separate queries and is reset only once billing is ready.
     */
    static int tryCount;
    /**
     * Set in onCreate together with hasVibrator; the vibrate methods check hasVibrator before
     * touching it.
     */
    static Vibrator myVibrator;
    static boolean hasVibrator;
    
    private GoogleBillHelper billProxy=new GoogleBillHelper();
    private BillingListenerImpl billingListenerImpl=new BillingListenerImpl();
    
    /**
     * Links the purchase callback to the consumption callback: onPurchasesUpdated stores the
     * record string under purchase.b() and onConsumeSus reads it back by the token it receives.
     * Entries are not removed in this class.
     */
    Map<String, String> purchaseTokenMap=new HashMap<String, String>();

    /**
     * Copies the known keys of a JSON object into Firebase user properties; keys that are absent
     * are skipped and unknown keys are ignored. The object needs at least one key, because names()
     * returns null for an empty object and isInArray would then fail. Missing or malformed JSON
     * throws JSONException back to the caller.
     */
    public static void daxi_base(String jsonStr) throws JSONException{
        JSONObject jsonObject=new JSONObject(jsonStr);
        JSONArray keys=jsonObject.names();

        if (app.isInArray(keys, "ip")){
            String prop=jsonObject.getString("ip");
            app.setUserProperty("ip", prop);
        }

        if (app.isInArray(keys, "country")){
            String prop=jsonObject.getString("country");
            app.setUserProperty("country", prop);
        }

        if (app.isInArray(keys, "province")){
            String prop=jsonObject.getString("province");
            app.setUserProperty("province", prop);
        }


        if (app.isInArray(keys, "city")){
            String prop=jsonObject.getString("city");
            app.setUserProperty("city", prop);
        }

        if (app.isInArray(keys, "language")){
            String prop=jsonObject.getString("language");
            app.setUserProperty("language", prop);
        }

        if (app.isInArray(keys, "device_id")){
            String prop=jsonObject.getString("device_id");
            app.setUserProperty("device_id", prop);
        }

        if (app.isInArray(keys, "device_type")){
            String prop=jsonObject.getString("device_type");
            app.setUserProperty("device_type", prop);
        }

        if (app.isInArray(keys, "os")){
            String prop=jsonObject.getString("os");
            app.setUserProperty("os", prop);
        }


        if (app.isInArray(keys, "os_version")){
            String prop=jsonObject.getString("os_version");
            app.setUserProperty("os_version", prop);
        }

        if (app.isInArray(keys, "app_version")){
            String prop=jsonObject.getString("app_version");
            app.setUserProperty("app_version", prop);
        }

        if (app.isInArray(keys, "network_type")){
            String prop=jsonObject.getString("network_type");
            app.setUserProperty("network_type", prop);
        }

        if (app.isInArray(keys, "event_time")){
            String prop=jsonObject.getString("event_time");
            app.setUserProperty("event_time", prop);
        }

        if (app.isInArray(keys, "role_id")){
            String prop=jsonObject.getString("role_id");
            app.setUserProperty("role_id", prop);
        }

        // user_id is the one key that does not become a user property: it becomes the Firebase
        // user id through setUserId.
        if (app.isInArray(keys, "user_id")){
            String prop=jsonObject.getString("user_id"); 
            app.mFirebaseAnalytics.setUserId(prop);
        }

        if (app.isInArray(keys, "role_name")){
            String prop=jsonObject.getString("role_name"); 
            app.setUserProperty("role_name", prop);
        }

        if (app.isInArray(keys, "channel_name")){
            String prop=jsonObject.getString("channel_name"); 
            app.setUserProperty("channel_name",prop);
        }

        if (app.isInArray(keys, "server_id")){
            String prop=jsonObject.getString("server_id"); 
            app.setUserProperty("server_id",prop);
        }

        if (app.isInArray(keys, "level")){
            String prop=jsonObject.getString("level"); 
            app.setUserProperty("level",prop);
        }

        if (app.isInArray(keys, "vip_level")){
            String prop=jsonObject.getString("vip_level"); 
            app.setUserProperty("vip_level",prop);
        }

        if (app.isInArray(keys, "power")){
            String prop=jsonObject.getString("power"); 
            app.setUserProperty("power",prop);
        }

        if (app.isInArray(keys, "state")){
            String prop=jsonObject.getString("state"); 
            app.setUserProperty("state",prop);
        }

        if (app.isInArray(keys, "exp")){
            String prop=jsonObject.getString("exp"); 
            app.setUserProperty("exp",prop);
        }

        if (app.isInArray(keys, "rep")){
            String prop=jsonObject.getString("rep"); 
            app.setUserProperty("rep",prop);
        }

        if (app.isInArray(keys, "hero_number")){
            String prop=jsonObject.getString("hero_number"); 
            app.setUserProperty("hero_number",prop);
        }

        if (app.isInArray(keys, "rank")){
            String prop=jsonObject.getString("rank"); 
            app.setUserProperty("rank",prop);
        }

        if (app.isInArray(keys, "progress")){
            String prop=jsonObject.getString("progress"); 
            app.setUserProperty("progress",prop);
        }

        if (app.isInArray(keys, "gold_number")){
            String prop=jsonObject.getString("gold_number"); 
            app.setUserProperty("gold_number",prop);
        }

        if (app.isInArray(keys, "gem_number")){
            String prop=jsonObject.getString("gem_number"); 
            app.setUserProperty("gem_number",prop);
        }

        if (app.isInArray(keys, "create_time")){
            String prop=jsonObject.getString("create_time"); 
            app.setUserProperty("create_time",prop);
        }

        if (app.isInArray(keys, "totalPurchaseRMB")){
            String prop=jsonObject.getString("totalPurchaseRMB");
            app.setUserProperty("totalPurchaseRMB",prop);
        }

        if (app.isInArray(keys, "totalPurchaseUSD")){
            String prop=jsonObject.getString("totalPurchaseUSD"); 
            app.setUserProperty("totalPurchaseUSD",prop);
        }


    }

    // 按事件类型把对应字段写入Bundle，并记录到Firebase
    public static void daxi_event(String jsonStr) throws JSONException {
        // The key "action" is required (getString throws without it) and becomes the Firebase
        // event name; the other keys fill the event's parameter Bundle.
        JSONObject jsonObject=new JSONObject(jsonStr);
        Bundle bundle= new Bundle();
        String action=jsonObject.getString("action");
        debug_log("event:" + action);
        JSONArray keys=jsonObject.names();
        debug_log("event:"+keys.toString());


        //1、通用   角色id
        app.addBundleProp(jsonObject,bundle,keys,"role_id",true);

        // Each case copies only the fields listed for that action; an action that matches no case
        // is still logged, carrying only role_id if that was given. The boolean argument picks
        // putString (true) or putInt (false).
        switch (action){
            case "purchase":{
                app.addBundleProp(jsonObject,bundle,keys,"transaction_id",true);
                app.addBundleProp(jsonObject,bundle,keys,"currency",true);
                // value is read with getDouble, so an amount such as 4.99 keeps its fraction
                // instead of being cut to an int.
                app.addBundlePropFloat(jsonObject,bundle,keys,"value");
                {
                    // Reads the product id from the first item's JSON text by splitting on double
                    // quotes: for items[0] = {"item_id":"gem_1"} the parts are {, item_id, :,
                    // gem_1, } so index 3 is gem_1. Only the first key's value of the first item
                    // is used, and the purchase case logs and returns here without reaching the
                    // shared logEvent below.
                    JSONArray items_jsonArray = jsonObject.getJSONArray("items");
                    String itemStr=items_jsonArray.getString(0);
                    String[] strings = itemStr.split("\"");
                    //商品ID
                    debug_log("~~~~~~~~~~~items: " + strings[3]);
                    Bundle itemBundle=new Bundle();
                    itemBundle.putString("item_id",strings[3]);
                    bundle.putParcelableArray("items",new Parcelable[] {itemBundle});
                    app.mFirebaseAnalytics.logEvent(action,bundle);
                    debug_log("logEvent end");
                    return;
                }


            }
            // Each case ends with break, so a case contributes only its own fields before the
            // shared logEvent below.
            case "login":{
                app.addBundleProp(jsonObject,bundle,keys,"method",true);
            }
        break;
            case "logout":{
                // online_time goes through getInt, so a fractional value such as 12.7 is stored as
                // 12 and a non-numeric one throws JSONException.
                app.addBundleProp(jsonObject,bundle,keys,"online_time",false);
                app.addBundleProp(jsonObject,bundle,keys,"reason",true);
                app.addBundleProp(jsonObject,bundle,keys,"last_map_id",true);
                app.addBundleProp(jsonObject,bundle,keys,"last_logout_time",true);
            }
        break;
            case "levelup":{
                app.addBundleProp(jsonObject,bundle,keys,"level",false);
            }
        break;
            case "vip_levelup":{
                app.addBundleProp(jsonObject,bundle,keys,"level",false);
                app.addBundleProp(jsonObject,bundle,keys,"reason",true);
            }
        break;
            case "power_vary":{

                app.addBundleProp(jsonObject,bundle,keys,"target",true);          //目标角色 ID
                app.addBundleProp(jsonObject,bundle,keys,"reason",true);          //变化原因
                app.addBundleProp(jsonObject,bundle,keys,"power_beofre",false);   //变化前属性值
                app.addBundleProp(jsonObject,bundle,keys,"power_after",false);    //变化后属性值
                app.addBundleProp(jsonObject,bundle,keys,"power_num",false);      //变化的属性值数量
                app.addBundleProp(jsonObject,bundle,keys,"level_after",false);    //变化后等级
                app.addBundleProp(jsonObject,bundle,keys,"item_token",true);      //消耗资源
            }
        break;
            case "resource_vary":{
                app.addBundleProp(jsonObject,bundle,keys,"resource_type",true);     //资源类型
                app.addBundleProp(jsonObject,bundle,keys,"vary_type",true);         //变化类型
                app.addBundleProp(jsonObject,bundle,keys,"reason",true);            //变化原因
                app.addBundleProp(jsonObject,bundle,keys,"vary_number",false);      //变化的数量
                app.addBundleProp(jsonObject,bundle,keys,"privious_number",false);  //变化前数量
                app.addBundleProp(jsonObject,bundle,keys,"current_number",false);   //变化的后数量
            }
            break;
            case "item_vary":{
                app.addBundleProp(jsonObject,bundle,keys,"item_id",true);          //物品ID
                app.addBundleProp(jsonObject,bundle,keys,"item_type",true);        //物品类型
                app.addBundleProp(jsonObject,bundle,keys,"vary_type",true);        //变化类型
                app.addBundleProp(jsonObject,bundle,keys,"reason",true);           //变化原因
                app.addBundleProp(jsonObject,bundle,keys,"vary_number",false);     //变化的数量
                app.addBundleProp(jsonObject,bundle,keys,"privious_number",false); //变化前数量
                app.addBundleProp(jsonObject,bundle,keys,"current_number",false);   //变化的后数量
            }
            break;
            case "hero_vary":{
                app.addBundleProp(jsonObject,bundle,keys,"hero",true);            //英雄 ID
                app.addBundleProp(jsonObject,bundle,keys,"vary_type",true);        //变化类型
                app.addBundleProp(jsonObject,bundle,keys,"reason",true);           //变化原因
                app.addBundleProp(jsonObject,bundle,keys,"vary_number",false);     //变化的数量
                app.addBundleProp(jsonObject,bundle,keys,"current_number",false);   //变化的后数量
            }
                 break;
            case "vigor":{
                app.addBundleProp(jsonObject,bundle,keys,"vigor_type",true);       //体力类型
                app.addBundleProp(jsonObject,bundle,keys,"vary_type",true);        //变化类型
                app.addBundleProp(jsonObject,bundle,keys,"vary_number",false);     //变化的数量
                app.addBundleProp(jsonObject,bundle,keys,"reason",true);           //变化原因
                app.addBundleProp(jsonObject,bundle,keys,"item_token",true);       //消耗资源
                app.addBundleProp(jsonObject,bundle,keys,"current_number",false);  //变化的后数量
            }
            break;
            case "shop_buy":{
                app.addBundleProp(jsonObject,bundle,keys,"shop_type",true);       //商店类型

                app.addBundleProp(jsonObject,bundle,keys,"item_id",true);        //道具ID
                app.addBundleProp(jsonObject,bundle,keys,"item_get",true); //购买道具类型
                app.addBundleProp(jsonObject,bundle,keys,"item_token",true);      //虚拟资源类型

            }
            break;
            case "activity":{

                app.addBundleProp(jsonObject,bundle,keys,"activity_type",true);   //活动类型
                app.addBundleProp(jsonObject,bundle,keys,"activity_id",true);     //活动ID
                app.addBundleProp(jsonObject,bundle,keys,"status",true);          //参与状态
                app.addBundleProp(jsonObject,bundle,keys,"item_get",true);        //获得物品内容
                app.addBundleProp(jsonObject,bundle,keys,"item_token",true);      //消耗资源
            }
            break;
            case "activity_num":{
                app.addBundleProp(jsonObject,bundle,keys,"activity_num",false);   //参与人数
                app.addBundleProp(jsonObject,bundle,keys,"reason",true);          //变化原因
            }
            break;
            case "order_init":{
                app.addBundleProp(jsonObject,bundle,keys,"order_id",true);        //订单ID
                app.addBundleProp(jsonObject,bundle,keys,"item_id",true);         //商品ID
                app.addBundleProp(jsonObject,bundle,keys,"item_name",true);       //商品名称
                // recharge_amount uses the double variant so amounts such as 6.99 keep their
                // cents; the order_pay case below does the same.
                app.addBundlePropFloat(jsonObject,bundle,keys,"recharge_amount"); //充值金额

            }
            break;
            case "order_pay":{
                app.addBundleProp(jsonObject,bundle,keys,"order_id",true);        //订单ID
                app.addBundleProp(jsonObject,bundle,keys,"item_id",true);         //商品ID
                app.addBundleProp(jsonObject,bundle,keys,"item_name",true);       //商品名称
                app.addBundlePropFloat(jsonObject,bundle,keys,"recharge_amount"); //充值金额
                app.addBundleProp(jsonObject,bundle,keys,"pay_currency",true);    //支付类型
                app.addBundleProp(jsonObject,bundle,keys,"pay_channel",true);     //支付渠道
                app.addBundleProp(jsonObject,bundle,keys,"pay_discount",true);    //代金券
            }
            break;
            case "order_finish":{
                app.addBundleProp(jsonObject,bundle,keys,"order_id",true);        //订单ID
                app.addBundleProp(jsonObject,bundle,keys,"item_id",true);         //商品ID
                app.addBundleProp(jsonObject,bundle,keys,"item_name",true);       //商品名称
                app.addBundleProp(jsonObject,bundle,keys,"item_get",true);        //获得物品内容
            }
            break;
            case "cdkey_use":{
                app.addBundleProp(jsonObject,bundle,keys,"cdkey_type",true);      //礼包CDK 类型
                app.addBundleProp(jsonObject,bundle,keys,"cdkey_id",true);        //礼包CDKID
                app.addBundleProp(jsonObject,bundle,keys,"item_get",true);        //领取物品内容
            }
            break;
            case "play_level":{
                app.addBundleProp(jsonObject,bundle,keys,"play_level_id",true);   //关卡ID
                app.addBundleProp(jsonObject,bundle,keys,"status",true);          //关卡状态
                app.addBundleProp(jsonObject,bundle,keys,"hero_list",true);       //参与战斗英雄列表
                app.addBundleProp(jsonObject,bundle,keys,"item_get",true);        //通关获得物品内容
            }
            break;
            case "dungeon":{
                app.addBundleProp(jsonObject,bundle,keys,"dungeon_type",true);      //地下城类型
                app.addBundleProp(jsonObject,bundle,keys,"dungeon_id",true);        //地下城ID
                app.addBundleProp(jsonObject,bundle,keys,"status",true);            //地下城状态
                app.addBundleProp(jsonObject,bundle,keys,"hero_list",true);         //参与战斗英雄列表
                app.addBundleProp(jsonObject,bundle,keys,"item_get",true);          //获得物品内容
                app.addBundleProp(jsonObject,bundle,keys,"item_token",true);        //消耗资源
            }
            break;

            case "online":{
                app.addBundleProp(jsonObject,bundle,keys,"users",false);         //在线人数
            }
            break;

            case "gm_order":{
                app.addBundleProp(jsonObject,bundle,keys,"gm_id",true);         //GM
                app.addBundleProp(jsonObject,bundle,keys,"target_role_id",true);         //目标角色id
            }
                break;

            case "arena":{
                app.addBundleProp(jsonObject,bundle,keys,"target_role_id",true);         //目标角色id
                app.addBundleProp(jsonObject,bundle,keys,"result",true);          //结果
                app.addBundleProp(jsonObject,bundle,keys,"hero_list",true);       //参与战斗英雄列表
                app.addBundleProp(jsonObject,bundle,keys,"target_hero",true);     //目标战斗英雄列表
                app.addBundleProp(jsonObject,bundle,keys,"target_power",false);   //目标战斗力
                app.addBundleProp(jsonObject,bundle,keys,"target_rank",false);    //目标排名
                app.addBundleProp(jsonObject,bundle,keys,"rank_before",false);    //挑战前排名
                app.addBundleProp(jsonObject,bundle,keys,"current_times",false);   //变化后剩余次数
            }
            break;

            case "arena_reset":{
                app.addBundleProp(jsonObject,bundle,keys,"token_gem",false);   //消耗充值币
                app.addBundleProp(jsonObject,bundle,keys,"current_times",false);   //变化后剩余次数
            }
            break;

            case "relationship":{
                app.addBundleProp(jsonObject,bundle,keys,"relation_type",true);   //关系类型
                app.addBundleProp(jsonObject,bundle,keys,"target_role_id",true);  //目标角色id
                app.addBundleProp(jsonObject,bundle,keys,"operate_type",true);    //操作类型
            }
            break;

            case "name_change":{
                app.addBundleProp(jsonObject,bundle,keys,"current_name",true);    //当前名称
                app.addBundleProp(jsonObject,bundle,keys,"previous_name",true);   //之前名称
                app.addBundleProp(jsonObject,bundle,keys,"item_token",true);      //消耗资源
            }
            break;

            case "chat":{
                app.addBundleProp(jsonObject,bundle,keys,"target_role_id",true);  //对话角色id
            }
            break;

            case "task":{
                app.addBundleProp(jsonObject,bundle,keys,"task_type",true);       //任务类型
                app.addBundleProp(jsonObject,bundle,keys,"task_id",true);         //任务ID
                app.addBundleProp(jsonObject,bundle,keys,"status",true);          //任务状态
            }
            break;

            case "guide":{
                app.addBundleProp(jsonObject,bundle,keys,"guide_id",true);        //引导ID
                app.addBundleProp(jsonObject,bundle,keys,"pre_guide_id",true);    //跳过引导ID
                app.addBundleProp(jsonObject,bundle,keys,"status",true);          //引导状态
            }
                 break;
            case "guild":{
                app.addBundleProp(jsonObject,bundle,keys,"guild_id",true);        //公会ID
                app.addBundleProp(jsonObject,bundle,keys,"guild_name",true);      //公会名称
                app.addBundleProp(jsonObject,bundle,keys,"status",true);          //参与状态
                app.addBundleProp(jsonObject,bundle,keys,"leave_reason",true);    //离开原因
            }
            break;

            case "recruit":{
                app.addBundleProp(jsonObject,bundle,keys,"recruit_type",true);    //招募类型
                app.addBundleProp(jsonObject,bundle,keys,"token_type",true);      //招募代币类型
                app.addBundleProp(jsonObject,bundle,keys,"token_number",false);   //消耗代币数值
            }
            break;

            case "backpack":{
                app.addBundleProp(jsonObject,bundle,keys,"item",true);          //物品变化原文
            }
            break;
        }

        // Logs every action except purchase, which returned earlier after logging its own Bundle.
        app.mFirebaseAnalytics.logEvent(action,bundle);
        debug_log("logEvent end");
    }

    /**
     * All bridge and SDK traces go to logcat at info level under the shared TAG.
     */
    public static void debug_log(String msg){
        Log.i(TAG, msg);
    }

    /**
     * Entry point for sharing an image file; the share dialog is driven from the UI thread, so the
     * work is posted with runOnUiThread instead of running on the calling thread.
     */
    public static void event_share(final String pathStr)
    {
        app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                app.share (pathStr);
            }
        } );        
    }

    /**
     * Registers the Facebook login callback on a new CallbackManager; results reach it only
     * through onActivityResult. A success reports the prefixed id to both the login and the bind
     * callbacks, while cancel and error report only a bind failure.
     */
    private void facebookInit() {
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                isLoginFacebook = true;
                //get facebook id
                String fid = loginResult.a().n();
                debug_log("facebook login onSuccess id:" + fid);
                // Both script callbacks receive the same id, for example facebook_123 for fid 123,
                // whether the login came from facebook_login or ttBindAccount_facebook.
                tryCallBack_facebook_login("facebook_"+fid);
                tryCallBack_ttBindAccount("facebook_"+fid);
            }

            @Override
            public void onCancel() {
                debug_log("facebook login onCancel");

                // Cancel and error call only the bind callback with "0"; callBack_facebook_login
                // gets nothing in these cases.
                tryCallBack_ttBindAccount("0");
            }

            @Override
            public void onError(FacebookException e) {
                debug_log("facebook login onError");
                tryCallBack_ttBindAccount("0");

            }
        });
    }

    /**
     * Answers at once from the cached access token without showing any UI; the argument is not
     * read. Script receives facebook_<id> when a token is present and passes the check, otherwise
     * "0".
     */
    public static  void  facebook_autoLogin(String json){
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // The token counts only when it exists and its o() call returns false.
        boolean isLoggedIn = accessToken != null && !accessToken.o();
        String  userId="0";
        if(isLoggedIn){
            app.isLoginFacebook=true ;
            userId = accessToken.n();
            debug_log("facebook_autoLogin succ  id:"+userId);
            userId = "facebook_"+userId;
        }
        else{
            userId="0";
        }
        tryCallBack_facebook_autoLogin(userId);

    }

    /**
     * Opens the Facebook login UI; the result comes back asynchronously through the callback
     * registered in facebookInit, not through a return value.
     */
    public static void facebook_login(String json) throws IOException {
        debug_log("facebook_login");
        app.loginFacebookView();
    }

    /**
     * Builds the Google sign-in client that loginGoogleView and loginout use, so it has to run in
     * onCreate before either can be called.
     */
    private void googleInit() {
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.j).b() .build();
        mGoogleSignInClient = GoogleSignIn .getClient(this, gso);
    }

    /**
     * Checks for a previously signed-in Google account without showing UI; script receives
     * google_<id> and the login flag is set when one exists, otherwise it receives "0".
     */
    public static  void  google_autoLogin(String json){
       
        String userId="0";
        
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(app);
        if (account != null) {
            userId=account.q();
            debug_log("google_autoLogin succ  id:"+userId);
            userId = "google_"+userId;
            tryCallBack_google_autoLogin(userId);
            app.isLoginGoogle=true;
        } else {
            userId="0";
            tryCallBack_google_autoLogin(userId);
            debug_log("google_autoLogin fail");
        }

    }

    /**
     * Starts the interactive Google sign-in; the answer arrives later through onActivityResult and
     * handleSignInResult.
     */
    public static void google_login(String json) {
        debug_log("google_login");
        app.loginGoogleView();

    }
        
        
    /**
     * Guest login always succeeds: it sends the per-install UUID from getIdentity, so the same
     * device reports the same guest id until the stored preference is cleared.
     */
    public static  void guest_login(String json){
        debug_log("guest_login");
        tryCallBack_guest_login(app.getIdentity());
    }

    /**
     * Turns the finished Google sign-in task into script callbacks: success sends google_<id> to
     * both the login and the bind callbacks and sets isLoginGoogle; failure sends "0" to both.
     */
    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            // getResult with ApiException.class throws that exception when sign-in failed or was
            // cancelled, sending control to the catch block below.
            GoogleSignInAccount account = completedTask.getResult( ApiException .class);

            account.j();
            account.s();
            String id = account.q();
            debug_log("google_autoLogin succ  id:"+id);
            tryCallBack_google_login("google_"+id);
            tryCallBack_ttBindAccount("google_"+id);
            app.isLoginGoogle=true;//判断是否登录的另一种方法
        } catch ( ApiException  e) {
            debug_log("signInResult:failed code=" + e.b());
            tryCallBack_google_login("0");
            tryCallBack_ttBindAccount("0");
        }
    }

    /**
     * Creates the share dialog and registers its callback on callbackManager, so facebookInit must
     * already have run; each outcome is reported to script on the GL thread.
     */
    private void initShare() {
        Log.i(TAG, "initShare");
        mShareDialog = new ShareDialog(app);
        
        mShareDialog.registerCallback(app.callbackManager, new FacebookCallback<Sharer.Result>() {

            
            @Override
            public void onCancel() {
                Log.e(TAG, "share onCancel");
                // The cancel callback passes no text, so the format string has no arguments.
                final String script = String.format("cc.onFacebookShareCancel()");
                Cocos2dxHelper.runOnGLThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        try
                        {
                            Cocos2dxJavascriptJavaBridge.evalString(script);
                        }
                        catch ( Exception e )
                        {
                            e.printStackTrace();
                        }
                    }
                });
            }

            
            @Override
            public void onError(FacebookException error) {
                Log.e(TAG, "share onError error = " + error.toString());
                // The error text is escaped before being put between single quotes, so a quote or
                // newline in the message cannot break the generated script.
                final String script = String.format("cc.onFacebookShareError('%s')", escapeJs(error.toString()));
                Cocos2dxHelper.runOnGLThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        try
                        {
                            Cocos2dxJavascriptJavaBridge.evalString(script);
                        }
                        catch ( Exception e )
                        {
                            e.printStackTrace();
                        }
                    }
                });
            }

            
            @Override
            public void onSuccess(Sharer.Result result) {
                Log.e(TAG, "share onSuccess result = " + result.toString());
                // The result text goes through escapeJs as well, for the same quoting reason as
                // the error path.
                final String script = String.format("cc.onFacebookShareSuccess('%s')", escapeJs(result.toString()));
                Cocos2dxHelper.runOnGLThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        try
                        {
                            Cocos2dxJavascriptJavaBridge.evalString(script);
                        }
                        catch ( Exception e )
                        {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /**
     * Signs out of the provider recorded by the login flags and then calls callBack_loginout.
     * Google is checked first; when it is set, the Facebook branch does not run even if that flag
     * is set too.
     */
    public static   void loginout (String json){

        if(app.isLoginGoogle){
            // For Google the script callback waits for the sign-out task to complete, so script
            // hears about the logout only after the client has finished.
            app.mGoogleSignInClient.r() .addOnCompleteListener(app, new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {
                    tryCallBack_loginout();
                        
                }
            });
        }
        else{
            // For Facebook the sign-out call is made and the callback follows immediately; with
            // neither flag set the callback is still sent.
            if(app.isLoginFacebook){
                LoginManager.getInstance().m();
            }
            
            tryCallBack_loginout();
        }
        // Both flags are cleared right away, before the Google completion listener has run.
        app.isLoginFacebook = false ;
        app.isLoginGoogle = false ;

    }


    /**
     * Queries Play store product details for ids separated by "|" (for example "gem_1|gem_2"),
     * retrying every second while the billing client is not ready. After 16 retries it answers an
     * empty string; since tryCount is reset only on success, later calls made while billing is
     * still not ready answer empty at once.
     */
    public static void  queryGoogleSku(final String json){
        debug_log(json);
        final String[] productIds = json.split("\\|");
        //查询手机是否可以连接谷歌商城
        boolean isReady = GoogleBillingManager.getInstance().isReady();
        if(!isReady){
            debug_log("google支付未初始化");
            // Trace: tryCount 0 to 15 each schedule one more attempt, and the call that sees 16
            // gives up.
            if(tryCount>15){
                
                //不可以连接商城，就不用连接商城了
                tryCallBack_queryGoogleSku("");
            }else{
                tryCount++;
                TimerTask task = new TimerTask() {
                    @Override
                    public void run() {
                        queryGoogleSku(json);
                    }
                };
                Timer timer = new Timer();
                // The retry runs on the Timer's background thread after 1000 ms; the callbacks it
                // leads to still post to the GL thread.
                timer.schedule(task, 1000);
            }
           return;
        }
        // Reset only here, so the retry budget is restored once the billing client reports ready.
        AppActivity.tryCount=0;
        // 可以连接商城,商城查询商品
        app.billProxy.onQuerySkuDetailsAsync(app.billingListenerImpl,"inapp",productIds);
    }


    /**
     * The tryCallBack_ methods all evaluate script through runOnGLThread because the script engine
     * runs on the GL thread; the callers here come from UI, Timer and SDK callback threads.
     */
    public static  void tryCallBack_facebook_autoLogin(String userId){
        Cocos2dxHelper.runOnGLThread(new Runnable() {

            @Override
            public void run() {
                // The id is placed inside single quotes as given; the ids built in this class are
                // a provider prefix plus an account id, or "0".
                Cocos2dxJavascriptJavaBridge.evalString("window.JSB_Android.callBack_facebook_autoLogin('" + userId + "')");
            }
        });
    }

    public static void  tryCallBack_facebook_login(String userId){
        Cocos2dxHelper.runOnGLThread(new Runnable() {

            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("window.JSB_Android.callBack_facebook_login('" + userId + "')");
            }
        });
    }

    public static  void tryCallBack_google_autoLogin(String userId){
        Cocos2dxHelper.runOnGLThread(new Runnable() {

            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("window.JSB_Android.callBack_google_autoLogin('" + userId + "')");
            }
        });
    }

    public static  void tryCallBack_google_login(String userId){
        Cocos2dxHelper.runOnGLThread(new Runnable() {

            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("window.JSB_Android.callBack_google_login('" + userId + "')");
            }
        });
    }

    public static  void tryCallBack_guest_login(String userId){
        debug_log("guestId:"+userId);
        Cocos2dxHelper.runOnGLThread(new Runnable() {

            @Override
            public void run() {
                // The guest id is the UUID from getIdentity, whose characters are hex digits and
                // hyphens only.
                Cocos2dxJavascriptJavaBridge.evalString("window.JSB_Android.send_guest_login_success('" + userId + "')");
            }
        });
    }

    public static  void tryCallBack_loginout(){
        Cocos2dxHelper.runOnGLThread(new Runnable() {

            @Override
            public void run() {
                // Logout always sends the constant '0'; script learns of the logout and not of the
                // provider.
                Cocos2dxJavascriptJavaBridge.evalString("window.JSB_Android.callBack_loginout('" + 0 + "')");
            }
        });
    }

    public static  void tryCallBack_queryGoogleSku(String productInfo){
        // Escaped first because the product list is built from store data, and it goes between
        // single quotes.
        final String escapedInfo= escapeJs(productInfo);
        Cocos2dxHelper.runOnGLThread(new Runnable() {

            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("window.JSB_Android.callBack_queryGoogleSku('" + escapedInfo + "')");
            }
        });
    }

    public static  void tryCallBack_tryPayFail(){
        Cocos2dxHelper.runOnGLThread(new Runnable() {

            @Override
            public void run() {
                // Payment failure sends a constant '0' and carries no error detail.
                Cocos2dxJavascriptJavaBridge.evalString("window.JSB_Android.callBack_tryPayFail('"+0+"')");
            }
        });
    }

    public static  void tryCallBack_tryPaySuccess(String purchaseRecord){
        // The purchase record can hold any store text and becomes the string "null" when no record
        // was found, so it is escaped before being quoted.
        final String escapedRecord= escapeJs(purchaseRecord);
        Cocos2dxHelper.runOnGLThread(new Runnable() {

            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("window.JSB_Android.callBack_tryPaySuccess('" +escapedRecord+"')");
            }
        });
    }

    /**
     * Shared by the Facebook and Google login paths. Their failure branches pass the literal "0",
     * which selects callBack_ttBindAccountFail; any other id goes to callBack_ttBindAccountSuccess
     * with that id as its argument.
     */
    public static  void tryCallBack_ttBindAccount(String userId){
        Cocos2dxHelper.runOnGLThread(new Runnable() {

            @Override
            public void run() {
                String callBackStr="window.JSB_Android.callBack_ttBindAccountSuccess('";
                if(userId == "0"){
                    callBackStr="window.JSB_Android.callBack_ttBindAccountFail('";
                }
                Cocos2dxJavascriptJavaBridge.evalString(callBackStr + userId + "')");
            }
        });
    }

    public static  void tryCallBack_unzipFail(){
        Cocos2dxHelper.runOnGLThread(new Runnable() {

            @Override
            public void run() {
                // Unzip results carry no detail; script receives '0' for both the failure and the
                // success call.
                Cocos2dxJavascriptJavaBridge.evalString("window.JSB_Android.callBack_unzipFail('" + 0 + "')");
            }
        });
    }
    
    public static  void tryCallBack_unzipSuccess(){
        Cocos2dxHelper.runOnGLThread(new Runnable() {

            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("window.JSB_Android.callBack_unzipSuccess('" + 0 + "')");
            }
        });
    }

    /**
     * Queries one product id; because exactly one product comes back, onProductDetailsSus opens
     * the purchase flow instead of answering callBack_queryGoogleSku.
     */
    public static void tryPay(String productId){
        debug_log("tryPay:"+productId);
        app.billProxy.onQuerySkuDetailsAsync(app.billingListenerImpl,"inapp",productId);
    }

    /**
     * Binding reuses the normal Facebook login UI; the result reaches script through the bind
     * callback in facebookInit, and the json argument is only logged.
     */
    public static void ttBindAccount_facebook(String json) throws IOException {
        app.loginFacebookView();
        debug_log("ttBindAccount_facebook:"+json);
        
    }
    /**
     * As with Facebook, the Google result arrives through handleSignInResult, which calls the bind
     * callback; the argument is only logged.
     */
    public static void ttBindAccount_google(String ttAccount){
        app.loginGoogleView();
        debug_log("ttBindAccount_google:"+ttAccount);
        
    }

    /**
     * Only writes the event name to logcat; nothing is sent to any analytics service.
     */
    public static  void tt_trackEvent(String ttName){

        Log.i(TAG, ttName);
        return ;
    }

    /**
     * Unpacks the main OBB file into a fixed directory under the app's files and reports the
     * outcome to script. If getObbFilepath fails it returns "", no such file exists, unzipFile
     * returns false and the fail callback is sent.
     */
    public static  void unzip(String word){
        Log.e(TAG, "unzip");
        String obbPath=app.getObbFilepath();
        String targetDir = "/data/data/com.hbsk.zgqdj.android.daxi/files/obb/res";
        boolean unzipped=unzipFile(obbPath,targetDir);

        if(unzipped){
            tryCallBack_unzipSuccess();
        }else{
            tryCallBack_unzipFail();
        }
        
    }

    /**
     * Extracts every entry of the zip at path into targetDir, creating folders as needed, and
     * returns true only if every entry was written. Any failure, including an existing file,
     * returns false at once and leaves the entries already written in place.
     */
    public static  boolean unzipFile(String path,String targetDir){
        Log.e(TAG, "unzipFile");
        ZipInputStream inZip = null;
        try
        {
            File file = new File(path);
            if (!file.exists())
            {
                Log.e(TAG, "no zip file " + path);
                return false;
            }
            
            File unZipDir = new File(targetDir);
            if (!unZipDir.exists())
            {
                if(!unZipDir.mkdirs())
                {
                    Log.e(TAG, "create unzip dir fail");
                    return false;
                }
            }
            // The stream is closed in the finally block on every exit path, including the early
            // returns inside the loop.
            inZip = new ZipInputStream(new FileInputStream(file));
            // The trailing separator makes the prefix check exact: with target /x/res, an entry
            // that resolves to /x/res2/a does not start with /x/res/ and is rejected.
            String unZipPath = unZipDir.getCanonicalPath() + File.separator;
            ZipEntry zipEntry=null;
            while( (zipEntry = inZip.getNextEntry()) != null)
            {
                String entryName =zipEntry.getName();
                // An entry is written only inside targetDir; a name such as "../x" fails the unzip.
                if (!new File(targetDir, entryName).getCanonicalPath().startsWith(unZipPath))
                {
                    Log.e(TAG, "unzip entry outside target dir " + entryName);
                    return false;
                }
                if (zipEntry.isDirectory())  
                {  
                    //get the folder name of the widget   
                    entryName = entryName.substring(0, entryName.length() - 1);  
                    // A directory entry ends in "/", which is cut off first: "img/ui/" becomes
                    // targetDir/img/ui, and it is created only if missing.
                    File folder = new File(targetDir +File.separator+ entryName);  
                    if(!folder.exists())  
                    {  
                        if (!folder.mkdirs())
                        {
                            Log.e(TAG, "create unzip sub dir fail " + folder.getName());
                            return false;
                        }
                    }  
                }  
                else   
                {
                    // Parent folders are created here as well, because a zip may list a file
                    // before, or without, an entry for its folder.
                    File entryFile = new File(targetDir +File.separator+entryName);

                    String parentPath=entryFile.getParent();
                    if (parentPath == null)
                    {
                        Log.e(TAG, "get sub file parent dir fail" + entryFile.getName());
                        return false;

                    }
                    File parentDir = new File(parentPath);
                    if (!parentDir.exists() || !parentDir.isDirectory())
                    {
                        if (!parentDir.mkdirs())
                        {
                            Log.e(TAG, "create sub file parent dir fail" + entryFile.getName());

                            return false;
                        }
                    }
                    
                    // createNewFile returns false when the file already exists, so unzipping again
                    // over the same directory reports failure on the first file that is already
                    // there.
                    if (!entryFile.createNewFile())
                        {
                            Log.e(TAG, "create sub file fail" + entryFile.getName());
                            return false;
                        }
                    // Copies the entry in 1024-byte chunks; each output stream is closed by
                    // try-with-resources before the next entry is read.
                    try (FileOutputStream out = new FileOutputStream(entryFile)) {
                        byte[] buffer = new byte[1024];
                        int len;
                        // On a ZipInputStream, read returns -1 at the end of the current entry,
                        // not the end of the archive, so the loop stops at the entry boundary.
                        while((len=inZip.read(buffer)) != -1){
                            out.write(buffer, 0, len);
                            out.flush();
                        }
                    }
                }
            }
        }catch (Exception e) {
            // Any exception, including an I/O error during copying or a path check, makes the
            // whole unzip return false after logging both paths.
            Log.e(TAG, "unzipFile fail exception " + path + " " + targetDir);
            e.printStackTrace();
             return false;
        }finally {
            try {
                if (inZip != null) inZip.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        
        // Reached only when every entry passed its checks and was written.
        return true;
    }

    /**
     * Vibrates for 400 ms on devices that report a vibrator and does nothing on others; the
     * argument does not affect the duration.
     */
    public static void vibrateLong(String Key){
        if (hasVibrator) {
            myVibrator.vibrate(400);
        }
    }

    /**
     * Same as vibrateLong with a 15 ms pulse.
     */
    public static void vibrateShort(String Key){
        if (hasVibrator) {
            myVibrator.vibrate(15);
        }
    }
        



    //Tools

    // 转义字符串，使其可以安全放入JS单引号字符串中
    private static String escapeJs(String value) {
        if (value == null) {
            return "null";
        }
        // Backslashes are doubled first so the escapes added next are not doubled again: it's
        // becomes it\'s and a newline becomes \n. A null input gives the text null, which script
        // then sees as the string 'null'.
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }

    /**
     * Adds one field to the Firebase Bundle only when the key exists, as a string or, when
     * isString is false, as an int via getInt. A value that cannot be read as an int throws
     * JSONException, which ends the whole daxi_event call before logEvent.
     */
    public void addBundleProp(JSONObject jsonObject,Bundle bundle,JSONArray keys,String key,boolean isString)throws JSONException{
        if(!isInArray(keys,key)){
            return;
        }

        if(isString){
            bundle.putString(key,jsonObject.getString(key));
        }else{
            bundle.putInt(key,jsonObject.getInt(key));
        }
    }

    /**
     * Like addBundleProp but stores a double, then logs the entire source object after each field
     * it adds.
     */
    public void addBundlePropFloat(JSONObject jsonObject,Bundle bundle,JSONArray keys,String key)throws JSONException{
        if(!isInArray(keys,key)){
            return;
        }

        bundle.putDouble(key, jsonObject.getDouble(key));

        debug_log(jsonObject.toString());
    }



    /**
     * Returns a UUID kept under "identity-uuid" in the default shared preferences, creating and
     * saving one on first use; apply writes it in the background, so the value is returned before
     * it reaches disk.
     */
    public String getIdentity() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        String uuid = preferences.getString("identity-uuid", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            preferences.edit().putString("identity-uuid", uuid).apply();
        }
        return uuid;
    }


    /**
     * Builds the standard main OBB path from the version code and package name, for example
     * versionCode 12 gives <obb dir>/main.12.<package>.obb. It returns "" when the package info
     * cannot be read, which unzip treats as a missing file.
     */
    public String getObbFilepath() 
    {
        try
        {
            Activity activity = (Cocos2dxActivity) Cocos2dxActivity.getContext();
            String packageName = activity.getPackageName();
            int versionCode = activity.getPackageManager().getPackageInfo(packageName, 0).versionCode;
            
            return activity.getObbDir().getPath() + File.separator + "main." + versionCode + "." + packageName + ".obb";
        }
        catch ( PackageManager.NameNotFoundException e ) 
        {
            e.printStackTrace();
        }
        Log.e(TAG, "getFilepath fail");
        return "";
    }

    /**
     * Linear search of a JSON names array by exact string match; daxi_base and addBundleProp call
     * it for each key they check, so one event scans the array once per field.
     */
    public boolean isInArray(JSONArray jsonArray,String substring)throws JSONException{
        for (int i=0,j=jsonArray.length();i<j;i++){
            if(jsonArray.getString(i).equals(substring)){
                return true;
            }
        }

        return false;
    }

    /**
     * Starts the Facebook login from this activity with the public_profile permission; the outcome
     * comes back through onActivityResult and the callback registered in facebookInit.
     */
    void loginFacebookView() throws IOException {
        LoginManager.getInstance().l(this, Arrays.asList("public_profile"));
    }

    void loginGoogleView() {
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        // The request code RC_SIGN_IN (999) is how onActivityResult recognises the Google result
        // later.
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    
    //facebook回调
    @Override
    protected void  onActivityResult(int requestCode, int resultCode, Intent data) {

        // Every result goes to the Facebook CallbackManager first, whatever its request code, so
        // both Facebook login and share callbacks can fire; SDKWrapper sees it too.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);

        SDKWrapper.getInstance().onActivityResult(requestCode, resultCode, data);
        

        //google回调
        if (requestCode == RC_SIGN_IN) {
            // Only the Google sign-in request reaches here; its intent data is turned into a Task
            // and handled synchronously.
            debug_log( "onActivityRequestCode:"+requestCode);
            Task<GoogleSignInAccount> task = GoogleSignIn
                    .getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        }
    }


    /**
     * Shares the image at pathStr as a single photo when the platform reports that photo content
     * can be shown; otherwise nothing happens and no script callback is sent.
     */
    public void share (String pathStr){
        if(ShareDialog.canShow(SharePhotoContent.class)){
            Bitmap image = BitmapFactory.decodeFile(pathStr); 
            SharePhoto photo = new SharePhoto.Builder().setBitmap(image) .build();
            SharePhotoContent content = new SharePhotoContent.Builder().addPhoto(photo) .build();
            mShareDialog.show(content);
        }
    }


    /**
     * Goes through the static app instance, which is this same activity once onCreate has run.
     */
    public  void setUserProperty(String property, String value) {
        app.mFirebaseAnalytics.setUserProperty(property, value);
   }


    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        
        // Requests a surface with 5, 6 and 5 bits for red, green and blue, no alpha, a 16-bit
        // depth buffer and an 8-bit stencil buffer.
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
        
        SDKWrapper.getInstance().setGLSurfaceView(glSurfaceView, this);
        
        return glSurfaceView;
    }
        
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        debug_log("AppActivity onCreate");
        // Published first, because every static entry point and the setup calls below read state
        // through app.
        app = this;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        myVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        hasVibrator = myVibrator.hasVibrator(); // 判斷是否支持振動
        
        googleInit();
         
        // Must run before initShare, which registers the share callback on the callbackManager
        // created here.
        facebookInit();
        
        initShare();
        
        // Creates the billing client that queryGoogleSku waits for; onDestroy ends the connection.
        GoogleBillingManager.getInstance().createClient(this);

        // SDKWrapper is initialised only when this activity is the root of its task; a non-root
        // instance still replaces app and sets up the SDKs above.
        if(!isTaskRoot())
        {
            return;
        }
        SDKWrapper.getInstance().init(this);
    }
    
    @Override
    protected void onResume() {
        super.onResume();

        SDKWrapper.getInstance().onResume();
    }
    
    @Override
    protected void onPause() {
        super.onPause();

        SDKWrapper.getInstance().onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The billing connection is ended for every instance, while SDKWrapper cleanup mirrors
        // onCreate and runs only for the task root.
        GoogleBillingManager.getInstance().endConn();

        if(!isTaskRoot())
        {
            return;
        }
        SDKWrapper.getInstance().onDestroy();
 
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // SDKWrapper writes its state before the framework saves; on restore it reads before the
        // framework restores.
        SDKWrapper.getInstance().onSaveInstanceState(outState);

        super.onSaveInstanceState(outState);
    }
    
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        SDKWrapper.getInstance().onRestoreInstanceState(savedInstanceState);

        super.onRestoreInstanceState(savedInstanceState);
    }
    
    @Override
    protected void onRestart() {
        super.onRestart();

        SDKWrapper.getInstance().onRestart();
    }
    
    @Override
    protected void onStop() {
        super.onStop();

        SDKWrapper.getInstance().onStop();
    }
    
    @Override
    protected void onStart() {
        // SDKWrapper hears about onStart before the superclass does, the reverse of onResume,
        // onRestart and onStop.
        SDKWrapper.getInstance().onStart();

        super.onStart();
    }
    
    @Override
    public void onBackPressed() {
        SDKWrapper.getInstance().onBackPressed();
        super.onBackPressed();
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        SDKWrapper.getInstance().onConfigurationChanged(newConfig);
        super.onConfigurationChanged(newConfig);
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        SDKWrapper.getInstance().onNewIntent(intent);
    }


    /**
     * Receives billing callbacks and turns them into script callbacks; as an inner class it
     * reaches purchaseTokenMap and billProxy of the enclosing activity. The flow is query, then
     * purchase, then consume, then report.
     */
    private class BillingListenerImpl implements GoogleBillingListener {

        @Override
        public void onConsumeSus(String purchaseToken){
            debug_log("onConsumeSus");
            GoogleBillingListener.super.onConsumeSus(purchaseToken);
            Log.e("jsw","消费结束，处理自己的业务逻辑~~~");
            // The token here must match the key stored in onPurchasesUpdated; if it does not, the
            // record is null and script receives the string 'null' through escapeJs.
            String purchaseRecord=AppActivity.this.purchaseTokenMap.get(purchaseToken);
            debug_log("onConsumeSus:"+purchaseRecord);
            AppActivity.tryCallBack_tryPaySuccess(purchaseRecord);
        }

        @Override
        public void onProductDetailsSus(List<ProductDetails> products){
            debug_log("onProductDetailsSus");
            GoogleBillingListener.super.onProductDetailsSus(products);
            String result="";
            if(products == null || products.size()<=0 ){
                Log.e("jsw","没有查询到相关产品~~~~");
                AppActivity.tryCallBack_queryGoogleSku("");
                return;
            }else if (products.size() == 1){
                ProductDetails skuDetails = products.get(0);
                // The single-product case is what tryPay relies on; a queryGoogleSku call with one
                // id also opens the purchase flow here instead of answering with prices.
                AppActivity.this.billProxy.onOpenGooglePlay(this, app, skuDetails);
            }else{

                // The string starts with c() of the first product's offer and then holds three
                // fields per product. For two products with prices of 990000 and 4990000 micros
                // the result reads <c>|<b1>|<code1>|0.99|<b2>|<code2>|4.99.
                for (ProductDetails skuDetails : products) {
                    if(result.length()>0){
                        result = result +"|";
                    }else{
                        result = skuDetails.getOneTimePurchaseOfferDetails().c()+"|";
                    }

                    ProductDetails.OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails = skuDetails.getOneTimePurchaseOfferDetails();
                    String priceCurrencyCode = oneTimePurchaseOfferDetails.a();
                    long priceAmountMicros = oneTimePurchaseOfferDetails.getPriceAmountMicros();
                    result = result+skuDetails.b();
                    result = result+"|"+priceCurrencyCode;
                    // Prices come in micros, so dividing by 1000000.0 gives the major unit: 990000
                    // becomes 0.99.
                    result = result+"|"+(priceAmountMicros/1000000.0);
                }
                AppActivity.tryCallBack_queryGoogleSku(result);
            }
            
        }
        
        // 监听用户付款结果
        @Override
        public void onPurchasesUpdated(BillingResult billingResult,
                                       List<Purchase> purchases)throws JSONException{
            // Called for each purchase update; any failed response or null list sends the
            // payment-failure callback, and every purchase in the list is then recorded and
            // consumed.
            GoogleBillingListener.super.onPurchasesUpdated(billingResult, purchases);
            debug_log("onPurchasesUpdated");
            // 0 表示支付成功
            if (billingResult .getResponseCode() != BillingClient.BillingResponseCode.OK
                    || purchases == null) {
                // When the response is not OK but a list is still present, the fail callback is
                // sent and the loop below still records and consumes those purchases.
                AppActivity.tryCallBack_tryPayFail();
            }
            if (purchases != null) {
                // for循环遍历购买信息
                for (Purchase purchase : purchases) {
                    // purchase.a() is parsed as JSON, and every field read below is required: a
                    // missing key throws JSONException out of this callback and skips the
                    // remaining purchases.
                    JSONObject jsonObj = new JSONObject(purchase.a());
                    String orderId= jsonObj.getString("orderId");
                    String packageName= jsonObj.getString("packageName");
                    String productId = jsonObj.getString("productId");
                    Double purchaseTime = jsonObj.getDouble("purchaseTime");
                    int purchaseState = jsonObj.getInt("purchaseState");
                    String purchaseToken = jsonObj.getString("purchaseToken");
                    int quantity = jsonObj.getInt("quantity");
                    boolean acknowledged = jsonObj.getBoolean("acknowledged");
                    // Nine fields joined by "|||" in a fixed order that script splits on.
                    // purchaseTime is a Double, so a millisecond timestamp prints in exponent form
                    // such as 1.7000000001E12, and acknowledged becomes 1 or 0.
                    String purchaseRecord= orderId+"|||"+
                            packageName+"|||"+
                            productId+"|||"+
                            purchaseTime+"|||"+
                            purchaseState+"|||"+
                            purchaseToken+"|||"+
                            quantity+"|||"+
                            (acknowledged?"1":"0")+"|||"+
                            purchase.c();


                    // The record is stored before consumption is started so that onConsumeSus can
                    // find it when consumption finishes.
                    AppActivity.this.purchaseTokenMap.put(purchase.b(),purchaseRecord);
                    // 支付完成后，消耗商品
                    AppActivity.this.billProxy.onConsumeAsync(this, purchase);
                }
            }

        }

    }

}
