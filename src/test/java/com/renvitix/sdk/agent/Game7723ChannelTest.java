package com.renvitix.sdk.agent;

import static com.dallania.sdkbridge.AppStart.idle;
import static com.dallania.sdkbridge.AppStart.unity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;

import com.dallania.sdkbridge.AppStart;
import com.dallania.sdkbridge.BasePlayerActivity;
import com.dallania.sdkbridge.BasePlayerApplication;
import com.netease.yofun.external.Api;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import logserver.LogServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Game7723ChannelTest {
    private static final String ROLE = "{\"RoleId\":\"r1\",\"RoleLevel\":\"12\",\"RoleName\":\"Hero\",\"ServerId\":\"3\",\"ServerName\":\"S3\"}";
    private static final String AGENT = "{\"agent\":\"com.renvitix.sdk.agent.";
    private ActivityController<BasePlayerActivity> controller;
    private BasePlayerActivity activity;

    @Before
    public void start() throws Exception {
        controller = AppStart.launch();
        activity = controller.get();
        activity.callInitSdk();
        idle();
    }

    @After
    public void stop() {
        Api.getInstance().setPaid(false);
        if (!activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    private static List<String> log(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    @Test
    public void appStartCreatesModulesAndInstallsTheCrashUploader() throws Exception {
        assertSame(RuntimeEnvironment.getApplication(), BasePlayerApplication.application);
        assertTrue(log("YofunApi").get(0).startsWith("applicationAttach com.renvitix.sdk.agent.Game7723Application"));
        assertTrue(log("YofunApi").get(1).startsWith("applicationCreate "));
        LogServer server = new LogServer(0);
        System.setProperty("log.server.url", server.url());
        Thread thread = new Thread(() -> { throw new IllegalStateException("channel crash"); });
        thread.start();
        thread.join();
        String batch = server.batches.poll(10, TimeUnit.SECONDS);
        server.stop();
        assertTrue(batch.contains("exceptionHandler start") && batch.contains("channel crash"));
    }

    @Test
    public void initReadsTheChannelParamsAndEachAgentIsReady() {
        assertTrue(log("BzSDK").contains("init appId 10086"));
        for (String agent : new String[]{"Game7723AccountAgent", "Game7723PayAgent", "Game7723SpecialAgent"}) {
            assertTrue(unity().contains("AgentHub.recvSdkInitSuccess " + AGENT + agent + "\",\"data\":\"\"}"));
        }
        assertTrue(BasePlayerActivity.canShowExitDialog);
    }

    @Test
    public void loginAndLogoutReachUnity() {
        activity.getDefaultAccountAgent().callLogin("");
        idle();
        String login = unity().stream().filter(m -> m.startsWith("AgentHub.recvLogin ")).findFirst().get();
        assertTrue(login.matches("AgentHub\\.recvLogin \\{\"agent\":\"[\\w.]+Game7723AccountAgent\",\"data\":"
                + "\"\\{\\\\\"token\\\\\":\\\\\"[\\w-]{36}\\\\\",\\\\\"userId\\\\\":\\\\\"user-\\d+\\\\\"}\"}"));
        activity.getDefaultAccountAgent().callLogout("");
        idle();
        assertTrue(unity().contains("AgentHub.recvLogout " + AGENT + "Game7723AccountAgent\",\"data\":\"\"}"));
    }

    @Test
    public void loginWithoutNetworkIsRefused() {
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        activity.getDefaultAccountAgent().callLogin("");
        idle();
        assertTrue(log("BzSDK").contains("onResult 0 The network now is unavailable"));
        assertTrue(unity().stream().noneMatch(m -> m.startsWith("AgentHub.recvLogin")));
    }

    @Test
    public void payFailsWhileUnpaidAndSucceedsWhenPaid() {
        activity.getDefaultAccountAgent().callLogin("");
        idle();
        activity.callCreateRole(ROLE);
        String extra = "{\"thirdOrderId\":\"T2026121600000000000042\",\"thirdExtension\":\"{}\",\"notifyUrl\":\"https://example.com/n\",\"productId\":\"gem300\"}";
        Game7723PayAgent pay = (Game7723PayAgent) activity.getAgent("com.renvitix.sdk.agent.Game7723PayAgent");
        pay.doPay("order-1", "gem60", "Gems", "600", extra);
        idle();
        assertTrue(log("YofunApi").contains("pay T2026121600000000000042 600"));
        String result = "{\\\"order\\\":\\\"order-1\\\",\\\"productId\\\":\\\"gem300\\\",\\\"extra\\\":\\\"\\\"}\"}";
        assertTrue(unity().contains("AgentHub.recvPayFail " + AGENT + "Game7723PayAgent\",\"data\":\"" + result));
        Api.getInstance().setPaid(true);
        pay.doPay("order-1", "gem60", "Gems", "600", extra);
        idle();
        assertTrue(unity().contains("AgentHub.recvPaySuccess " + AGENT + "Game7723PayAgent\",\"data\":\"" + result));
        pay.doPay("order-2", "gem60", "Gems", "600", extra.replace("T2026121600000000000042", "T42"));
        idle();
        assertEquals("订单号异常,请稍候重试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void roleReportsReachThePlatformButEnterServer() {
        activity.callCreateRole(ROLE);
        activity.callEnterServer(ROLE);
        activity.callEnterGame(ROLE);
        activity.callRoleLevelUp(ROLE.replace("\"12\"", "\"13\""));
        idle();
        List<String> events = log("YofunApi").stream().filter(m -> m.startsWith("upload")).collect(Collectors.toList());
        assertEquals(List.of("uploadGameEventInfo ROLE_CREATE_SUCCESS role r1 Hero level 12 server 3 S3 money 1 vip 8",
                "uploadGameEventInfo LOGIN_SUCCESS role r1 Hero level 12 server 3 S3 money 1 vip 8",
                "uploadGameEventInfo ROLE_UPGRADE role r1 Hero level 13 server 3 S3 money 1 vip 8"), events);
    }

    @Test
    public void exitShowsTheChannelDialog() {
        assertTrue(activity.callCanShowExitDialog());
        idle();
        AlertDialog quit = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(quit);
        assertEquals("Quit the game?", shadowOf(quit).getMessage());
    }

    @Test
    public void destroyUnregistersThePlatformCallback() {
        controller.pause().stop().destroy();
        assertTrue(log("BzSDK").contains("onDestroy"));
        Api.getInstance().login(activity);
        idle();
        assertFalse(unity().stream().anyMatch(m -> m.startsWith("AgentHub.recvLogin")));
    }
}
