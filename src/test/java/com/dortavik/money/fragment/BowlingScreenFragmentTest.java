/*
 * Tests the bowling lane from the menu. It covers the shop's intro; the purse's coin board, where
 * only a single quarter is accepted and Quarter_0 is marked spent; the three rolls that quarter
 * buys; the prize popups; and the handover of the totals to BowlingCoinWonFragment. It also checks
 * that a pause holds the roll prompt and that a rebuilt screen still takes payment.
 */
package com.dortavik.money.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.dortavik.money.Host;
import com.dortavik.money.R;
import com.dortavik.money.util.CommonMethods;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BowlingScreenFragmentTest {

    /**
     * Prize popup rows in penny, nickel, dime, quarter order, matching the won[] slots and the
     * Bundle keys checked at the end.
     */
    private static final int[] WON_ROWS = {R.id.llCoinPennyRow, R.id.llCoinNickel, R.id.llCoinDime, R.id.llQuarter};
    /**
     * One light for each roll left.
     */
    private static final int[] LIGHTS = {R.id.ivLife1, R.id.ivLife2, R.id.ivLife3};

    @Before
    public void setUp() {
        Host.newProcess();
        Host.pref("BowlingShop", true);
    }

    /**
     * A drag from y 300 to y 0 at the same x, so it goes straight up. Under SwipeDetect's rule it
     * counts on a view up to 600 px tall, since the 300 px travelled must reach half the height.
     */
    private static void swipeUp(View ball) {
        long now = SystemClock.uptimeMillis();
        ball.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 300, 0));
        ball.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 20, 0, 0));
    }

    private static Dialog payAQuarter(Activity holder, int... coins) {
        Host.tap(holder.findViewById(R.id.ivBowlingPurse));
        return Host.pay(coins);
    }

    private static int lightsOn(Activity holder) {
        int on = 0;
        for (int light : LIGHTS) {
            on += Host.drawableOf(holder.findViewById(light)) == R.drawable.light_enable ? 1 : 0;
        }
        return on;
    }

    @Test
    public void aQuarterBuysThreeRollsWhoseWinningsReachTheLastPage() {
        Activity holder = Host.menu().get();
        Host.tap(holder.findViewById(R.id.ivMenuPinBallCenter));
        Host.introPlays(holder, R.id.ivBwlgIntoShopCharcter, R.raw.pingu_bowling);
        assertTrue(Host.shown(holder) instanceof BowlingScreenFragment);
        // When the intro ends, the lane comes up with roll_the_ball playing as its prompt.
        assertTrue(Host.sounding(R.raw.roll_the_ball) && CommonMethods.mMediaPlayer.isPlaying());

        Dialog board = payAQuarter(holder, R.id.ivQuarter1);
        assertEquals("That is correct!", Host.message(board));
        assertTrue(Host.flag("Quarter_0"));
        // The right answer closes the board within a second.
        Host.idle(1000);
        assertFalse(board.isShowing());
        View ball = holder.findViewById(R.id.ivBowlingBall);
        assertEquals(View.VISIBLE, ball.getVisibility());
        assertEquals(View.VISIBLE, holder.findViewById(R.id.ivRedStrike).getVisibility());
        assertEquals(View.VISIBLE, holder.findViewById(R.id.llStrikeWinCoinBoard).getVisibility());
        assertEquals(View.INVISIBLE, holder.findViewById(R.id.llPriceBoard).getVisibility());
        assertEquals(3, lightsOn(holder));

        int[] won = new int[4];
        // A popup's penny row holds 0, 1, 2 or 4 coins, while the other rows show 3, 2 and 1. A
        // roll with no popup adds nothing to won[].
        List<Integer> pennies = Arrays.asList(0, 1, 2, 4);
        for (int roll = 1; roll <= 3; roll++) {
            // The latest dialog is compared with the one from before the roll, so an unchanged
            // dialog means no prize popup.
            Dialog before = ShadowDialog.getLatestDialog();
            swipeUp(ball);
            // Each swipe puts out one light at once, so after roll n, 3 - n lights stay on.
            assertEquals(3 - roll, lightsOn(holder));
            Host.idle(3000);
            Dialog popup = ShadowDialog.getLatestDialog();
            if (popup != before) {
                int[] shown = new int[4];
                for (int row = 0; row < 4; row++) {
                    ViewGroup coins = popup.findViewById(WON_ROWS[row]);
                    // A hidden row counts as no coins, whatever children it holds.
                    shown[row] = coins.getVisibility() == View.VISIBLE ? coins.getChildCount() : 0;
                    won[row] += shown[row];
                }
                assertTrue(pennies.contains(shown[0]));
                assertEquals(Arrays.toString(new int[] {shown[0], 3, 2, 1}), Arrays.toString(shown));
                Host.tap(popup.findViewById(R.id.ivCloseBtn));
            }
        }
        // After the third roll the final view shows the girl with the pot. SOUND_MS later, the
        // winnings page holds the summed counts as its arguments.
        assertEquals(View.VISIBLE, holder.findViewById(R.id.viewFinal).getVisibility());
        assertEquals(R.drawable.girlwith_potlee, Host.drawableOf(holder.findViewById(R.id.ivFinalGirl)));

        Host.idle(Host.SOUND_MS);
        assertTrue(Host.shown(holder) instanceof BowlingCoinWonFragment);
        Bundle tallies = Host.shown(holder).getArguments();
        assertEquals(won[0], tallies.getInt("pennyCoin"));
        assertEquals(won[1], tallies.getInt("nickelCoin"));
        assertEquals(won[2], tallies.getInt("dimenCoin"));
        assertEquals(won[3], tallies.getInt("quarterCoin"));
    }

    @Test
    public void onlyOneQuarterAloneIsRight() {
        Activity holder = Host.shop(R.id.ivMenuPinBallCenter).get();
        // Two quarters, and then a quarter with a nickel, are both refused. The board stays open,
        // the ball stays hidden and Quarter_0 stays unspent.
        Dialog board = payAQuarter(holder, R.id.ivQuarter1, R.id.ivQuarter2);
        assertEquals("Oh no!\nTry again", Host.message(board));
        // A wrong answer leaves the board open, so Host.pay's latest dialog is this same board.
        Host.pay(R.id.ivQuarter2, R.id.ivNickel1);
        assertEquals("Oh no!\nTry again", Host.message(board));
        Host.idle(1500);
        assertTrue(board.isShowing());
        assertEquals(View.INVISIBLE, holder.findViewById(R.id.ivBowlingBall).getVisibility());
        assertFalse(Host.flag("Quarter_0"));
    }

    @Test
    public void leavingTheAppHoldsThePromptAndReturningGoesOn() {
        ActivityController<?> controller = Host.shop(R.id.ivMenuPinBallCenter);
        Activity holder = controller.get();

        // The prompt's player stops on pause, and the same roll_the_ball sound plays again on
        // resume.
        controller.pause();
        assertFalse(CommonMethods.mMediaPlayer.isPlaying());
        controller.resume();
        assertTrue(Host.sounding(R.raw.roll_the_ball) && CommonMethods.mMediaPlayer.isPlaying());
    }

    @Test
    public void aScreenRebuiltBeforePayingStillTakesTheQuarter() {
        ActivityController<?> controller = Host.shop(R.id.ivMenuPinBallCenter);

        // After the activity is rebuilt before paying, the lane fragment is restored and its purse
        // animation is set again, and the quarter is still accepted.
        controller.recreate();
        Host.idle(10);
        Activity holder = controller.get();
        assertTrue(Host.shown(holder) instanceof BowlingScreenFragment);
        assertNotNull(holder.findViewById(R.id.ivBowlingPurse).getAnimation());
        assertEquals("That is correct!", Host.message(payAQuarter(holder, R.id.ivQuarter1)));
    }
}
