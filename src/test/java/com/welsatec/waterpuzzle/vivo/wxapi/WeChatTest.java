/*
 * Drives the game's WeChat withdraw path under Robolectric and checks what follows. Each test
 * starts from AppRun.freshProcess and usually installs WeChatApp before starting the game.
 * withdrawThroughWeChat then calls MainActivity.Withdraw, takes the sign-in request WeChat
 * received, and opens WXEntryActivity with the chosen answer. Results are read from messages sent
 * to Unity, log lines, MainActivity's static fields, RqWx and stored preferences. Server replies
 * come asynchronously, so waitFor polls for them instead of asserting at once.
 */
package com.welsatec.waterpuzzle.vivo.wxapi;

import static com.welsatec.sdk.AppRun.logged;
import static com.welsatec.sdk.AppRun.unity;
import static com.welsatec.sdk.AppRun.waitFor;
import static com.welsatec.sdk.AppRun.weChatServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.taldalor.rqredpacket.Datas.RqRedPacketListener;
import com.taldalor.rqredpacket.RqRedPacket;
import com.taldalor.rqwx.RqWx;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.welsatec.sdk.AppRun;
import com.welsatec.sdk.MainActivity;

import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.WeChatApp;

/** Withdraw with WeChat: binding through WeChat and WXEntryActivity, and the binding kept. */
@RunWith(RobolectricTestRunner.class)
public class WeChatTest {
    /**
     * The Robolectric application through which WeChatApp passes requests and answers, and whose
     * preferences hold the stored player id.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Resets process state before every test; the relaunch test also calls it midway and
        // expects the WeChat binding to survive it.
        AppRun.freshProcess();
    }

    /** Unbound withdraw: the game asks WeChat to sign in; WeChat answers at the entry activity. */
    private WXEntryActivity withdrawThroughWeChat(int degree, int errCode, String code) throws Exception {
        // Only an unbound player reaches WeChat here; a bound one withdraws directly and leaves no
        // request to take.
        MainActivity.Withdraw(degree);
        SendAuth.Req request = WeChatApp.takeAuthRequest(app);
        assertEquals("snsapi_userinfo", request.scope);
        assertEquals("wechat_sdk_bind", request.state);
        Intent answer = WeChatApp.answer(app, request, errCode, code);
        // setup() drives the activity through create, start and resume, so it handles the answer
        // intent before the caller checks isFinishing.
        return Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get();
    }

    private static long failures() {
        // Counts exact matches of " onFail" (leading space included), one per refused or
        // unreachable code.
        return AppRun.logs("WXEntryActivity").stream().filter(" onFail"::equals).count();
    }

    private static long heard(String message) {
        // Counts exact matches rather than testing presence, so a message sent twice shows up as
        // 2.
        return unity().stream().filter(message::equals).count();
    }

    @Test
    public void unboundWithdrawBindsThroughWeChatAndThenWithdraws() throws Exception {
        WeChatApp.install(app);
        AppRun.startGame();
        // The last argument comes back from RqWx.getSex, as the relaunch test checks with 1.
        String code = weChatServer.authorize("openid-new", "小红", "http://img.example/red.png", 2);
        WXEntryActivity entry = withdrawThroughWeChat(1, BaseResp.ErrCode.ERR_OK, code);
        // The entry activity closes itself right after passing the answer on.
        assertTrue(entry.isFinishing());
        waitFor("the withdrawal", () -> unity().stream().anyMatch(m -> m.startsWith("AndroidHandler.OnWithdrawSuccess(")));
        assertEquals(1, heard("AndroidHandler.OnUpdateWeChatName(小红)"));
        assertEquals("openid-new", MainActivity.openId);
        // A successful withdrawal resets the pending degree to -1; a cancelled or refused one
        // keeps it.
        assertEquals(-1, MainActivity.withDrawDegree);
        assertTrue(RqWx.isBind());
    }

