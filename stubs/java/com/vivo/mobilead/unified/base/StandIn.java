package com.vivo.mobilead.unified.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Shared workings of the vivo ad SDK stand-in (ad service, not rebuilt): answers come on the main
 * thread (at once when asked there), ads are plain coloured placeholders, a slot with an empty id
 * fails to load, and a full-screen ad plays for PLAY_MILLIS unless its "关闭" button closes it first.
 */
public final class StandIn {
    public static final int PLAY_MILLIS = 3000;
    public static final int NO_POSITION_ID = 402;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private StandIn() {
    }

    /** Runs on the main thread: at once when called there, else posted to it. */
    public static void onMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        MAIN.postDelayed(runnable, delayMillis);
    }

    public static void cancel(Runnable runnable) {
        MAIN.removeCallbacks(runnable);
    }

    /** Answers a load on the main thread: ready, or failed for an empty slot id. */
    public static void load(final String posId, final FailedListener failed, final Runnable ready) {
        onMain(() -> {
            if (hasNoPosition(posId)) {
                failed.onAdFailed(new VivoAdError(NO_POSITION_ID, "广告位ID为空"));
            } else {
                ready.run();
            }
        });
    }

    public interface FailedListener {
        void onAdFailed(VivoAdError error);
    }

    public static boolean hasNoPosition(String posId) {
        return posId == null || posId.isEmpty();
    }

    public static TextView label(Context context, String text, int color) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(color);
        view.setGravity(Gravity.CENTER);
        view.setPadding(24, 24, 24, 24);
        return view;
    }

    /**
     * Covers the activity with the ad: onStart at once; after PLAY_MILLIS onEnd, then onClose. The
     * close button ends it early with onClose only.
     */
    public static void showFullScreen(final Activity activity, String text, int color,
                                      Runnable onStart, final Runnable onEnd, final Runnable onClose) {
        final FrameLayout screen = new FrameLayout(activity);
        screen.addView(label(activity, text, color), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        Button close = new Button(activity);
        close.setText("关闭");
        screen.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        activity.addContentView(screen, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        final Runnable finish = () -> {
            ((ViewGroup) screen.getParent()).removeView(screen);
            onClose.run();
        };
        final Runnable end = () -> {
            onEnd.run();
            finish.run();
        };
        close.setOnClickListener(v -> {
            cancel(end);
            finish.run();
        });
        onStart.run();
        postDelayed(end, PLAY_MILLIS);
    }
}
