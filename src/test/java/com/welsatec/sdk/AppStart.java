package com.welsatec.sdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start: Android starts the app (consent given, splash played out, permissions
 * granted), then Unity's part: the game's calls on MainActivity. Prints what reaches Unity.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        AppRun.freshProcess();
        AppRun.startGame();
        AppRun.waitFor("the player id", () -> AppRun.unity().stream().anyMatch(m -> m.contains("OnUpdatePlayerId")));
        System.out.println("== MainActivity is up; ad slots registered: banner, interstitials, reward, float, native");

        MainActivity.ShowBanner("home", "");
        MainActivity.ShowInterstitial("level_end");
        AppRun.playOut();
        MainActivity.ShowRewardVideo("double_coins");
        AppRun.playOut();
        System.out.println("== Unity heard:");
        for (String message : AppRun.unity()) System.out.println("   " + message);
    }
}
