/*
 * Connects the BzSDK account flow to the sdkbridge account agent. init looks up the pay agent,
 * reads appId and appKey from channel config, posts SDK init to the UI thread, registers one
 * IBzSDKListener and reports init success. The listener turns auth results into sendLogin or
 * sendLoginFail and logout into sendLogout. It turns numeric onResult codes into pay success or
 * failure on the shared pay agent, using the order and product id that agent stored in doPay.
 * Activity lifecycle events reach BzSDK through the callback returned by getLifeCycleCallback.
 */
package com.renvitix.sdk.agent;

import android.content.Intent;
import android.content.res.Configuration;
import android.widget.Toast;

import com.bzsuper.sdk.BzSDK;
import com.bzsuper.sdk.IBzSDKListener;
import com.bzsuper.sdk.InitResult;
import com.bzsuper.sdk.PayResult;
import com.bzsuper.sdk.plugin.BzUser;
import com.bzsuper.sdk.verify.UToken;
import com.dallania.sdkbridge.BasePlayerActivity;
import com.dallania.sdkbridge.LifeCycleCallback;
import com.dallania.sdkbridge.account.BaseAccountAgent;
import com.dallania.sdkbridge.config.AndroidSdkType;
import com.dallania.sdkbridge.config.SdkConfig;
import com.dallania.sdkbridge.pay.BasePayAgent;
import com.dallania.sdkbridge.util.LogUtil;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

public class Game7723AccountAgent extends BaseAccountAgent {

    /**
     * Set in init from the activity's agent registry and may be null, which is why each pay branch
     * checks it before reporting.
     */
    private BasePayAgent payAgent;
    final String TAG = "Game7723AccountAgent";
    String uid;
    String token;

    String appId;
    String appKey;

    /**
     * Both values come from the Game7723Account channel config; init later parses appId as an int.
     */
    private void initParams() {
        appId = SdkConfig.getInstance().preReadChannelParam(UnityPlayer.currentActivity, AndroidSdkType.Game7723Account, "appId");
        appKey = SdkConfig.getInstance().preReadChannelParam(UnityPlayer.currentActivity, AndroidSdkType.Game7723Account, "appKey");
    }

