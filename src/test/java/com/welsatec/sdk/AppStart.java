/*
 * Drives one scripted pass through the app and prints a transcript of it. Unity's calls are made
 * from the test thread on MainActivity's static methods, and results that come back over the
 * network are awaited with AppRun.waitFor before any later call that depends on them.
 */
package com.welsatec.sdk;

import android.app.Application;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.welsatec.waterpuzzle.vivo.wxapi.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.WeChatApp;

/**
 * The README's start: Android starts the app (consent given, splash played out, permissions
 * granted) with the stand-in servers on loopback, then Unity's part: the game's calls on
 * MainActivity, WeChat answering the sign-in for a withdrawal. Prints what reaches Unity and the
 * servers.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Must run first: it resets static state, starts the three servers and points RqWxApi's
        // client at the WeChat server.
        AppRun.freshProcess();
        WeChatApp.install(app);
        AppRun.startGame();
        System.out.println("== MainActivity is up; ad slots registered: banner, interstitials, reward, float, native");

        MainActivity.ShowBanner("home", "");
        MainActivity.ShowInterstitial("level_end");
        MainActivity.ShowFullScreenVideo("level_end");
        // Lets the full-screen video end before the reward video is shown.
        AppRun.playOut();
        MainActivity.ShowRewardVideo("double_coins");
        AppRun.playOut();

        MainActivity.SendEventCash(1.5f);
        MainActivity.SendEventMaxLevel(1);

        MainActivity.UpdatePlayerData(1, 1.5f, true);
        // The update answers off the main thread, so the player data is fetched only once its
        // success is logged.
        AppRun.waitFor("the update", () -> AppRun.logged("MainActivity", "UpdatePlayerData success"));
        MainActivity.GetPlayerData();
        MainActivity.GetWithdrawConfig();
        AppRun.waitFor("the withdraw config", () -> AppRun.unity().stream().anyMatch(m -> m.contains("OnGetWithdrawConfigSuccess")));

        MainActivity.Withdraw(1);
        // The server issues a code for this user, and the entry activity then delivers the sign-in
        // answer with ERR_OK and that code.
        String code = AppRun.weChatServer.authorize("openid-demo", "小明", "http://img.example/ming.png", 1);
        Robolectric.buildActivity(WXEntryActivity.class,
                WeChatApp.answer(app, WeChatApp.takeAuthRequest(app), BaseResp.ErrCode.ERR_OK, code)).setup();
        AppRun.waitFor("the withdrawal", () -> AppRun.unity().stream().anyMatch(m -> m.contains("OnWithdrawSuccess")));
        // The game server keys events by pid, so the pid that Unity was told selects them.
        AppRun.waitFor("the events", () -> AppRun.gameServer.events(AppRun.pid()).containsAll(java.util.List.of("intervedio=null", "target=1")));

        System.out.println("== Unity heard:");
        for (String message : AppRun.unity()) System.out.println("   " + message);
        System.out.println("== ThinkingData heard:");
        for (String message : AppRun.logs("ThinkingData")) System.out.println("   " + message);
        System.out.println("== the game's server got, for pid " + AppRun.pid() + ":");
        for (String event : AppRun.gameServer.events(AppRun.pid())) System.out.println("   " + event);
    }
}