    @Test
    public void anOpenIdBoundBeforeBringsBackTheOldPlayerId() throws Exception {
        WeChatApp.install(app);
        AppRun.startGame();
        CopyOnWriteArrayList<String> answers = new CopyOnWriteArrayList<>();
        RqRedPacketListener.ApiCallBack recorder = new RqRedPacketListener.ApiCallBack() {
            public void success(String data) { answers.add(data); }
            public void fail(String data) { answers.add(data); }
        };
        // Logs in with playerid 0 to get a new player, then binds openid-old to that player, so
        // the later WeChat sign-in meets an openid already bound.
        RqRedPacket.sendApi("{\"action\":\"login\",\"playerid\":0}", recorder, false);
        waitFor("another player", () -> answers.size() == 1);
        int oldPlayer = new JSONObject(answers.get(0)).getInt("playerid");
        RqRedPacket.sendApi("{\"action\":\"bindopenid\",\"playerid\":" + oldPlayer + ",\"openid\":\"openid-old\"}", recorder, false);
        waitFor("the old binding", () -> answers.size() == 2);

        withdrawThroughWeChat(2, BaseResp.ErrCode.ERR_OK, weChatServer.authorize("openid-old", "老王", "http://img.example/w.png", 1));
        waitFor("the withdrawal", () -> unity().stream().anyMatch(m -> m.startsWith("AndroidHandler.OnWithdrawSuccess(")));
        assertEquals(String.valueOf(oldPlayer), MainActivity.playerId);
        assertEquals(1, heard("AndroidHandler.OnUpdatePlayerId(" + oldPlayer + ")"));
        // The recovered player id is also stored, under playerId in the rqRedPacketData
        // preferences.
        assertEquals(oldPlayer, app.getSharedPreferences("rqRedPacketData", Context.MODE_PRIVATE).getInt("playerId", 0));
    }

    @Test
    public void cancelledDeniedRefusedOrUnreachableBindsNothingAndKeepsTheDegree() throws Exception {
        WeChatApp.install(app);
        AppRun.startGame();
        // Cancel and deny come without a code, and each must leave degree 3 pending with nothing
        // bound.
        for (int errCode : new int[]{BaseResp.ErrCode.ERR_USER_CANCEL, BaseResp.ErrCode.ERR_AUTH_DENIED}) {
            WXEntryActivity entry = withdrawThroughWeChat(3, errCode, null);
            assertTrue(entry.isFinishing());
            assertFalse(RqWx.isBind());
            assertEquals(3, MainActivity.withDrawDegree);
        }
        // An OK answer carrying a code the server never issued gives exactly one onFail.
        withdrawThroughWeChat(3, BaseResp.ErrCode.ERR_OK, "code-never-issued");
        waitFor("the refused code", () -> failures() == 1);
        // With the server stopped, a network toast and a second onFail are expected.
        weChatServer.stop();
        try {
            withdrawThroughWeChat(3, BaseResp.ErrCode.ERR_OK, "code-x");
            waitFor("the network toast", () -> "网络连接失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
            waitFor("the unreachable server", () -> failures() == 2);
        } finally {
            // Restarted in finally so the server is running again even when a wait above fails.
            weChatServer.start();
        }
        assertFalse(RqWx.isBind());
        // No nickname ever reached Unity across all four failures.
        assertEquals(0, unity().stream().filter(m -> m.contains("OnUpdateWeChatName")).count());
    }

    @Test
    public void withoutWeChatInstalledOnlyAToastShows() throws Exception {
        // WeChatApp is not installed here, so the withdraw stops at the toast and no sign-in
        // request exists.
        AppRun.startGame();
        MainActivity.Withdraw(1);
        AppRun.idle();
        assertEquals("未安装微信客户端", ShadowToast.getTextOfLatestToast());
        assertNull(WeChatApp.takeAuthRequest(app));
    }

    @Test
    public void theBindingIsKeptForTheNextLaunch() throws Exception {
        WeChatApp.install(app);
        AppRun.startGame();
        assertNull(RqWx.getOpenId());
        assertTrue(logged("RqWx", "未绑定wx"));
        withdrawThroughWeChat(1, BaseResp.ErrCode.ERR_OK, weChatServer.authorize("openid-kept", "阿明", "http://img.example/m.png", 1));
        waitFor("the withdrawal", () -> unity().stream().anyMatch(m -> m.startsWith("AndroidHandler.OnWithdrawSuccess(")));

        AppRun.freshProcess();
        AppRun.startGame();
        assertTrue(RqWx.isBind());
        assertEquals("openid-kept", RqWx.getOpenId());
        assertEquals("http://img.example/m.png", RqWx.getIconAddress());
        assertEquals(1, RqWx.getSex());
        // Two: once after binding, and again when the game starts after the simulated relaunch.
        assertEquals(2, heard("AndroidHandler.OnUpdateWeChatName(阿明)"));
        MainActivity.Withdraw(2);
        // Already bound, so the withdrawal goes ahead without asking WeChat again.
        assertNull(WeChatApp.takeAuthRequest(app));
        waitFor("the second withdrawal", () -> unity().stream().filter(m -> m.startsWith("AndroidHandler.OnWithdrawSuccess(")).count() == 2);

        // A null appId is refused and only logged.
        RqWx.initWx(app, null, "secret", true);
        assertTrue(logged("RqWx", "初始RqWx，appId或appSecret为null"));
    }
}
