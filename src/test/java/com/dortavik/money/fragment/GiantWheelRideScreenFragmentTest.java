/*
 * Robolectric tests for the giant wheel ride screen, starting each time from a fresh process with
 * the ride unlocked. payForTheRide taps the purse, pays with the given coins and returns the
 * latest dialog from ShadowDialog. The tests check that two dimes are the only accepted payment,
 * that the ride animates through its frames for three turns and then returns to the menu, and that
 * pausing the activity freezes the prompt sound and the ride until it resumes.
 */
package com.dortavik.money.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.dortavik.money.Host;
import com.dortavik.money.R;
import com.dortavik.money.util.CommonMethods;

import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GiantWheelRideScreenFragmentTest {

    /** One turn of the ride: 69 frames of 20 ms. */
    private static final int TURN_MS = 69 * 20;

    @Before
    public void setUp() {
        Host.newProcess();
        Host.pref("GiantWheel", true);
    }

    private static Dialog payForTheRide(Activity holder, int... coins) {
        Host.tap(holder.findViewById(R.id.ivGiantWheelPurse));
        Host.pay(coins);
        // The board is taken from ShadowDialog rather than from what Host.pay returns.
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void twoDimesBuyARideOfThreeTurnsAndThenTheMenu() {
        Activity holder = Host.menu().get();
        Host.tap(holder.findViewById(R.id.ivMenuGiantWheel));
        Host.introPlays(holder, R.id.ivShopCharcter, R.raw.giantwheel);
        assertTrue(Host.shown(holder) instanceof GiantWheelRideScreenFragment);
        assertTrue(Host.sounding(R.raw.dimen_for_ride) && CommonMethods.mMediaPlayer.isPlaying());

        Dialog board = payForTheRide(holder, R.id.ivDimen1, R.id.ivDimen2);
        assertEquals("That is correct!", Host.message(board));
        assertTrue(Host.flag("OctoEatShop") && Host.flag("Dimen_1"));
        // The ride's play count, read back from preferences, is 1 after the first paid ride.
        assertEquals(1, CommonMethods.getValueFromPreference(Host.context(), 2, "GiantWheelTime"));
        Host.idle(1500);
        assertFalse(board.isShowing());
        View ride = holder.findViewById(R.id.viewGiantWheelSeq);
        assertEquals(View.VISIBLE, ride.getVisibility());

        Set<Integer> frames = new HashSet<>();
        // 2 * 1380 / 20 = 138 samples of 20 ms cover two turns. Exactly 69 distinct drawables
        // means every frame is shown and no extra one appears.
        for (int step = 0; step < 2 * TURN_MS / 20; step++) {
            frames.add(Host.drawableOf(holder.findViewById(R.id.ivGiantWheel)));
            Host.idle(20);
        }
        assertEquals(69, frames.size());
        assertTrue(Host.shown(holder) instanceof GiantWheelRideScreenFragment);
        // A third turn plus 2.5 s later the menu is showing, so the ride lasts three turns in all.
        Host.idle(TURN_MS + 2500);
        assertTrue(Host.shown(holder) instanceof MenuScreenFragment);
        Host.idle(2000);
        assertTrue(holder.findViewById(R.id.ivMenuOctopusEatOutShop).isEnabled());
    }

    @Test
    public void onlyTwoDimesPayAndTappingTheMessageOfARightPaymentRidesAtOnce() {
        Activity holder = Host.shop(R.id.ivMenuGiantWheel).get();
        Dialog board = payForTheRide(holder, R.id.ivDimen1);
        assertEquals("Oh no!\nTry again", Host.message(board));
        Host.pay(R.id.ivDimen2, R.id.ivPenny1);
        assertEquals("Oh no!\nTry again", Host.message(board));
        // Tapping the message of a wrong payment does not close the board, even 1.5 s later.
        Host.tap(board.findViewById(R.id.tvTryAgain));
        Host.idle(1500);
        assertTrue(board.isShowing());
        assertFalse(Host.flag("OctoEatShop"));

        // With the penny tapped again the payment counts as right, and tapping the message closes
        // the board at once instead of waiting.
        Host.pay(R.id.ivPenny1);
        Host.tap(board.findViewById(R.id.tvTryAgain));
        assertFalse(board.isShowing());
        Host.idle(700);
        assertEquals(View.VISIBLE, holder.findViewById(R.id.viewGiantWheelSeq).getVisibility());
    }

    @Test
    public void leavingTheAppHoldsThePromptAndTheRideAndReturningGoesOn() {
        ActivityController<?> controller = Host.shop(R.id.ivMenuGiantWheel);
        Activity holder = controller.get();
        // Pausing on the prompt stops its sound, and resuming restarts it.
        controller.pause();
        assertFalse(CommonMethods.mMediaPlayer.isPlaying());
        controller.resume();
        assertTrue(CommonMethods.mMediaPlayer.isPlaying());
        payForTheRide(holder, R.id.ivDimen1, R.id.ivDimen2);
        Host.idle(1600);

        // Paused during the ride, the wheel keeps the same frame through ten turns' worth of time
        // and the screen does not change.
        controller.pause();
        int frame = Host.drawableOf(holder.findViewById(R.id.ivGiantWheel));
        Host.idle(10 * TURN_MS);
        assertEquals(frame, Host.drawableOf(holder.findViewById(R.id.ivGiantWheel)));
        assertTrue(Host.shown(holder) instanceof GiantWheelRideScreenFragment);

        // Within 100 ms of resuming, the wheel has moved to another frame.
        controller.resume();
        Host.idle(100);
        assertNotEquals(frame, Host.drawableOf(holder.findViewById(R.id.ivGiantWheel)));
    }
}
