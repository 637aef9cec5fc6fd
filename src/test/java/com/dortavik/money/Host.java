package com.dortavik.money;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortavik.money.activity.FragmentHolderActivity;
import com.dortavik.money.util.CommonMethods;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Plays the host's part in tests: every sound lasts SOUND_MS, the clock moves on when asked, and
 * an activity that the app starts is brought up. While a view animation runs, Robolectric moves
 * the clock on frame by frame by itself, so sounds are long enough to outlast that. It also
 * clears the app's process-wide state, as a new process would have it.
 */
public final class Host {

    public static final int SOUND_MS = 3000;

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

    /**
     * A finger's tap: a view that is disabled takes it without a click. The click waits for the
     * next frame, as on a device.
     */
    public static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        idle(50);
    }

    /** Opens the menu as the intro's close does, and lets its balloons fly off. */
    public static ActivityController<FragmentHolderActivity> menu() {
        CommonMethods.mAfterCompletedLevel = true;
        ActivityController<FragmentHolderActivity> holder = launch(FragmentHolderActivity.class, null);
        idle(2000);
        return holder;
    }

    public static Fragment shown(Activity holder) {
        return holder.getFragmentManager().findFragmentById(R.id.flFragmentContainer);
    }

    /** Taps the given coins on the open coin board, then Done; gives the board. */
    public static Dialog pay(int... coins) {
        Dialog board = ShadowDialog.getLatestDialog();
        for (int coin : coins) {
            tap(board.findViewById(coin));
        }
        tap(board.findViewById(R.id.ivDoneBtn));
        return board;
    }

    /** Opens a shop from the menu and waits out its intro. */
    public static ActivityController<FragmentHolderActivity> shop(int menuShop) {
        ActivityController<FragmentHolderActivity> holder = menu();
        tap(holder.get().findViewById(menuShop));
        idle(SOUND_MS + 200);
        return holder;
    }

    /** The shop's intro, just tapped open: its character moves and its sound plays to the end. */
    public static void introPlays(Activity holder, int character, int sound) {
        assertTrue(sounding(sound));
        int first = drawableOf(holder.findViewById(character));
        idle(150);
        assertNotEquals(first, drawableOf(holder.findViewById(character)));
        idle(SOUND_MS);
    }

    public static int drawableOf(View image) {
        return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
    }

    public static boolean sounding(int raw) {
        return plays(CommonMethods.mMediaPlayer, raw);
    }

    public static boolean plays(MediaPlayer player, int raw) {
        Uri sound = Uri.parse("android.resource://" + context().getPackageName() + "/" + raw);
        return shadowOf(player).getDataSource().equals(DataSource.toDataSource(context(), sound));
    }

    public static String message(Dialog board) {
        TextView message = board.findViewById(R.id.tvTryAgain);
        return message.getVisibility() == View.VISIBLE ? message.getText().toString() : "";
    }

    /** Brings up the activity that `from` started last, as the system would. */
    public static ActivityController<? extends Activity> follow(Activity from) throws ClassNotFoundException {
        Intent next = shadowOf(from).getNextStartedActivity();
        return launch(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
    }
}
