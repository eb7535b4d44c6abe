/*
 * Bridges the Unity game and the Android channel SDK agents. Unity calls the public call* methods,
 * and replies go back through sendMessage to the Unity object named by GameObjectTag. onCreate
 * loads the SDK config, stores the activity in mActivity and starts a thread that runs
 * createAgents. createAgents gathers the account, pay, ad and special agents, builds the combined
 * agents list and the audio focus agent, then tells Unity the agents exist. Each lifecycle
 * override passes its event to every agent whose lifeCycleCallback is set; until createAgents has
 * set agents, those loops see an empty list.
 */
package com.dallania.sdkbridge;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.widget.Toast;

import com.dallania.privacy.PrivacySDK;
import com.dallania.sdkbridge.account.BaseAccountAgent;
import com.dallania.sdkbridge.ad.BaseAdAgent;
import com.dallania.sdkbridge.audio.BaseAudioFocusAgent;
import com.dallania.sdkbridge.audio.IAudioFocusAgent;
import com.dallania.sdkbridge.config.SdkConfig;
import com.dallania.sdkbridge.config.UserInfo;
import com.dallania.sdkbridge.order.OldOrderManager;
import com.dallania.sdkbridge.pay.BasePayAgent;
import com.dallania.sdkbridge.report.BaseSpecialAgent;
import com.dallania.sdkbridge.util.AgentFinder;
import com.dallania.sdkbridge.util.JacksonUtil;
import com.dallania.sdkbridge.util.LogUtil;
import com.dallania.sdkbridge.util.NativeUtil;
import com.dallania.sdkbridge.util.PermissionUtil;
import com.dallania.sdkbridge.util.SPUtil;
import com.unity3d.player.UnityPlayer;
import com.renvitix.unityextend.UnityPlayerActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

import org.json.JSONException;

public class BasePlayerActivity extends UnityPlayerActivity implements IAudioFocusAgent {
    private static final String GameObjectTag = "AgentHub";//对应unity的sdk对象的名称
    /**
     * Set in onCreate; being static, it holds whichever instance of this activity was created
     * last.
     */
    public static BasePlayerActivity mActivity;

    /**
     * 用户在渠道侧的信息
     */
    public static UserInfo userInfo = new UserInfo();

    // agent组
    protected ArrayList<BaseAccountAgent> accountAgents = new ArrayList<>();//账号
    /**
     * Each of these lists starts empty and is replaced in createAgents by what AgentFinder
     * returns, with one no-op agent added when none is found.
     */
    protected ArrayList<BasePayAgent> payAgents = new ArrayList<>();//支付
    protected ArrayList<BaseAdAgent> adAgents = new ArrayList<>();//广告
    protected ArrayList<BaseSpecialAgent> specialAgents = new ArrayList<>();//特定接口
    /**
     * Set by createAgents, whole, in the order account, pay, ad, special. Every lifecycle fan-out
     * below follows that order.
     */
    protected volatile ArrayList<AndroidAgent> agents = new ArrayList<>();

    // SDK生命周期
    protected HashSet<LifeCycleCallback> lifeCycles = new HashSet<>();

    /**
     * Set by a special agent's init (Game7723SpecialAgent sets it from whether the channel
     * supports exit) and read by callCanShowExitDialog.
     */
    public static boolean canShowExitDialog = false;

    /**
     * Assigned only in createAgents; the audio methods below reach it through getAudioFocusAgent,
     * so createAgents must have run before Unity calls them.
     */
    protected BaseAudioFocusAgent audioFocusAgent;

