package com.dortavik.money;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.dortavik.money.util.CommonMethods;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Plays the host's part in tests: every sound lasts SOUND_MS, the clock moves on when asked, and
 * an activity that the app starts is brought up. It also clears the app's process-wide state, as
 * a new process would have it.
 */
public final class Host {

    public static final int SOUND_MS = 300;

    private Host() {
    }

    public static void newProcess() {
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(SOUND_MS, 0));
        CommonMethods.mMediaPlayer = null;
        CommonMethods.mBgmMediaPlayer = null;
        CommonMethods.mAfterCompletedLevel = true;
        CommonMethods.OnceResetDialogVisible = false;
        CommonMethods.mActivityCalling = true;
        CommonMethods.SpinningWheelTime = 0;
        CommonMethods.CandyShopTime = 0;
        CommonMethods.GiantWheelTime = 0;
        CommonMethods.OctoFoodStallTime = 0;
        CommonMethods.BowlingShopTime = 0;
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    public static void pref(String key, Object value) {
        CommonMethods.storeValuetoPreference(context(), value instanceof Integer
                ? CommonMethods.INT_PREFERENCE : CommonMethods.BOOLEAN_PREFERENCE, key, value);
    }

    public static boolean flag(String key) {
        return CommonMethods.checkPreference(context(), key);
    }

    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    public static <T extends Activity> ActivityController<T> launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        idle(10);
        return controller;
    }

    /** A finger's tap: a view that is disabled takes it without a click. */
    public static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        idle(10);
    }

    /** Brings up the activity that from started last, as the system would. */
    public static ActivityController<? extends Activity> follow(Activity from) throws ClassNotFoundException {
        Intent next = shadowOf(from).getNextStartedActivity();
        return launch(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
    }
}
