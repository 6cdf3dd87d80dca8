/*
 * Robolectric tests of the vivo ad wrappers as Unity reaches them through MainActivity's static
 * methods and through RqVivo. setUp runs the whole game startup, so the slots the tests name, such
 * as banner001, native001, nativebanner001 and reward001, are already registered and loading.
 * Checks read wrapper state from VivoSdkManager.instance's maps, the activity's content view,
 * ThinkingData track lines in the log, Unity messages and the game server's event list. Helpers
 * find buttons by text, record listener calls through dynamic proxies, and send the app to the
 * background for real time.
 */
package com.taldalor.rqvivo;

import static com.welsatec.sdk.AppRun.idle;
import static com.welsatec.sdk.AppRun.idleFor;
import static com.welsatec.sdk.AppRun.logged;
import static com.welsatec.sdk.AppRun.playOut;
import static com.welsatec.sdk.AppRun.unity;
import static com.welsatec.sdk.AppRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.taldalor.rqgame.Constants;
import com.taldalor.rqvivo.Data.RqVivoAdListener;
import com.vivo.mobilead.unified.icon.UnifiedVivoFloatIconAd;
import com.welsatec.sdk.AppRun;
import com.welsatec.sdk.MainActivity;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Every ad call Unity makes on MainActivity, through RqVivo and its wrappers to the vivo stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        AppRun.freshProcess();
        main = AppRun.startGame();
    }

    private static boolean tracked(String event, String type, String situation) {
        // Matches the exact JSON of a track line, with ad_source always vivo; tracked("ad_show",
        // "banner", "home") looks for ad_type banner and ad_situation home.
        return logged("ThinkingData", "track " + event + " {\"ad_type\":\"" + type + "\",\"ad_situation\":\"" + situation + "\",\"ad_source\":\"vivo\"}");
    }

    private static long count(List<String> list, String item) {
        // Counts exact matches only; prefixes and substrings do not count.
        return list.stream().filter(item::equals).count();
    }

    /** The topmost button with this text. */
    private static View find(View view, String text) {
        if (view instanceof Button && ((Button) view).getText().toString().equals(text)) return view;
        if (view instanceof ViewGroup) {
            // Children are walked from last to first, depth first, so the most recently added
            // button, drawn on top, is found first.
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** A listener of any ad kind that writes down the callbacks it hears. */
    private static <T> T recorder(Class<T> type, List<String> heard) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            // Object methods are answered without recording: equals compares identity and the rest
            // return 0.
            if (method.getDeclaringClass() == Object.class) return method.getName().equals("equals") ? proxy == args[0] : 0;
            // Only the callback name is recorded, never its arguments; the handler returns null,
            // which suits listener methods that return void.
            heard.add(method.getName());
            return null;
        }));
    }

    /** MainActivity reads the wall clock, so the time away is real. */
    private void toBackgroundFor(long millis) throws InterruptedException {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                main.getApplicationInfo().processName, 1, null);
        // Marks the app's own process as cached, so a check of process importance finds it out of
        // the foreground.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) main.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
        ActivityController<?> controller = AppRun.lastController;
        controller.pause().stop();
        Thread.sleep(millis);
        // Restart then resume brings the same activity back, which is when the time away is
        // judged.
        controller.restart().resume();
        idle();
    }

    @Test
    public void backAfterTenSecondsShowsTheNativeAdIfReadyElseTheSplash() throws Exception {
        VivoNativeExpressAd nativeAd = VivoSdkManager.instance.nativeAds.get("native001");
        toBackgroundFor(1000);
        // One second away is below the ten-second threshold, so nothing shows.
        assertFalse(nativeAd.showing);

        toBackgroundFor(10100);
        // 10.1 s away crosses the threshold and the ready native ad is attached to the content
        // view.
        assertTrue(nativeAd.showing);
        assertSame(main.findViewById(android.R.id.content), nativeAd.expressView.getParent());

        toBackgroundFor(10100);
        // The native ad is already in use on the third return, so the splash activity is started
        // instead.
        assertEquals(VivoSplashActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void adEventsBeforeThePidAreDropped() throws Exception {
        AppRun.freshProcess();
        // Clears the saved local prefs and stops the server, so the new launch gets no pid and ad
        // tracking must log nothing.
        main.getSharedPreferences(Constants.localPrefsName, Context.MODE_PRIVATE).edit().clear().commit();
        AppRun.gameServer.stop();
        try {
            AppRun.startGameScreen();
            MainActivity.ShowBanner("early", "");
            assertFalse(logged("ThinkingData", "early"));
        } finally {
            AppRun.gameServer.start();
        }
    }

    @Test
    public void bannerShowsAtTheBottomMovesToTheTopHidesAndIsReplacedWhenClosed() {
        VivoBannerAd banner = VivoSdkManager.instance.bannerAds.get("banner001");
        // Before any show the banner view exists but is GONE.
        assertEquals(View.GONE, banner.bannerView.getVisibility());
        MainActivity.ShowBanner("home", "");
        assertEquals(View.VISIBLE, banner.bannerView.getVisibility());
        assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) banner.bannerView.getLayoutParams()).gravity);
        assertTrue(tracked("ad_show", "banner", "home"));

        // false moves the same banner view to the top, still inside the content view, without
        // building a new one.
        RqVivo.showBannerAd("banner001", false);
        assertEquals(Gravity.TOP, ((FrameLayout.LayoutParams) banner.bannerView.getLayoutParams()).gravity);
        assertSame(main.findViewById(android.R.id.content), banner.bannerView.getParent());

        MainActivity.HideBanner();
        assertEquals(View.GONE, banner.bannerView.getVisibility());

        View closed = banner.bannerView;
        // Clicking the banner's 关闭 button detaches that view; after the looper runs a new banner
        // view is attached in its place.
        find(closed, "关闭").performClick();
        idle();
        assertNull(closed.getParent());
        assertNotSame(closed, banner.bannerView);
        assertSame(main.findViewById(android.R.id.content), banner.bannerView.getParent());
    }

    @Test
    public void interstitialsShowNativeThenVideoThenImageAndReloadOnClose() throws Exception {
        VivoBannerAd banner = VivoSdkManager.instance.bannerAds.get("banner001");
        MainActivity.ShowBanner("home", "");
        // Both the interstitial and the full-screen video start out ready.
        assertTrue(MainActivity.IsInterstitialReady() && MainActivity.IsFullScreenVideoReady());

        // The first interstitial call uses the ready native ad and is tracked as native.
        MainActivity.ShowInterstitial("level_end");
        assertTrue(VivoSdkManager.instance.nativeAds.get("native001").showing);
        assertTrue(tracked("ad_show", "native", "level_end"));

        // The next call plays the video interstitial, tracked as interstitial, which is then no
        // longer ready.
        MainActivity.ShowFullScreenVideo("shop");
        assertTrue(tracked("ad_show", "interstitial", "shop"));
        assertTrue(tracked("ad_show_success", "interstitial", "shop"));
        assertFalse(MainActivity.IsFullScreenVideoReady());

        MainActivity.ShowFullScreenVideo("retry");
        // With video and native used, nothing is ready and the banner is hidden while an ad is up.
        assertFalse(MainActivity.IsInterstitialReady());
        assertEquals(View.GONE, banner.bannerView.getVisibility());
        RqVivo.showInterAd("interimg001");
        // A direct show of the image slot is tracked as a failed show under the last situation
        // given, retry.
        assertTrue(tracked("ad_show_failed", "interstitial", "retry"));

        // Playing out the open ads closes them: the banner comes back, both slots reload and the
        // server receives intervedio twice.
        playOut();
        assertEquals(View.VISIBLE, banner.bannerView.getVisibility());
        assertTrue(MainActivity.IsInterstitialReady() && MainActivity.IsFullScreenVideoReady());
        int pid = AppRun.pid();
        waitFor("two intervedio events", () -> count(AppRun.gameServer.events(pid), "intervedio=null") == 2);
    }

    @Test
    public void rewardVideoRewardsOnlyWhenWatchedToTheEnd() throws Exception {
        assertTrue(MainActivity.IsRewardVideoReady());
        MainActivity.ShowRewardVideo("double_coins");
        assertTrue(tracked("ad_show", "rewarded_video", "double_coins"));
        playOut();
        // Watching to the end gives exactly one OnRewardVideoWatched and reloads the slot.
        assertEquals(1, count(unity(), "AdsVivoHandler.OnRewardVideoWatched()"));
        assertTrue(MainActivity.IsRewardVideoReady());

        MainActivity.ShowRewardVideo("revive");
        find(main.findViewById(android.R.id.content), "关闭").performClick();
        idle();
        // Closing with 关闭 before the end adds no second reward; the server still gets both the
        // finish and the unfinish events.
        assertEquals(1, count(unity(), "AdsVivoHandler.OnRewardVideoWatched()"));
        int pid = AppRun.pid();
        waitFor("finish and unfinish events", () -> AppRun.gameServer.events(pid).containsAll(
                List.of("rewardvediofinish=null", "rewardvediounfinish=null")));
    }

    @Test
    public void floatIconShowsHidesRebuildsAndMoves() {
        VivoFloatIconAd icon = VivoSdkManager.instance.floatIconAds.get("float001");
        assertTrue(MainActivity.IsFloatReady());
        MainActivity.ShowFloat("menu");
        // A shown icon no longer counts as ready; hiding removes its view and makes it ready
        // again.
        assertFalse(MainActivity.IsFloatReady());
        assertTrue(icon.visible);
        assertTrue(tracked("ad_show_success", "native_icon", "menu"));
        ViewGroup content = main.findViewById(android.R.id.content);
        int shown = content.getChildCount();

        MainActivity.HideFloat();
        assertEquals(shown - 1, content.getChildCount());
        assertFalse(icon.visible);
        assertTrue(MainActivity.IsFloatReady());

        UnifiedVivoFloatIconAd before = icon.floatAd;
        // Moving the icon builds a new vivo float ad object and loads it, keeping 120 as the
        // height.
        RqVivo.changeFloatPosition("float001", 200, 120);
        assertNotSame(before, icon.floatAd);
        assertTrue(icon.loaded);
        assertEquals(120, icon.height);
    }

    @Test
    public void nativeAdShowsAtTheAskedPlaceHidesTheBannerAndReloadsWhenHidden() {
        VivoNativeExpressAd nativeAd = VivoSdkManager.instance.nativeAds.get("native001");
        VivoBannerAd banner = VivoSdkManager.instance.bannerAds.get("banner001");
        // nativebanner001 has loaded at startup next to native001.
        assertTrue(VivoSdkManager.instance.nativeAds.get("nativebanner001").loaded);
        MainActivity.ShowBanner("home", "");
        assertTrue(MainActivity.IsNativeAdReady());

        // The check reads the second and third arguments as top and left margins and the last as
        // the inner view's height.
        MainActivity.ShowNativeAd("pause", 100, 200, 300, 400);
        View shown = nativeAd.expressView;
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) shown.getLayoutParams();
        assertEquals(100, params.topMargin);
        assertEquals(200, params.leftMargin);
        assertEquals(400, ((ViewGroup) shown).getChildAt(0).getLayoutParams().height);
        // The banner is hidden while the native ad shows.
        assertEquals(View.GONE, banner.bannerView.getVisibility());
        assertTrue(tracked("ad_show", "native", "pause"));

        MainActivity.HideNativeAd();
        assertNull(shown.getParent());
        // Hiding detaches the view and reloads, so expressView is a new view that is loaded but
        // not showing.
        assertNotSame(shown, nativeAd.expressView);
        assertTrue(nativeAd.loaded && !nativeAd.showing);
    }

    @Test
    public void slotsWithoutAnAdAnswerNoAdAndRewardReloadsAtOnce() {
        List<String> heard = new ArrayList<>();
        RqVivo.addBannerAd("", recorder(RqVivoAdListener.BannerAdListener.class, heard), true);
        RqVivo.showBannerAd("", true);
        // An empty id gets no ad, and the listener hears onAdFailed before onNoAd.
        assertEquals(List.of("onAdFailed", "onNoAd"), heard);

        MainActivity.ShowRewardVideo("first");
        VivoRewardVideoAd reward = VivoSdkManager.instance.rewardVideoAds.get("reward001");
        // ShowRewardVideo("first") used the loaded reward, so the slot is not loaded.
        assertFalse(reward.loaded);
        RqVivo.showReward("reward001");
        assertTrue(tracked("ad_show_failed", "rewarded_video", "first"));
        // Showing again before a reload fails, is tracked under first, and reloads at once without
        // the retry wait.
        assertTrue(reward.loaded && !reward.retrying);
    }

    @Test
    public void slotsThatFailToLoadRetryAfterTheSetTime() throws Exception {
        // A 50 ms retry delay, so each of the five failing slots should fail a second time well
        // within waitFor's time.
        RqVivo.setAgainLoadTime(50);
        List<String> heard = Collections.synchronizedList(new ArrayList<>());
        RqVivo.addBannerAd("", recorder(RqVivoAdListener.BannerAdListener.class, heard), true);
        RqVivo.addInterAd("", false, recorder(RqVivoAdListener.InterAdListener.class, heard));
        RqVivo.addRewardAd("", recorder(RqVivoAdListener.RewardAdListener.class, heard));
        RqVivo.addFloatAd("", recorder(RqVivoAdListener.FloatAdListener.class, heard), 100, 100);
        RqVivo.addNativeAd("", recorder(RqVivoAdListener.NativeAdListener.class, heard), 0, 0, -1, -1);
        // Each add loads once and fails once before returning.
        assertEquals(5, count(heard, "onAdFailed"));
        waitFor("a second failure from each slot", () -> count(heard, "onAdFailed") >= 10);
        assertFalse(heard.contains("onAdReady"));
        // Later retries now sleep for Integer.MAX_VALUE ms, and the 200 ms pause lets reloads
        // already under way finish before the next test.
        RqVivo.setAgainLoadTime(Integer.MAX_VALUE);
        Thread.sleep(200);
    }
}
