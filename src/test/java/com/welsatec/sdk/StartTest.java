/*
 * Walks the launch path under Robolectric: each test starts from AppRun.freshProcess, builds or
 * starts activities in the order Android would, and advances the main looper with idle or idleFor
 * so that posted work and ad timers run. Results are read back from ShadowLog tags, the latest
 * dialog and toast, the intents recorded as started, and VivoSdkManager's ad registries.
 */
package com.welsatec.sdk;

import static com.welsatec.sdk.AppRun.idle;
import static com.welsatec.sdk.AppRun.idleFor;
import static com.welsatec.sdk.AppRun.logged;
import static com.welsatec.sdk.AppRun.startNext;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobilekit.utils.SpUtil;
import com.taldalor.rqvivo.Data.RqVivoAdListener;
import com.taldalor.rqvivo.RqVivo;
import com.taldalor.rqvivo.VivoSdkManager;
import com.taldalor.rqvivo.VivoSplashActivity;
import com.vivo.ad.model.AdError;
import com.vivo.mobilead.unified.base.StandIn;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The start: application, privacy consent, launch splash, splash ad screen, game screen, exit, store. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Before
    public void setUp() throws Exception {
        // Puts static fields of the app's own packages back to their first-load values and starts
        // the servers, so that state in those packages does not carry over between tests.
        AppRun.freshProcess();
    }

    @Test
    public void applicationStartsVivoSdksFromConfig() {
        // No activity is built here: these lines come from the application's own startup, and each
        // checks that the same app id and media id values reached the SDK or the app's log.
        assertTrue(logged("VivoUnionSDK", "initSdk appId=105000001 debug=true"));
        assertTrue(logged("VivoAdSDK", "init mediaId=a1b2c3d4e5f60718"));
        assertTrue(logged("Rq测试", "初始sdk 105000001 a1b2c3d4e5f60718 true"));
    }

    @Test
    public void privacyDialogNeedsConsentAndIsRememberedOnceGiven() throws Exception {
        PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        idle();
        ImageView logo = (ImageView) ((ViewGroup) privacy.findViewById(android.R.id.content)).getChildAt(0);
        // The logo is the first child of the content view and must have an image set.
        assertNotNull(logo.getDrawable());

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView message = dialog.findViewById(android.R.id.message);
        URLSpan[] links = ((Spanned) message.getText()).getSpans(0, message.getText().length(), URLSpan.class);
        // Exactly one link in the message, and a movement method set so that the link reacts to
        // taps.
        assertEquals(1, links.length);
        assertNotNull(message.getMovementMethod());

        // The first refusal only shows a toast and keeps the screen, and the second refusal
        // finishes it.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals("点击同意才可以继续游戏", ShadowToast.getTextOfLatestToast());
        assertFalse(privacy.isFinishing());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertTrue(privacy.isFinishing());

        privacy = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Agreeing stores privacyPass, tells the union SDK, starts the login screen and finishes
        // the privacy screen.
        assertTrue(SpUtil.getInstance().getBoolean("privacyPass", false));
        assertTrue(logged("VivoUnionSDK", "onPrivacyAgreed"));
        assertTrue(startNext() instanceof VivoLoginMainActivity);
        assertTrue(privacy.isFinishing());

        // Clearing the dialog record makes a null latest dialog prove that the remembered consent
        // showed none, while the login screen is still started at once.
        ShadowDialog.reset();
        Robolectric.buildActivity(PrivacyActivity.class).setup();
        idle();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(VivoLoginMainActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void launchSplashOpensGameScreenOnceWhenAdIsDismissed() throws Exception {
        VivoLoginMainActivity login = Robolectric.buildActivity(VivoLoginMainActivity.class).setup().get();
        assertEquals("splash001", VivoSdkManager.instance.splashConfigs.get("splash001").posId);
        Activity splash = startNext();
        assertTrue(splash instanceof VivoSplashActivity);
        idle();
        ViewGroup content = splash.findViewById(android.R.id.content);
        // The ad's text view is the last child added to the content, so it is read from the end.
        assertTrue(((TextView) content.getChildAt(content.getChildCount() - 1)).getText().toString().contains("水排序\n休闲益智小游戏"));
        // Advancing by PLAY_MILLIS lets the splash ad play to its end and be dismissed, which must
        // track both events with the open ad type.
        idleFor(StandIn.PLAY_MILLIS);
        for (String event : new String[]{"ad_show", "ad_show_success"}) {
            assertTrue(event, logged("ThinkingData", "track " + event + " {\"ad_type\":\"open\",\"ad_situation\":\"Game_Open\""));
        }
        assertTrue(startNext() instanceof MainActivity);
        assertTrue(login.isFinishing());
        // A second close after the game screen is up must not start another MainActivity: the loop
        // drains every recorded intent and fails on any that names it.
        login.closeActivity();
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            assertFalse(next.getComponent() != null && MainActivity.class.getName().equals(next.getComponent().getClassName()));
        }
    }

    @Test
    public void splashAdScreenForwardsTheAdAndSwallowsBack() throws Exception {
        List<String> heard = new ArrayList<>();
        RqVivoAdListener.SplashAdListener listener = new RqVivoAdListener.SplashAdListener() {
            public void onADPresent() { heard.add("present"); }
            public void onADClicked() { heard.add("click"); }
            public void onADDismissed() { heard.add("dismiss"); }
            public void onNoAD(AdError adError) { heard.add("noad " + adError.getErrorCode()); }
        };
        RqVivo.setAdActivity(Robolectric.buildActivity(Activity.class).setup().get());
        RqVivo.addSplashAd("s1", listener, "标题", "描述", 3000);
        // An empty position id with no title or description; showing it later must yield onNoAD
        // with StandIn.NO_POSITION_ID.
        RqVivo.addSplashAd("", listener, null, null, 3000);

        RqVivo.showSplashAd("s1");
        VivoSplashActivity splash = (VivoSplashActivity) startNext();
        idle();
        ViewGroup content = splash.findViewById(android.R.id.content);
        TextView ad = (TextView) content.getChildAt(content.getChildCount() - 1);
        assertTrue(ad.getText().toString().contains("标题\n描述"));
        // True means the back key is consumed and the splash screen stays.
        assertTrue(splash.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        ad.performClick();
        // The click finishes the splash screen within 200 ms, but the dismiss callback only
        // arrives once PLAY_MILLIS has passed, so only present and click are heard here.
        idleFor(200);
        assertTrue(splash.isFinishing());
        assertEquals("[present, click]", heard.toString());
        idleFor(StandIn.PLAY_MILLIS);
        assertEquals("dismiss", heard.get(2));
        // Login is logged once after the shown ad, and the failed ad below must not log it again.
        assertEquals(1, AppRun.logs("VivoUnionSDK").stream().filter(m -> m.equals("login")).count());

        RqVivo.showSplashAd("");
        splash = (VivoSplashActivity) startNext();
        idle();
        assertEquals("noad " + StandIn.NO_POSITION_ID, heard.get(3));
        assertTrue(splash.isFinishing());
        assertEquals(1, AppRun.logs("VivoUnionSDK").stream().filter(m -> m.equals("login")).count());

        RqVivo.showSplashAd("unknown");
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void gameScreenStartsEverySdkAfterThePermissionAnswer() throws Exception {
        MainActivity main = AppRun.startGame();
        // startGame has already granted the permissions, so each ad slot checked below must
        // already have an entry in VivoSdkManager.
        assertTrue(logged("Umeng", "init appKey=umengkey0000000000000001 channel=vivo"));
        assertNotNull(VivoSdkManager.instance.bannerAds.get("banner001"));
        assertNotNull(VivoSdkManager.instance.interstitialAds.get("intervideo001"));
        assertNotNull(VivoSdkManager.instance.interstitialAds.get("interimg001"));
        assertNotNull(VivoSdkManager.instance.rewardVideoAds.get("reward001"));
        assertNotNull(VivoSdkManager.instance.floatIconAds.get("float001"));
        assertNotNull(VivoSdkManager.instance.nativeAds.get("native001"));
        assertNotNull(VivoSdkManager.instance.nativeAds.get("nativebanner001"));
        // The pid and the player id arrive off the main thread, so they are polled for rather than
        // asserted.
        AppRun.waitFor("pid and player id", () -> AppRun.unity().stream().anyMatch(m -> m.startsWith("AndroidHandler.OnRqGameInitted("))
                && AppRun.unity().stream().anyMatch(m -> m.startsWith("AndroidHandler.OnUpdatePlayerId(")));
        assertTrue(logged("ThinkingData", "setSuperProperties {\"channel\":\"vivo\",\"platform\":\"vivo\"}"));
        assertEquals(main, VivoSdkManager.instance.currentActivity);
    }

    @Test
    public void belowAndroid6TheGameScreenStartsEverySdkWithoutAPermissionRequest() throws Exception {
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT 22 is below Android 6 (API 23), where runtime permissions do not exist, so no
        // request may be made; finally restores the real value even if the assertion fails.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 22);
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            assertNull(shadowOf(main).getLastRequestedPermission());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        assertNotNull(VivoSdkManager.instance.bannerAds.get("banner001"));
        AppRun.waitFor("pid and player id", () -> AppRun.unity().stream().anyMatch(m -> m.startsWith("AndroidHandler.OnRqGameInitted("))
                && AppRun.unity().stream().anyMatch(m -> m.startsWith("AndroidHandler.OnUpdatePlayerId(")));
    }

    @Test
    public void exitGameAsksAndOnlyConfirmFinishes() throws Exception {
        MainActivity main = AppRun.startGame();
        MainActivity.ExitGame();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(main.isFinishing());
        MainActivity.ExitGame();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(main.isFinishing());
    }

    @Test
    public void gotoMarketOpensTheStorePageOrOnlyLogsWithoutAStore() throws Exception {
        AppRun.startGame();
        MainActivity.GotoMarket();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        String uri = intent.getData().toString();
        // Either the market URI or the vivogame link for this package is accepted.
        assertTrue(uri, uri.equals("market://details?id=com.welsatec.waterpuzzle.vivo")
                || uri.startsWith("vivogame://game.vivo.com/openjump?j_type=1&pkgName=com.welsatec.waterpuzzle.vivo"));

        // With activity checking on, starting an intent that no activity resolves throws instead
        // of being recorded, so GotoMarket must then start nothing and not fail.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        MainActivity.GotoMarket();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
