package com.welsatec.sdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.taldalor.rqgame.ApiClient;
import com.taldalor.rqgame.RqGame;
import com.taldalor.rqredpacket.HttpClientHolder;
import com.taldalor.rqwx.Datas.RqWxApi;
import com.vivo.mobilead.unified.base.StandIn;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import okhttp3.OkHttpClient;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import standin.GameApiServer;
import standin.RedPacketServer;
import standin.WeChatApiServer;

/**
 * Runs the app the way Android starts it, with the stand-in servers on loopback at the ports that
 * config.json names (WeChat's web API reached through its client), and reads what reached Unity.
 */
public final class AppRun {
    public static final GameApiServer gameServer = new GameApiServer(18081);
    public static final RedPacketServer redPacketServer = new RedPacketServer(18082, 7, 11);
    public static final WeChatApiServer weChatServer = new WeChatApiServer(18083);
    private static final Map<Field, Object> firstValues = new LinkedHashMap<>();
    /** The controller of the activity that startNext started last. */
    public static ActivityController<? extends Activity> lastController;

    private AppRun() { }

    /** A new process: the app's static state (and the stand-in device's OAID) as at their first load, the servers up. */
    public static void freshProcess() throws Exception {
        finishNetworkCalls();
        resetStatics();
        gameServer.start();
        redPacketServer.start();
        weChatServer.start();
        RqWxApi.instance.client = weChatServer.client();
    }

    /**
     * Lets the previous run finish before its state goes: RqGame's OAID wait is cut short (it then
     * asks to register, which a started registration ignores), and the network calls answer.
     */
    private static void finishNetworkCalls() throws Exception {
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            if (Arrays.stream(thread.getValue()).anyMatch(f -> f.getClassName().equals(RqGame.class.getName() + "$1"))) {
                thread.getKey().interrupt();
                thread.getKey().join(1000);
            }
        }
        Field apiClient = ApiClient.class.getDeclaredField("httpClient");
        apiClient.setAccessible(true);
        List<OkHttpClient> clients = Arrays.asList((OkHttpClient) apiClient.get(null),
                HttpClientHolder.httpClient, HttpClientHolder.binaryHttpClient, RqWxApi.instance.client);
        BooleanSupplier running = () -> clients.stream().anyMatch(c -> c != null && c.dispatcher().runningCallsCount() > 0);
        long deadline = System.currentTimeMillis() + 5000;
        boolean wasRunning;
        do {
            Thread.sleep(20);
            // A call posts its answer before it counts as done, so the count is read before idling.
            wasRunning = running.getAsBoolean();
            idle();
        } while (System.currentTimeMillis() < deadline
                && (wasRunning || running.getAsBoolean() || !shadowOf(Looper.getMainLooper()).isIdle()));
    }

    private static void resetStatics() throws Exception {
        boolean first = firstValues.isEmpty();
        if (first) {
            Path classes = Paths.get("target", "classes");
            List<String> names;
            try (Stream<Path> files = Files.walk(classes)) {
                names = files.map(p -> classes.relativize(p).toString())
                        .filter(n -> n.endsWith(".class") && (n.startsWith("com/taldalor") || n.startsWith("com/welsatec") || n.startsWith("com/bun")))
                        .map(n -> n.substring(0, n.length() - 6).replace(File.separatorChar, '.'))
                        .collect(Collectors.toList());
            }
            for (String name : names) {
                for (Field field : Class.forName(name, true, AppRun.class.getClassLoader()).getDeclaredFields()) {
                    int mod = field.getModifiers();
                    if (!Modifier.isStatic(mod) || Modifier.isFinal(mod) || field.isSynthetic()) continue;
                    field.setAccessible(true);
                    if (!(field.get(null) instanceof Context)) firstValues.put(field, field.get(null));
                }
            }
            return;
        }
        for (Map.Entry<Field, Object> entry : firstValues.entrySet()) {
            Field field = entry.getKey();
            Object value = entry.getValue();
            if (value != null && value.getClass() == field.getDeclaringClass()) {
                Constructor<?> constructor = field.getDeclaringClass().getDeclaredConstructor();
                constructor.setAccessible(true);
                value = constructor.newInstance();
            }
            field.set(null, value);
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Lets a shown full-screen ad of the vivo stand-in play to its end. */
    public static void playOut() {
        idle();
        idleFor(StandIn.PLAY_MILLIS);
    }

    /** Runs the main thread until the condition holds, giving other threads real time meanwhile. */
    public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > deadline) fail("timed out waiting for " + what + "; Unity heard " + unity() + "; " + logs("TaldaLor"));
            Thread.sleep(20);
        }
    }

    /** The messages that reached Unity, as "object.method(message)". */
    public static List<String> unity() {
        return logs("Unity");
    }

    /** The pid that RqGame reported to Unity. */
    public static int pid() {
        String message = unity().stream().filter(m -> m.startsWith("AndroidHandler.OnRqGameInitted(")).findFirst().get();
        return Integer.parseInt(message.substring(message.indexOf('(') + 1, message.length() - 1));
    }

    public static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) messages.add(item.msg);
        return messages;
    }

    public static boolean logged(String tag, String text) {
        return logs(tag).stream().anyMatch(m -> m.contains(text));
    }

    /** Android starts the activity that the app asked for last. */
    public static Activity startNext() throws ClassNotFoundException {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null) fail("no activity was started");
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        lastController = Robolectric.buildActivity(type, intent).setup();
        return lastController.get();
    }

    /** Launcher to game screen: consent given, splash played out, permissions granted by the system. */
    public static MainActivity startGameScreen() throws Exception {
        Robolectric.buildActivity(PrivacyActivity.class).setup();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        }
        startNext();                       // VivoLoginMainActivity
        startNext();                       // VivoSplashActivity
        idleFor(StandIn.PLAY_MILLIS);      // the splash plays out
        MainActivity main = (MainActivity) startNext();
        String[] permissions = shadowOf(main).getLastRequestedPermission().requestedPermissions;
        shadowOf(main).grantPermissions(permissions);
        int[] results = new int[permissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        main.onRequestPermissionsResult(shadowOf(main).getLastRequestedPermission().requestCode, permissions, results);
        idle();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the permission dialog's request is answered above
        }
        return main;
    }

    /** startGameScreen, then the pid and the player id have reached Unity. */
    public static MainActivity startGame() throws Exception {
        MainActivity main = startGameScreen();
        waitFor("pid and player id", () -> unity().stream().anyMatch(m -> m.startsWith("AndroidHandler.OnRqGameInitted("))
                && unity().stream().anyMatch(m -> m.startsWith("AndroidHandler.OnUpdatePlayerId(")));
        return main;
    }
}
