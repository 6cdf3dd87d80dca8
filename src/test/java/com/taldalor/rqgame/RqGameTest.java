/*
 * Robolectric tests of the game event reporting, driven through AppRun's simulated process, the
 * Unity bridge and a local game server. Each test begins from AppRun.freshProcess(), then either
 * runs the whole startup with AppRun.startGame() or calls RqGame.instance.init directly through
 * the init helper. Results are checked on the server's per-pid event list, on the
 * SharedPreferences file that holds queued events, on log lines and on Unity messages. Tests that
 * stop the server start it again in a finally block, so the next test finds it running.
 */
package com.taldalor.rqgame;

import static com.welsatec.sdk.AppRun.gameServer;
import static com.welsatec.sdk.AppRun.idleFor;
import static com.welsatec.sdk.AppRun.logged;
import static com.welsatec.sdk.AppRun.unity;
import static com.welsatec.sdk.AppRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.taldalor.rqgame.Datas.JsonStrObject;
import com.welsatec.sdk.AppRun;
import com.welsatec.sdk.MainActivity;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Event reporting: registration, the pid, and the persistent queue sent to the game's server. */
@RunWith(RobolectricTestRunner.class)
public class RqGameTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        AppRun.freshProcess();
    }

    private static List<String> sent() {
        // Events the server has received for the current pid, as "name=value" strings such as
        // "cash=1.5".
        return gameServer.events(DeviceInfo.getPid());
    }

    private void init() {
        RqGame.instance.init(context, "http://127.0.0.1:" + gameServer.port(), RqGame.Source.vivo, 1, true, true);
    }

    private int queued() {
        // Counts every key in the event prefs file, one key per queued event.
        return context.getSharedPreferences(Constants.eventPrefsName, Context.MODE_PRIVATE).getAll().size();
    }

    @Test
    public void firstLaunchRegistersTheDeviceOnceAndSavesThePid() throws Exception {
        int before = gameServer.registrations();
        AppRun.startGame();
        int pid = AppRun.pid();
        assertEquals(pid, DeviceInfo.getPid());
        assertEquals(pid, EventCache.loadValue("pid", 0));
        assertEquals(DeviceInfo.getOaid(), EventCache.loadValue("oaid", ""));
        assertFalse(DeviceInfo.getOaid().isEmpty());
        assertEquals("vivo", DeviceInfo.getChannel());
        assertTrue(logged("ThinkingData", "identify " + pid + "vid"));
        assertTrue(logged("ThinkingData", "login " + pid));
        // Exactly one registration request was made by this launch.
        assertEquals(before + 1, gameServer.registrations());
    }

    @Test
    public void secondLaunchLoadsThePidAndLogsIn() throws Exception {
        AppRun.startGame();
        int pid = AppRun.pid();
        int registrations = gameServer.registrations();
        AppRun.freshProcess();
        AppRun.startGame();
        // Both launches send the same pid to Unity, and the registration count does not move, so
        // the second launch reuses the saved pid.
        assertEquals(2, unity().stream().filter(m -> m.equals("AndroidHandler.OnRqGameInitted(" + pid + ")")).count());
        assertEquals(registrations, gameServer.registrations());
        waitFor("the login event", () -> sent().contains("login=null"));
    }

    @Test
    public void eventsFromUnityReachTheServerAndRepeatedLevelsAreDropped() throws Exception {
        AppRun.startGame();
        MainActivity.SendEventCash(1.5f);
        MainActivity.SendEventPay(6f);
        MainActivity.SendEventMaxLevel(3);
        MainActivity.SendEventMaxLevel(3);
        MainActivity.SendEventMaxLevel(1);
        MainActivity.SendEventMaxLevel(1);
        MainActivity.OnLevelStart("4", "forest");
        assertTrue(logged("MainActivity", "OnLevelStart 4"));
        // The first recorded event is skipped; the rest must arrive in order, with repeated equal
        // levels sent once, so 3, 3, 1, 1 becomes maxlevel=3 then maxlevel=1.
        waitFor("the events in order", () -> sent().subList(1, sent().size()).equals(
                List.of("cash=1.5", "pay=6.0", "maxlevel=3", "maxlevel=1", "target=1")));

        AppRun.freshProcess();
        AppRun.startGame();
        MainActivity.SendEventMaxLevel(1);
        waitFor("the login event", () -> sent().contains("login=null"));
        // After a relaunch the same level 1 is still dropped, so the last sent level survives the
        // restart.
        assertEquals(1, sent().stream().filter(e -> e.equals("maxlevel=1")).count());
    }

    @Test
    public void eventsQueuedBeforeThePidAreSentInOrderAfterIt() throws Exception {
        init();
        RqGame.instance.sendEvent(RqGame.SendEventName.cash, "2.0");
        RqGame.instance.sendEvent(RqGame.SendEventName.pay, "3.0");
        waitFor("the pid", () -> DeviceInfo.getPid() > 0);
        // Both events wait in the queue even after the pid exists; idleFor(30000) advances time so
        // a flush sends them in order and empties the file.
        assertEquals(2, queued());
        idleFor(30000);
        waitFor("the queued events", () -> sent().equals(List.of("cash=2.0", "pay=3.0")) && queued() == 0);
    }

    @Test
    public void aFailedSendStaysQueuedAcrossARestartAndALaterFlushSendsIt() throws Exception {
        init();
        waitFor("the pid", () -> DeviceInfo.getPid() > 0);
        gameServer.stop();
        try {
            RqGame.instance.sendEvent(RqGame.SendEventName.cash, "4.0");
            waitFor("the failed send", () -> !EventCache.sending);
            assertEquals(1, queued());
            AppRun.freshProcess();
            gameServer.stop();
            init();
            RqGame.instance.sendEvent(RqGame.SendEventName.pay, "5.0");
            waitFor("the failed send", () -> !EventCache.sending);
            // Three entries: the cash event left by the first process, the login of the relaunch
            // and the new pay event, all unsent while the server is down; the final wait expects
            // them in that order.
            assertEquals(3, queued());
        } finally {
            gameServer.start();
        }
        idleFor(30000);
        waitFor("the queue in order", () -> sent().equals(List.of("cash=4.0", "login=null", "pay=5.0")));
    }

    @Test
    public void aQuotedValueIsSentAndAnUnreadableStoredEventIsSkipped() throws Exception {
        // A record left unreadable by an earlier version: its quotes were stored unescaped.
        SpUtil.put(context, Constants.eventPrefsName, "1", "{\"event\":\"cash\",\"value\":\"say \"hi\"\",\"time\":\"1\"}");
        // Seeds the local index at 1 next to the stored record under key "1"; the new value, with
        // quotes and a backslash, must still arrive alone and intact.
        SpUtil.put(context, Constants.localPrefsName, "eventApiIndex", 1);
        init();
        RqGame.instance.sendEvent(RqGame.SendEventName.cash, "say \"hi\" \\o/");
        waitFor("the pid", () -> DeviceInfo.getPid() > 0);
        idleFor(30000);
        waitFor("the quoted value alone", () -> sent().equals(List.of("cash=say \"hi\" \\o/")) && queued() == 0);
    }

    @Test
    public void onlineTimeIsReportedEveryMinuteAndOnPause() throws Exception {
        AppRun.startGame();
        idleFor(59000);
        // The two idles cross a one-minute mark; the check expects onlinetime=60 from the minute
        // tick and onlinetime=25 from the pause.
        idleFor(25000);
        AppRun.lastController.pause();
        waitFor("both online times", () -> sent().containsAll(List.of("onlinetime=60", "onlinetime=25")));
    }

    @Test
    public void overflowClearsTheQueueAndQueuesAnException() {
        // With a limit of 3, two events fit, and the third clears the queue and leaves only an
        // exception record under key "1".
        EventCache.maxEvents = 3;
        init();
        RqGame.instance.sendEvent(RqGame.SendEventName.cash, "1");
        RqGame.instance.sendEvent(RqGame.SendEventName.cash, "2");
        assertEquals(2, queued());
        RqGame.instance.sendEvent(RqGame.SendEventName.cash, "3");
        assertEquals(1, queued());
        assertTrue(((String) SpUtil.get(context, Constants.eventPrefsName, "1", "")).contains("\"event\":\"exception\""));
    }

    @Test
    public void nothingIsQueuedBeforeInitOrWhenClosed() {
        RqGame.OPEN = true;
        RqGame.DEBUG = true;
        RqGame.instance.sendEvent(RqGame.SendEventName.cash, "1");
        // Before init a send only logs Constants.notInitMessage under the TaldaLor tag, with OPEN
        // and DEBUG set.
        assertTrue(logged("TaldaLor", Constants.notInitMessage));

        RqGame.instance.init(context, "http://127.0.0.1:" + gameServer.port(), RqGame.Source.vivo, 1, true, false);
        RqGame.instance.sendEvent(RqGame.SendEventName.cash, "1");
        // With the last init flag false, init leaves SdkCore uninitialized and EventCache without
        // a context, so the send stores nothing.
        assertFalse(SdkCore.instance.initialized);
        assertNull(EventCache.context);
    }

    @Test
    public void insideFacadeGivesTheChannelAndTheStoredJsonObject() throws Exception {
        AppRun.startGame();
        assertEquals("vivo", RqGameInside.instance.getRqChannel());
        JsonStrObject object = new JsonStrObject();
        RqGameInside.instance.revertJsonStrObject(object);
        // getJsonStrObject hands back the very instance given to revertJsonStrObject.
        assertSame(object, RqGameInside.instance.getJsonStrObject());
    }
}