    /**
     * Registers the single listener for all BzSDK callbacks. Most callbacks only log, and each one
     * moves to the UI thread before touching the bridge; onResult uses BzSDK's own main-thread
     * runner instead.
     */
    private void setListener()
    {
        BzSDK.getInstance().setSDKListener(new IBzSDKListener() {
            @Override
            public void onAuthResult(final UToken authResult) {
                UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On success the token and user id go to the game as JSON, e.g. token "t1"
                        // and user 42 give {"token":"t1","userId":"42"}; on failure sendLoginFail
                        // gets an empty payload.
                        if (authResult.isSuc()) {
                            LogUtil.Log(TAG, String.format("onAuthResultSuccess, token = %s,userId = %s,",authResult.getToken(),authResult.getUserID()));
                            JSONObject ret = new JSONObject();
                            try {
                                ret.put("token", authResult.getToken());
                                ret.put("userId", authResult.getUserID());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            sendLogin(ret.toString());
                        } else {
                            sendLoginFail("");
                            LogUtil.Log(TAG, "onAuthResultFailed");
                        }
                    }
                });
            }

            @Override
            public void onInitResult(InitResult initResult) {

            }

            // Only logs; the login outcome reaches the game through onAuthResult.
            @Override
            public void onLoginResult(String result) {
                LogUtil.Log(TAG,"The sdk login result is " + result);
                UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.Log(TAG, "onLoginResult: " + result);
                    }
                });
            }

            @Override
            public void onLogout() {
                UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.Log(TAG,"onLogout");
                        // Reports the logout to the game with an empty payload.
                        sendLogout("");
                    }
                });
            }

            @Override
            public void onPayResult(PayResult res) {
                // Only logs; pay outcomes are reported from the codes handled in onResult.
                UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.Log(TAG, "onPayResult");
                    }
                });
            }

            @Override
            public void onResult(final int code, final String msg) {
                BzSDK.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.Log(TAG, "onResult:" + msg);

                        // Codes 1 and 2 are init and 4 and 5 are login, all log or toast only.
                        // Code 10 reports pay success, and 11, 33 and 34 (fail, cancel, unknown)
                        // all report pay failure. Any other code is logged as an error.
                        switch (code) {
                            // -------- 初始化信息 --------
                            case 1: // 初始化成功
                            {
                                LogUtil.Log(TAG, "SDK init Success,msg = " + msg);
                            }
                            break;
                            case 2: // 初始化失败
                            {
                                // An init failure is shown to the player as a short toast and is
                                // not reported to the game.
                                Toast.makeText(UnityPlayer.currentActivity, "初始化失败", Toast.LENGTH_SHORT).show();
                            }
                            break;
                            // -------- 登录信息 --------
                            case 4:
                            {
                                LogUtil.Log(TAG, "login Success,msg = " + msg);
                                break;
                            }
                            case 5:
                            {
                                LogUtil.Log(TAG, "login Failed,msg = " + msg);
                            }
                            break;

                            // -------- 支付信息 --------
                            case 10: // 支付成功
                            {
                                LogUtil.Log(TAG, "pay Success,msg = " + msg);
                                if(payAgent!=null)
                                {
                                    // Reports the order and product id the pay agent saved in
                                    // doPay, where the product id may have been replaced from the
                                    // extra JSON.
                                    payAgent.sendPaySuccess(payAgent.getCurrentOrder(),payAgent.getCurrentProductId(),"");
                                }
                            }
                            break;
                            case 11: // 支付失败
                            {
                                LogUtil.Log(TAG, "pay Failed,msg = " + msg);
                                if (payAgent != null) {
                                    payAgent.sendPayFail(payAgent.getCurrentOrder(), payAgent.getCurrentProductId(), "");
                                }
                            }
                            break;
                            case 33: // 支付取消
                            {
                                LogUtil.Log(TAG, "pay Cancel,msg = " + msg);
                                if (payAgent != null) {
                                    // A cancel is reported as a failure, the same as code 11.
                                    payAgent.sendPayFail(payAgent.getCurrentOrder(), payAgent.getCurrentProductId(), "");
                                }
                            }
                            break;
                            case 34: // 支付状态未知
                            {
                                LogUtil.Log(TAG, "pay Unknown,msg = " + msg);
                                if (payAgent != null) {
                                    // An unknown payment state is reported as a failure as well.
                                    payAgent.sendPayFail(payAgent.getCurrentOrder(), payAgent.getCurrentProductId(), "");
                                }
                            }
                            break;
                            // -------- 其他信息 --------
                            default: {
                                LogUtil.Log(TAG,"default Error,msg = " + msg);
                            }
                        }
                    }
                });
            }

            @Override
            public void onSwitchAccount() {
                UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.Log(TAG, "onSwitchAccount");
                    }
                });
            }

            @Override
            public void onSwitchAccount(final String content) {
                UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.Log(TAG, "onSwitchAccount, result = " + content);
                    }
                });
            }
        });
    }

    public Game7723AccountAgent() {
    }


    @Override
    public void callLogin(String extendJson) {
        LogUtil.Log(TAG, "callLogin"+extendJson);
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Opens the SDK login, whose result arrives through the listener's onAuthResult.
                BzUser.getInstance().login();
            }
        });
    }

    @Override
    public void callLogout(String extendJson) {
        LogUtil.Log(TAG, "callLogout");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BzUser.getInstance().logout();
            }
        });
    }

    @Override
    public void callSwitchUser(String extendJson) {
        LogUtil.Log(TAG, "callSwitchUser");
        // Only logs, because the posted runnable is empty; callVisitorBindAccount below behaves
        // the same way.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    @Override
    public void callVisitorBindAccount(String extendJson) {
        LogUtil.Log(TAG, "callVisitorBindAccount");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    @Override
    protected LifeCycleCallback getLifeCycleCallback() {
        // Each hook calls the base implementation first and then forwards to the matching BzSDK
        // method. onNewIntent is the one exception: it forwards without calling super.
        return new LifeCycleCallback() {
            @Override
            public void onRestart() {
                super.onRestart();
                BzSDK.getInstance().onRestart();
            }

            @Override
            public void onStart() {
                super.onStart();
                BzSDK.getInstance().onStart();
            }

            @Override
            public void onResume() {
                super.onResume();
                BzSDK.getInstance().onResume();
            }

            @Override
            public void onPause() {
                super.onPause();
                BzSDK.getInstance().onPause();
            }

            @Override
            public void onStop() {
                super.onStop();
                BzSDK.getInstance().onStop();
            }

            @Override
            public void onDestroy() {
                super.onDestroy();
                BzSDK.getInstance().onDestroy();
            }

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                super.onActivityResult(requestCode, resultCode, data);
                LogUtil.Log(TAG, "onActivityResult: ");
                BzSDK.getInstance().onActivityResult(requestCode, resultCode, data);
            }

            @Override
            public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                LogUtil.Log(TAG, "onRequestPermissionsResult: ");
                BzSDK.getInstance().onRequestPermissionResult(requestCode, permissions, grantResults);
            }

            @Override
            public void onNewIntent(Intent intent) {
                LogUtil.Log(TAG, "onNewIntent: ");
                BzSDK.getInstance().onNewIntent(intent);
            }

            @Override
            public void onConfigurationChanged(Configuration newConfig) {
                super.onConfigurationChanged(newConfig);
                LogUtil.Log(TAG, "onConfigurationChanged: ");
                BzSDK.getInstance().onConfigurationChanged(newConfig);
            }
        };
    }

    @Override
    public void init(String info) {
        super.init(info);
        LogUtil.Log(TAG, "AccountInit");

        // Looks the pay agent up by its class name; this must happen before any pay result
        // arrives, since onResult reads payAgent.
        payAgent = (BasePayAgent) BasePlayerActivity.mActivity.getAgent("com.renvitix.sdk.agent.Game7723PayAgent");

        // The params must be loaded before the runnable below parses appId.
        initParams();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Integer.parseInt throws NumberFormatException here if appId is null or not
                // numeric. onCreate is called by hand because the lifecycle callback only forwards
                // events from onRestart onward.
                BzSDK.getInstance().init(UnityPlayer.currentActivity,Integer.parseInt(appId),appKey);
                BzSDK.getInstance().onCreate();
            }
        });
        setListener();

        // Success is reported at once, without waiting for onResult code 1; a later SDK init
        // failure only shows the toast.
        sendSdkInitSuccess("");
    }
}