    /**
     * The cached value under the "android_id" key is read first. On the first call the cache is
     * empty, so the id is read from Settings.Secure and stored, and later calls skip the system
     * lookup. UnityPlayer.currentActivity must already be set.
     */
    public static String getAndroidID() {
        String androidID = (String) SPUtil.get(UnityPlayer.currentActivity, "android_id", "");
        if (TextUtils.isEmpty(androidID)) {
            androidID = Settings.Secure.getString(UnityPlayer.currentActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
            SPUtil.put(UnityPlayer.currentActivity, "android_id", androidID);
        }

        return androidID;
    }

    /**
     * Unity runs methodName on the object named by GameObjectTag, so both names must match the
     * Unity side exactly.
     */
    public static void sendMessage(String methodName, String message) {
        UnityPlayer.UnitySendMessage(GameObjectTag, methodName, message);
    }

    @Override
    public void callAbandonAudioFocus() {
        LogUtil.Log("AudioTest", "调用了Activity的abandonAudioFocus");
        getAudioFocusAgent().callAbandonAudioFocus();
    }


    /**
     * 判断是否可以弹出退出对话框
     *
     * @return
     */
    public boolean callCanShowExitDialog() {
        // When the flag is false, no agent is asked and false goes back to the caller. When it is
        // true, every special agent is told to show its exit dialog and true is returned.
        if (canShowExitDialog) {
            for (BaseSpecialAgent specialAgent : specialAgents) {
                specialAgent.callShowExitDialog();
            }
        }

        return canShowExitDialog;
    }

    public void callCreateRole(String userInfoJson) {
        // The shared userInfo is replaced before any agent is notified, because special agents
        // read BasePlayerActivity.userInfo instead of getting role data as an argument;
        // callEnterGame, callEnterServer and callRoleLevelUp keep the same order.
        userInfo = JacksonUtil.userInfoDataBind(userInfoJson);

        for (BaseSpecialAgent specialAgent : specialAgents) {
            specialAgent.callCreateRole();
        }
    }

    public void callEnterGame(String userInfoJson) {
        userInfo = JacksonUtil.userInfoDataBind(userInfoJson);

        for (BaseSpecialAgent specialAgent : specialAgents) {
            specialAgent.callEnterGame();
        }
    }

    public void callEnterServer(String userInfoJson) {
        userInfo = JacksonUtil.userInfoDataBind(userInfoJson);

        for (BaseSpecialAgent specialAgent : specialAgents) {
            specialAgent.callEnterServer();
        }
    }

    /**
     * 获取渠道ID
     *
     * @return 渠道ID
     */
    public String callGetChannelId() {
        // The first non-empty answer wins, in the order AgentFinder gave; e.g. agents answering ""
        // then "12" give "12". With no answer, or before createAgents has run, the result is the
        // empty string.
        for (BaseSpecialAgent specialAgent : specialAgents) {
            String channelId = specialAgent.callGetChannelId();
            if (!TextUtils.isEmpty(channelId)) {
                return channelId;
            }
        }
        return "";
    }

    /**
     * 获取渠道标识
     *
     * @return 渠道标识
     */
    public String callGetChannelTag() {
        // Same first-non-empty rule as callGetChannelId; TextUtils.isEmpty treats both null and ""
        // as empty.
        for (BaseSpecialAgent specialAgent : specialAgents) {
            String channelTag = specialAgent.callGetChannelTag();
            if (!TextUtils.isEmpty(channelTag)) {
                return channelTag;
            }
        }
        return "";
    }

    /**
     * 获取游戏包的版本号
     *
     * @return 版本号
     */
    public String callGetGameVersion() {
        String gameVersion = NativeUtil.getGameVersion(UnityPlayer.currentActivity);
        LogUtil.Log("test", "调用了设置游戏版本号，版本号为：" + gameVersion);
        return gameVersion;
    }

    /**
     * 获取老的历史订单
     *
     * @return 老的历史订单列表
     */
    public String callGetOldHistoryOrderList() {
        return OldOrderManager.getOrderList();
    }

    public String callGetPrivacyJsonInfo(String key) {
        String value = "";
        try {
            // A JSONException from the privacy SDK is logged and the empty default is returned, so
            // Unity gets a string instead of an exception.
            value = PrivacySDK.getInstance().getPrivacyJsonInfo(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * 获取产品名称
     *
     * @return 产品名称
     */
    public String callGetProduct() {
        return Build.PRODUCT;
    }

    public String callGetProtocolsJson() {
        return PrivacySDK.getInstance().getProtocolsJson(UnityPlayer.currentActivity);
    }

    @Override
    public void callInitAudioFocusAgent() {
        LogUtil.Log("AudioTest", "调用了Activity的initAudioFocusAgent");
        getAudioFocusAgent().callInitAudioFocusAgent();
    }

    public void callInitSdk() {
        // Each agent gets an empty info string; Game7723SpecialAgent, for example, calls
        // sendSdkInitSuccess from its init. If this runs before createAgents finishes, the loop
        // sees the empty list and initialises nothing.
        for (AndroidAgent agent : agents) {
            agent.init("");
        }
    }

    @Override
    public boolean callRequestAudioFocus() {
        LogUtil.Log("AudioTest", "调用了Activity的requestAudioFocus");
        return getAudioFocusAgent().callRequestAudioFocus();
    }


    public void callRoleLevelUp(String userInfoJson) {
        userInfo = JacksonUtil.userInfoDataBind(userInfoJson);

        for (BaseSpecialAgent specialAgent : specialAgents) {
            specialAgent.callRoleLevelUp();
        }
    }

    /**
     * 设置游戏包的版本号
     *
     * @param gameVersion 版本号
     */
    public void callSetGameVersion(String gameVersion) {
        LogUtil.Log("test", "调用了设置游戏版本号，版本号为：" + gameVersion);
        // The value is stored under the "game_version" key of SPUtil; Unity is not sent any
        // message.
        SPUtil.put(UnityPlayer.currentActivity, "game_version", gameVersion);
    }

    public void callShowPrivacy() {
        PrivacySDK.getInstance().showPrivacy(UnityPlayer.currentActivity);
    }

    public void createAgents() {
        // 获取支付组件，如果没有获取到默认空组件
        payAgents = AgentFinder.getAgents(BasePayAgent.class);
        // The no-op fallback keeps the list non-empty, so pay lookups always find an agent; its
        // isPayable answers false for every product.
        if (payAgents.isEmpty()) {
            payAgents.add(new BasePayAgent() {
                @Override
                public void callConfirmPaySuccess(String orderId) {

                }

                @Override
                public void doPay(String order, String productId, String productName, String price, String extraJson) {

                }

                @Override
                public void init(String info) {

                }

                @Override
                public boolean isPayable(String productId) {
                    return false;
                }

                @Override
                public void onUnPayable(String orderId) {

                }
            });
        }

        // 获取广告组件，如果没有获取到默认空组件
        adAgents = AgentFinder.getAgents(BaseAdAgent.class);
        // The ad fallback reports no ad as ready, so callIsAdReady on it returns false and its
        // load and show calls do nothing.
        if (adAgents.isEmpty()) {
            adAgents.add(new BaseAdAgent() {
                @Override
                public void callEntryAdScenario(String locationName, String extra) {

                }

                @Override
                public boolean callIsAdReady(String locationName, String extra) {
                    return false;
                }

                @Override
                public void callLoadAd(String locationName, String extra) {

                }

                @Override
                public void callLoadAllAd(String adConfigurationArguments) {

                }

                @Override
                public void callSetAdPersonalized(boolean personalized) {

                }

                @Override
                public void callShowAd(String locationName, String extra) {

                }

                @Override
                public void init(String info) {

                }
            });
        }

        // 获取账号组件，如果没有获取到默认空组件
        accountAgents = AgentFinder.getAgents(BaseAccountAgent.class);
        // After this fallback, accountAgents has at least one entry, and getDefaultAccountAgent
        // returns the first.
        if (accountAgents.isEmpty()) {
            accountAgents.add(new BaseAccountAgent() {
                @Override
                public void callLogin(String extra) {

                }

                @Override
                public void callLogout(String extra) {

                }

                @Override
                public void callSwitchUser(String extra) {

                }

                @Override
                public void callVisitorBindAccount(String extra) {

                }

                @Override
                public void init(String extra) {

                }
            });
        }

        // 获取特定接口组件，如果没有获取到默认空组件
        specialAgents = AgentFinder.getAgents(BaseSpecialAgent.class);
        // This fallback overrides neither channel getter, so callGetChannelId and
        // callGetChannelTag get BaseSpecialAgent's own answers for it.
        if (specialAgents.isEmpty()) {
            specialAgents.add(new BaseSpecialAgent() {
                @Override
                public void callCreateRole() {

                }

                @Override
                public void callCustomerService(String extra) {

                }

                @Override
                public void callEnterServer() {

                }

                @Override
                public void callPrivacyAgree() {

                }

                @Override
                public void callReview() {

                }

                @Override
                public void callShowExitDialog() {

                }

                @Override
                public void init(String extra) {

                }
            });
        }

        // This order sets the order in which init and lifecycle callbacks reach the agents. The
        // list is built apart and then set whole, so the main thread never iterates it half built.
        ArrayList<AndroidAgent> allAgents = new ArrayList<>();
        allAgents.addAll(accountAgents);
        allAgents.addAll(payAgents);
        allAgents.addAll(adAgents);
        allAgents.addAll(specialAgents);
        // 去除空组件
        for (Iterator<AndroidAgent> iterator = allAgents.iterator(); iterator.hasNext(); ) {
            if (iterator.next() == null) {
                iterator.remove();
            }
        }
        agents = allAgents;


        // 初始化音频组件
        audioFocusAgent = new BaseAudioFocusAgent() {
        };

        // Sent last, after agents and audioFocusAgent are both set, so Unity can call callInitSdk
        // and the audio methods once it receives this; it is sent from the worker thread started
        // in onCreate.
        sendMessage("recvAndroidAgentCreated", "");
    }

    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 带生命周期
        for (AndroidAgent agent : agents) {
            // Agents see the event before the superclass dispatches it. The return value comes
            // only from super, so agents cannot consume a touch.
            if (agent.lifeCycleCallback != null) {
                agent.lifeCycleCallback.dispatchTouchEvent(ev);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    public AndroidAgent getAgent(String className) {
        for (AndroidAgent agent : agents) {
            // The runtime class's full binary name must match exactly. The no-op fallbacks are
            // anonymous classes with names like BasePlayerActivity$1, and the first match in list
            // order wins.
            if (agent.getClass().getName().equals(className)) {
                return agent;
            }
        }

        return null;
    }

    @Override
    public BaseAudioFocusAgent getAudioFocusAgent() {
        return audioFocusAgent;
    }

    public BaseAccountAgent getDefaultAccountAgent() {
        // This is empty only before createAgents has run, since the fallback otherwise fills it.
        if (accountAgents.isEmpty()) {
            return null;
        }
        return accountAgents.get(0);
    }

    public AndroidAgent getUnlinkAgent(String className) {
        for (AndroidAgent agent : agents) {
            if (agent.getClass().getName().equals(className)) {
                // Like getAgent, but it skips linked agents and returns the first match whose
                // isLinked() is false. It returns null when every match is linked or nothing
                // matches.
                if (!agent.isLinked()) {
                    return agent;
                }
            }
        }

        return null;
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // As in the other lifecycle overrides, super runs first and the agents follow in list
        // order; agents without a lifeCycleCallback are skipped.
        for (AndroidAgent agent : agents) {
            if (agent.lifeCycleCallback != null) {
                agent.lifeCycleCallback.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        for (AndroidAgent agent : agents) {
            if (agent.lifeCycleCallback != null) {
                agent.lifeCycleCallback.onAttachedToWindow();
            }
        }
    }

    @Override
    public void onAudioFocusResult(String result) {
        LogUtil.Log("AudioTest", "调用了Activity的onAudioFocusResult,参数为：" + result);
        getAudioFocusAgent().onAudioFocusResult(result);
    }

    public void onBackPressed() {
        super.onBackPressed();

        for (AndroidAgent agent : agents) {
            if (agent.lifeCycleCallback != null) {
                agent.lifeCycleCallback.onBackPressed();
            }
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Unity is told before the agents, and it gets an empty string instead of the new
        // configuration.
        sendConfigurationChanged("");
        for (AndroidAgent agent : agents) {
            if (agent.lifeCycleCallback != null) {
                agent.lifeCycleCallback.onConfigurationChanged(newConfig);
            }
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 加载SDK配置信息
        SdkConfig.getInstance().load(this);

        // SdkConfig is loaded before mActivity is set and before the thread below starts, so it is
        // in place when createAgents runs.
        mActivity = this;
        // 初始化日志配置信息
        LogUtil.ReadLogConfig(this);

        // createAgents runs off the main thread, so lifecycle calls that arrive first, such as
        // onStart and onResume, find agents still empty and reach no agent.
        new Thread(new Runnable() {
            public void run() {
                createAgents();
            }
        }).start();
    }

    protected void onDestroy() {
        super.onDestroy();

        // super runs first, and UnityPlayerActivity.onDestroy quits the Unity player before agents
        // get onDestroy.
        for (AndroidAgent agent : agents) {
            if (agent.lifeCycleCallback != null) {
                agent.lifeCycleCallback.onDestroy();
            }
        }
    }

    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        for (AndroidAgent agent : agents) {
            if (agent.lifeCycleCallback != null) {
                agent.lifeCycleCallback.onNewIntent(intent);
            }
        }
    }

    protected void onPause() {
        super.onPause();

        for (AndroidAgent agent : agents) {
            if (agent.lifeCycleCallback != null) {
                agent.lifeCycleCallback.onPause();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // PermissionUtil handles the result before any agent sees it.
        PermissionUtil.onRequestPermissionsResult(this, requestCode, permissions, grantResults);

        for (AndroidAgent agent : agents) {
            if (agent.lifeCycleCallback != null) {
                agent.lifeCycleCallback.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    protected void onRestart() {
        super.onRestart();

        for (AndroidAgent agent : agents) {
            if (agent.lifeCycleCallback != null) {
                agent.lifeCycleCallback.onRestart();
            }
        }
    }

    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        for (AndroidAgent agent : agents) {
            if (agent.lifeCycleCallback != null) {
                agent.lifeCycleCallback.onRestoreInstanceState(savedInstanceState);
            }
        }
    }

    protected void onResume() {
        super.onResume();

        for (AndroidAgent agent : agents) {
            if (agent.lifeCycleCallback != null) {
                agent.lifeCycleCallback.onResume();
            }
        }
    }

    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        for (AndroidAgent agent : agents) {
            if (agent.lifeCycleCallback != null) {
                agent.lifeCycleCallback.onSaveInstanceState(outState);
            }
        }
    }

    protected void onStart() {
        super.onStart();

        for (AndroidAgent agent : agents) {
            if (agent.lifeCycleCallback != null) {
                agent.lifeCycleCallback.onStart();
            }
        }
    }

    protected void onStop() {
        super.onStop();

        for (AndroidAgent agent : agents) {
            if (agent.lifeCycleCallback != null) {
                agent.lifeCycleCallback.onStop();
            }
        }
    }


    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        for (AndroidAgent agent : agents) {
            if (agent.lifeCycleCallback != null) {
                agent.lifeCycleCallback.onWindowFocusChanged(hasFocus);
            }
        }
    }

    /**
     * The given string is sent as-is; onConfigurationChanged passes an empty one.
     */
    public void sendConfigurationChanged(String newConfig) {
        sendMessage("recvConfigurationChanged", newConfig);
    }

    /**
     * sendConfirmExit and sendOnCreate pass their JSON text unchanged to the matching recv method
     * in Unity.
     */
    public void sendConfirmExit(String jsonParams) {
        sendMessage("recvConfirmExit", jsonParams);
    }

    public void sendOnCreate(String jsonParams) {
        sendMessage("recvOnCreate", jsonParams);
    }

    public void toast(int stringID) {
        // The toast is posted to the UI thread so this can be called from the agent thread or from
        // Unity. It is shown on UnityPlayer.currentActivity, not on this instance.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(UnityPlayer.currentActivity, stringID, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void toast(String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(UnityPlayer.currentActivity, text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
