/*
 * Robolectric tests of the red-packet API, both through MainActivity's Unity-facing methods and
 * through RqRedPacket directly, against AppRun's local red-packet server. Answers are gathered two
 * ways: recorder appends "success ..." or "fail ..." to a list for direct sendApi calls, and heard
 * waits for the latest AndroidHandler message of a method on the Unity side. Tests that stop the
 * server start it again in a finally block. One test passes 12 instead of 11 as the last init
 * number and expects the bind answer to fail.
 */
package com.taldalor.rqredpacket;

import static com.welsatec.sdk.AppRun.redPacketServer;
import static com.welsatec.sdk.AppRun.unity;
import static com.welsatec.sdk.AppRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.taldalor.rqredpacket.Datas.RqRedPacketListener;
import com.welsatec.sdk.AppRun;
import com.welsatec.sdk.MainActivity;

import java.util.List;
import java.util.Optional;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The red-packet API as Unity calls it on MainActivity, against the red-packet server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RedPacketTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * A thread-safe list, since answers may be added from other threads while waitFor polls its
     * size from the test thread.
     */
    private final List<String> answers = new CopyOnWriteArrayList<>();
    private final RqRedPacketListener.ApiCallBack recorder = new RqRedPacketListener.ApiCallBack() {
        public void success(String data) { answers.add("success " + data); }
        public void fail(String data) { answers.add("fail " + data); }
    };

    @Before
    public void setUp() throws Exception {
        AppRun.freshProcess();
    }

    /** What Unity heard last from a method, waiting for it to arrive. */
    private static String heard(String method) throws InterruptedException {
        String prefix = "AndroidHandler." + method + "(";
        waitFor(method, () -> unity().stream().anyMatch(m -> m.startsWith(prefix)));
        // reduce((a, b) -> b) keeps the last matching message.
        Optional<String> last = unity().stream().filter(m -> m.startsWith(prefix)).reduce((a, b) -> b);
        // Strips the prefix and the closing parenthesis, so "AndroidHandler.OnUpdatePlayerId(42)"
        // gives "42".
        return last.get().substring(prefix.length(), last.get().length() - 1);
    }

    private void bindWeChatEarlier(String openId) {
        // Seeds androidLocalData with isWxBind true, an open id and a nickname, the state a bound
        // account leaves behind.
        context.getSharedPreferences("androidLocalData", Context.MODE_PRIVATE).edit().putBoolean("isWxBind", true)
                .putString("wxOpenId", openId).putString("wxNickname", "小明").apply();
    }

    @Test
    public void loginSavesThePlayerIdReportsItOnceAndReusesItNextLaunch() throws Exception {
        AppRun.startGame();
        String playerId = heard("OnUpdatePlayerId");
        assertEquals(playerId, MainActivity.playerId);
        // The id Unity heard is also saved as an int under playerId in rqRedPacketData.
        assertEquals(Integer.parseInt(playerId), context.getSharedPreferences("rqRedPacketData", Context.MODE_PRIVATE).getInt("playerId", 0));
        RqRedPacket.getPlayerId(id -> answers.add(id));
        // The callback form gives no answer on the spot, even though the id is already saved.
        assertTrue(answers.isEmpty());

        AppRun.freshProcess();
        AppRun.startGame();
        // A relaunch reports the same saved id again, so Unity hears it twice in all.
        assertEquals(2, unity().stream().filter(m -> m.equals("AndroidHandler.OnUpdatePlayerId(" + playerId + ")")).count());
    }

    @Test
    public void playerDataAndWithdrawCallsReachUnity() throws Exception {
        bindWeChatEarlier("openid-rp");
        AppRun.startGame();
        MainActivity.UpdatePlayerData(5, 1.5f, true);
        waitFor("the update", () -> AppRun.logged("MainActivity", "UpdatePlayerData success"));
        MainActivity.GetPlayerData();
        JSONObject data = new JSONObject(heard("OnGetPlayerDataSuccess")).getJSONObject("data");
        assertEquals(5, data.getInt("maxlevel"));
        assertEquals(1, data.getInt("videonum"));
        // maxlevel 5 and totalcash 1.5 come back as UpdatePlayerData sent them, the cash compared
        // to within 0.001.
        assertEquals(1.5, data.getDouble("totalcash"), 0.001);

        MainActivity.GetWithdrawConfig();
        JSONObject config = new JSONObject(heard("OnGetWithdrawConfigSuccess"));
        JSONArray degrees = config.getJSONArray("withdrawConfig");
        assertEquals(3, degrees.length());
        // Index 1 holds degree "2", with cash 100 and videonumlimiit 5.
        assertEquals("2", degrees.getJSONObject(1).getString("degree"));
        assertEquals(100, degrees.getJSONObject(1).getInt("cash"));
        assertEquals(5, degrees.getJSONObject(1).getInt("videonumlimiit"));

        MainActivity.Withdraw(2);
        assertEquals(0, new JSONObject(heard("OnWithdrawSuccess")).getInt("ec"));
        // A successful withdraw resets MainActivity.withDrawDegree to -1.
        assertEquals(-1, MainActivity.withDrawDegree);
        MainActivity.GetWithdrawRecord();
        JSONObject record = new JSONObject(heard("OnGetWithdrawRecordSuccess")).getJSONArray("record").getJSONObject(0);
        assertEquals("openid-rp", record.getString("openid"));
        // The record carries the open id seeded by bindWeChatEarlier and the 100 cash of degree 2.
        assertEquals(100, record.getInt("cash"));
    }

    @Test
    public void callsFailBeforeInitAndWhenTheServerIsUnreachable() throws Exception {
        RqRedPacket.sendApi("{\"action\":\"getplayerdata\"}", recorder);
        // Before init, sendApi fails at once, with the message 未调用初始, before returning.
        assertEquals(List.of("fail 未调用初始"), answers);

        bindWeChatEarlier("openid-off");
        AppRun.startGame();
        redPacketServer.stop();
        try {
            MainActivity.GetPlayerData();
            MainActivity.GetWithdrawConfig();
            MainActivity.GetWithdrawRecord();
            MainActivity.Withdraw(1);
            for (String method : new String[]{"OnGetPlayerDataFailed", "OnGetWithdrawConfigFailed", "OnGetWithdrawRecordFailed", "OnWithdrawFailed"}) {
                // With the server stopped each call fails with a message containing
                // ConnectException, which reaches Unity through the matching Failed method.
                assertTrue(heard(method).contains("ConnectException"));
            }
        } finally {
            redPacketServer.start();
        }
    }

    @Test
    public void encryptedAndPlainRequestsRoundTripInUtf8AndALoginWithoutACallbackIsSaved() throws Exception {
        RqRedPacket.init(context, true, redPacketServer.port(), "vivo", 1, 7, 11, true);
        // init is given no callback, so the test waits until the player id appears in the prefs.
        waitFor("the saved player id", () -> context.getSharedPreferences("rqRedPacketData", Context.MODE_PRIVATE).getInt("playerId", 0) != 0);
        int playerId = RqRedPacket.getPlayerId();
        assertEquals(playerId, context.getSharedPreferences("rqRedPacketData", Context.MODE_PRIVATE).getInt("playerId", 0));

        RqRedPacket.sendApi("{\"action\":\"nosuch\",\"playerid\":0}", recorder);
        // The same request once with the default mode and once with false as the third argument;
        // both must decode to the same msg.
        RqRedPacket.sendApi("{\"action\":\"nosuch\",\"playerid\":0}", recorder, false);
        waitFor("both answers", () -> answers.size() == 2);
        for (String answer : answers) {
            assertEquals("玩家不存在", new JSONObject(answer.substring("success ".length())).getString("msg"));
        }
        // info is JSON text nested inside JSON, hence the double escaping; the nickname 小明 checks
        // that non-ASCII text survives both ways.
        RqRedPacket.sendApi("{\"action\":\"updateplayerdata\",\"playerid\":" + playerId + ",\"info\":\"{\\\"nickname\\\":\\\"小明\\\"}\"}", recorder);
        waitFor("the update", () -> answers.size() == 3);
        RqRedPacket.sendApi("{\"action\":\"getplayerdata\",\"playerid\":" + playerId + ",\"info\":\"[\\\"nickname\\\"]\"}", recorder);
        waitFor("the player data", () -> answers.size() == 4);
        // An exact match: getplayerdata with info ["nickname"] returns only that field.
        assertEquals("success {\"ec\":0,\"data\":{\"nickname\":\"小明\"}}", answers.get(3));
    }

    @Test
    public void answersThatCannotBeReadFail() throws Exception {
        // An encrypted request to a server that does not speak the protocol: the game's event server.
        RqRedPacket.init(context, true, AppRun.gameServer.port(), "vivo", 1, 7, 11, true);
        // The event server's answer cannot be read as a red-packet answer, so the recorder hears a
        // fail.
        RqRedPacket.sendApi("{\"action\":\"getplayerdata\",\"playerid\":0}", recorder);
        waitFor("the answer", () -> answers.size() == 1);
        assertTrue(answers.get(0), answers.get(0).startsWith("fail "));

        // A bind answer read with another key than the server's.
        AppRun.freshProcess();
        // Same red-packet server as the working tests, with only the last init number changed from
        // 11 to 12.
        RqRedPacket.init(context, true, redPacketServer.port(), "vivo", 1, 7, 12, true);
        RqRedPacket.bindWxOpenId("openid-key", new RqRedPacketListener.BindWxOpenIdCallBack() {
            public void success(String response) { answers.add("success " + response); }
            public void fail(String msg) { answers.add("fail " + msg); }
            public void getOldPlayerId(String actorId) { answers.add("old " + actorId); }
        });
        waitFor("the bind answer", () -> answers.size() == 2);
        assertTrue(answers.get(1), answers.get(1).startsWith("fail "));
    }

    @Test
    public void aFailedLoginIsSentAgainAfterAWaitUntilItSucceeds() throws Exception {
        redPacketServer.stop();
        try {
            RqRedPacket.init(context, true, redPacketServer.port(), "vivo", 1, 7, 11, true);
            RqRedPacket.getPlayerId(id -> answers.add(id));
            Thread.sleep(300);
            AppRun.idle();
            assertTrue(answers.isEmpty());
            // After 300 ms with the server down no id has arrived and exactly one failure line
            // with "+ e:" was logged, so the retry is still waiting.
            assertEquals(1, AppRun.logs(RqRedPacket.TAG).stream().filter(m -> m.contains("+ e:")).count());
        } finally {
            redPacketServer.start();
        }
        // Advancing 5 s after the server is back lets the retried login succeed and answer the
        // pending callback with the saved id.
        AppRun.idleFor(5000);
        waitFor("the player id", () -> answers.size() == 1);
        assertEquals(RqRedPacket.getPlayerId() + "", answers.get(0));
    }
}
