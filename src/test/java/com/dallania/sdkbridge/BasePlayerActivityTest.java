package com.dallania.sdkbridge;

import static com.dallania.sdkbridge.AppStart.idle;
import static com.dallania.sdkbridge.AppStart.unity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Build;
import android.provider.Settings;

import com.dallania.sdkbridge.account.BaseAccountAgent;
import com.dallania.sdkbridge.pay.BasePayAgent;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BasePlayerActivityTest {
    private static final String ROLE = "{\"RoleId\":\"r1\",\"RoleLevel\":\"12\",\"RoleName\":\"Hero\",\"ServerId\":\"3\",\"ServerName\":\"S3\",\"Vip\":2}";
    private ActivityController<BasePlayerActivity> controller;
    private BasePlayerActivity activity;

    @Before
    public void start() throws Exception {
        controller = AppStart.launch();
        activity = controller.get();
    }

    @After
    public void stop() {
        controller.pause().stop().destroy();
    }

    @Test
    public void startMakesOneAgentOfEachKindAndLinksThem() {
        assertTrue(unity().contains("AgentHub.recvAndroidAgentCreated "));
        assertSame(activity, BasePlayerActivity.mActivity);
        assertEquals(4, activity.agents.size());
        assertTrue(activity.adAgents.get(0).getClass().isAnonymousClass());
        assertSame(activity.getDefaultAccountAgent(), activity.getAgent("com.renvitix.sdk.agent.Game7723AccountAgent"));
        AndroidAgent pay = activity.getUnlinkAgent("com.renvitix.sdk.agent.Game7723PayAgent");
        pay.link();
        assertNull(activity.getUnlinkAgent("com.renvitix.sdk.agent.Game7723PayAgent"));
        assertNull(activity.getAgent("no.such.Agent"));
    }

    @Test
    public void roleChannelVersionProductAndDeviceQueries() {
        activity.callCreateRole(ROLE);
        assertEquals("Hero", BasePlayerActivity.userInfo.RoleName);
        assertEquals("12", BasePlayerActivity.userInfo.RoleLevel);
        assertEquals("7723", activity.callGetChannelId());
        assertEquals("game7723", activity.callGetChannelTag());
        assertEquals("1.0.0", activity.callGetGameVersion());
        activity.callSetGameVersion("2.4.1");
        assertEquals("2.4.1", activity.callGetGameVersion());
        assertEquals(Build.PRODUCT, activity.callGetProduct());
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");
        assertEquals("a1b2", BasePlayerActivity.getAndroidID());
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "changed");
        assertEquals("a1b2", BasePlayerActivity.getAndroidID());
        activity.toast("hello");
        idle();
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void paidOrdersStayListedUntilConfirmed() {
        assertEquals("[]", activity.callGetOldHistoryOrderList());
        BasePayAgent pay = activity.payAgents.get(0);
        pay.sendPaySuccess("order-1", "gem60", "");
        pay.sendPaySuccess("order-2", "gem300", "");
        pay.sendPayFail("order-3", "gem300", "");
        pay.callConfirmPaySuccess("order-1");
        assertEquals("[{\"orderId\":\"order-2\",\"productId\":\"gem300\"}]", activity.callGetOldHistoryOrderList());
        assertTrue(unity().contains("AgentHub.recvPaySuccess {\"agent\":\"com.renvitix.sdk.agent.Game7723PayAgent\","
                + "\"data\":\"{\\\"order\\\":\\\"order-1\\\",\\\"productId\\\":\\\"gem60\\\",\\\"extra\\\":\\\"\\\"}\"}"));
    }

    @Test
    public void privacyIsShownAndTheChoiceKept() throws Exception {
        activity.callShowPrivacy();
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Privacy Policy", shadowOf(dialog).getTitle());
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("We collect"));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(unity().contains("AgentHub.recvPrivacyResult 1"));
        assertTrue(activity.getSharedPreferences("sdk_bridge", Context.MODE_PRIVATE).getBoolean("privacy_agreed", false));
        JSONObject protocol = new JSONArray(activity.callGetProtocolsJson()).getJSONObject(1);
        assertEquals("Privacy Policy https://example.com/privacy.html", protocol.get("name") + " " + protocol.get("url"));
        assertEquals("Privacy Policy", activity.callGetPrivacyJsonInfo("title"));
        assertEquals("", activity.callGetPrivacyJsonInfo("missing"));
    }

    @Test
    public void audioFocusIsRequestedToldAndAbandoned() {
        activity.callInitAudioFocusAgent();
        assertTrue(activity.callRequestAudioFocus());
        ShadowAudioManager audio = shadowOf((AudioManager) activity.getSystemService(Context.AUDIO_SERVICE));
        assertEquals(AudioManager.STREAM_MUSIC, audio.getLastAudioFocusRequest().streamType);
        audio.getLastAudioFocusRequest().listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        assertTrue(unity().contains("AgentHub.recvAudioFocusResult -1"));
        activity.callAbandonAudioFocus();
        assertSame(audio.getLastAudioFocusRequest().listener, audio.getLastAbandonedAudioFocusListener());
    }

    @Test
    public void lifecycleAndPermissionResultsReachUnityAndTheAgents() {
        activity.onRequestPermissionsResult(7, new String[]{"android.permission.CAMERA"}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(unity().contains("AgentHub.recvRequestPermissionsResult "
                + "{\"requestCode\":7,\"permissions\":[\"android.permission.CAMERA\"],\"grantResults\":[0]}"));
        controller.pause();
        List<ShadowLog.LogItem> sdk = ShadowLog.getLogsForTag("BzSDK");
        assertEquals("onRequestPermissionResult onPause", sdk.get(sdk.size() - 2).msg + " " + sdk.get(sdk.size() - 1).msg);
        controller.resume();

        Configuration rotated = new Configuration(activity.getResources().getConfiguration());
        rotated.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(rotated);
        assertSame(activity, controller.get());
        assertTrue(unity().containsAll(List.of("configurationChanged 2", "AgentHub.recvConfigurationChanged ")));
        assertFalse(unity().contains("quit"));
        sdk = ShadowLog.getLogsForTag("BzSDK");
        assertEquals("onConfigurationChanged", sdk.get(sdk.size() - 1).msg);
    }
}
