/*
 * Robolectric tests that follow the piggy spinning wheel from the menu through its intro, the
 * payment board and the spin, checking the screen, sounds and saved flags at each step. Each test
 * works through the Host helpers: it opens the menu or the shop, taps views, pays with coin views
 * on the board dialog and moves the clock with Host.idle, then reads dialogs, flags and
 * preferences. Three pennies are the accepted payment. The wheel turns only after payment and only
 * for a long enough downward drag. Pausing mid-intro stops voice and music, and resuming starts
 * both again.
 */
package com.dortavik.money.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.dortavik.money.Host;
import com.dortavik.money.R;
import com.dortavik.money.util.CommonMethods;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SpinningWheelScreenFragmentTest {

    /**
     * Pairs each prize view id with the girl drawable expected when that prize wins.
     */
    private static final int[][] PRIZES = {
            {R.id.ivSpinCar, R.drawable.girlwithcar}, {R.id.ivSpinBook, R.drawable.girlwithbook},
            {R.id.ivSpinHat, R.drawable.girlwithhat}, {R.id.ivSpinBalloon, R.drawable.girlwithballoon},
            {R.id.ivSpinBear, R.drawable.girlwithbear}};

    @Before
    public void setUp() {
        Host.newProcess();
    }

    /**
     * Sends only a down and an up event, 100 ms apart, at the same x, so the wheel sees a straight
     * vertical drag of distance pixels starting at y 10.
     */
    private static void swipeDown(View wheel, float distance) {
        long now = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 10, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 100, 10 + distance, 0));
    }

    /**
     * Taps the purse and takes the newest dialog Robolectric has recorded as the payment board
     * that this tap opened.
     */
    private static Dialog openBoard(Activity holder) {
        Host.tap(holder.findViewById(R.id.ivSpinWheelPurse));
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void threePenniesAndASwipeSpinToAPrizeThatTheGirlThenShows() {
        Activity holder = Host.menu().get();
        Host.tap(holder.findViewById(R.id.ivMenuPiggySpin));
        assertTrue(Host.shown(holder) instanceof SpinningIntroFragment);
        Host.introPlays(holder, R.id.ivSpinningShopCharcter, R.raw.piggy_spin);
        assertTrue(Host.shown(holder) instanceof SpinningWheelScreenFragment);
        assertTrue(Host.sounding(R.raw.penis_for_spin) && CommonMethods.mMediaPlayer.isPlaying());

        Dialog board = openBoard(holder);
        Host.pay(R.id.ivPenny1, R.id.ivPenny2, R.id.ivPenny3);
        assertEquals("That is correct!", Host.message(board));
        // The third penny is saved as Penny_2, one below its view number. The later board shows
        // the same offset: ivPenny3 is disabled and ivPenny4 is enabled.
        assertTrue(Host.flag("CandyShop") && Host.flag("RESET") && Host.flag("Penny_2"));
        assertFalse(Host.flag("Penny_3"));
        assertEquals(1, CommonMethods.getValueFromPreference(Host.context(), 2, "SpinningWheelTime"));
        // After a second the board has closed and the rotation arrow shows that the wheel is
        // ready.
        Host.idle(1000);
        assertFalse(board.isShowing());
        assertEquals(View.VISIBLE, holder.findViewById(R.id.ivRotationArrow).getVisibility());

        swipeDown(holder.findViewById(R.id.prlSpinningBoard), 220);
        View finalScreen = holder.findViewById(R.id.viewFinalScreen);
        // Polls in 250 ms steps, up to 40 times (10 seconds of clock), until the final screen
        // shows. This way the check does not rest on the exact length of the spin.
        for (int wait = 0; wait < 40 && finalScreen.getVisibility() != View.VISIBLE; wait++) {
            Host.idle(250);
        }
        int girl = Host.drawableOf(holder.findViewById(R.id.ivGirl));
        int blinking = 0;
        // Counts the prize views that carry an animation; exactly one may blink, and the girl must
        // show that prize's drawable.
        for (int[] prize : PRIZES) {
            if (holder.findViewById(prize[0]).getAnimation() != null) {
                blinking++;
                assertEquals(prize[1], girl);
            }
        }
        assertEquals(1, blinking);

        // Waits past the prize sound plus 2.1 s for the return to the menu, where the candy shop
        // entry is now enabled.
        Host.idle(Host.SOUND_MS + 2100);
        assertTrue(Host.shown(holder) instanceof MenuScreenFragment);
        assertTrue(holder.findViewById(R.id.ivMenuBurryCandyShop).isEnabled());
        // A new visit and a new board show the spent third penny disabled and the fourth still
        // usable.
        Host.tap(holder.findViewById(R.id.ivMenuPiggySpin));
        Host.idle(Host.SOUND_MS + 200);
        Dialog next = openBoard(holder);
        assertFalse(next.findViewById(R.id.ivPenny3).isEnabled());
        assertTrue(next.findViewById(R.id.ivPenny4).isEnabled());
    }

    @Test
    public void anyOtherPaymentSaysTryAgainAndTheBoardStays() {
        ActivityController<?> controller = Host.shop(R.id.ivMenuPiggySpin);
        Activity holder = controller.get();
        Dialog board = openBoard(holder);

        Host.pay(R.id.ivPenny1, R.id.ivPenny2);
        assertEquals("Oh no!\nTry again", Host.message(board));
        Host.tap(board.findViewById(R.id.tvTryAgain));
        // Tapping Try again clears the message.
        assertEquals("", Host.message(board));
        // Tapping the message stopped the prompt too, so a leave and return has nothing to resume.
        controller.pause();
        controller.resume();
        // A penny with a nickel also gets the try-again message.
        Host.pay(R.id.ivPenny3, R.id.ivNickel1);
        assertEquals("Oh no!\nTry again", Host.message(board));
        // After 1.5 s the board is still open, and neither CandyShop nor Penny_0 has been saved,
        // so a failed payment spends no coin.
        Host.idle(1500);
        assertTrue(board.isShowing());
        assertFalse(Host.flag("CandyShop"));
        assertFalse(Host.flag("Penny_0"));
    }

    @Test
    public void theWheelSpinsOnlyAfterPayingAndOnlyForASwipeAcrossIt() {
        Activity holder = Host.shop(R.id.ivMenuPiggySpin).get();
        View wheel = holder.findViewById(R.id.prlSpinningBoard);
        // Before payment, even a full swipe leaves the wheel without an animation.
        swipeDown(wheel, 220);
        assertNull(wheel.getAnimation());

        openBoard(holder);
        Host.pay(R.id.ivPenny1, R.id.ivPenny2, R.id.ivPenny3);
        Host.idle(1000);
        // After payment, a 20-pixel drag is too short to spin the wheel, while a 220-pixel drag
        // starts it.
        swipeDown(wheel, 20);
        assertNull(wheel.getAnimation());
        swipeDown(wheel, 220);
        assertNotNull(wheel.getAnimation());
    }

    @Test
    public void leavingTheAppMidIntroHoldsVoiceAndMusicAndReturningGoesOn() {
        // Turns music on and starts it, so both players are running when the app pauses.
        Host.pref("Music", true);
        ActivityController<?> controller = Host.menu();
        Activity holder = controller.get();
        CommonMethods.backgroundMusic(holder);
        Host.tap(holder.findViewById(R.id.ivMenuPiggySpin));
        // 100 ms in, the intro is still playing when the pause comes.
        Host.idle(100);

        controller.pause();
        assertFalse(CommonMethods.mMediaPlayer.isPlaying());
        assertFalse(CommonMethods.mBgmMediaPlayer.isPlaying());
        // A second of clock while paused does not move the app past the intro.
        Host.idle(1000);
        assertTrue(Host.shown(holder) instanceof SpinningIntroFragment);

        controller.resume();
        assertTrue(CommonMethods.mMediaPlayer.isPlaying());
        assertTrue(CommonMethods.mBgmMediaPlayer.isPlaying());
        // After resume, the remaining sound time is enough to reach the wheel screen.
        Host.idle(Host.SOUND_MS);
        assertTrue(Host.shown(holder) instanceof SpinningWheelScreenFragment);
    }
}
