/*
 * Robolectric tests for the candy shop close-up screen. Each test starts a fresh process with the
 * candy shop unlocked, picks a candy, pays from the purse, then drags the picked coins onto the
 * drop port until the girl holds the candy and the menu comes back. buy taps a candy and then the
 * purse, and pays through Host.pay. dragToPort presses a coin and sends the port a full drag
 * sequence. Host.idle moves the clock forward so timed steps can be checked in order, such as the
 * result board closing, the candy reveal and the return to the menu.
 */
package com.dortavik.money.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dortavik.money.Host;
import com.dortavik.money.R;
import com.dortavik.money.util.CommonMethods;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BunnyCloseupScreenFragmentTest {

    /**
     * Expected texts of the result board; the try-again text spans two lines joined by a newline.
     */
    private static final String CORRECT = "That is correct!", TRY_AGAIN = "Oh no!\nTry again";

    @Before
    public void setUp() {
        // Every test begins from new process state, so flags and counts from an earlier test
        // cannot leak in.
        Host.newProcess();
        // Unlocks the candy shop so its menu button is enabled and can be tapped.
        Host.pref("CandyShop", true);
    }

    /** A finger drags the coin onto the port: the framework's drag events reach the port. */
    private static void dragToPort(Activity holder, int coin) {
        View coinView = holder.findViewById(coin);
        // The down event uses the same down and event time at point (1,1); assertTrue fails the
        // test unless the coin's touch handling consumes the press.
        long now = SystemClock.uptimeMillis();
        assertTrue(coinView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0)));
        View port = holder.findViewById(R.id.llDroppingContainer);
        // The four actions are sent in the order the framework uses for a successful drop. Local
        // state is the coin view, so the port's listener knows which coin arrived, and a true
        // result marks the drop as accepted.
        for (int action : new int[] {DragEvent.ACTION_DRAG_STARTED, DragEvent.ACTION_DRAG_ENTERED,
                DragEvent.ACTION_DROP, DragEvent.ACTION_DRAG_ENDED}) {
            port.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(action).setLocalState(coinView)
                    .setResult(true).build());
        }
        // Gives work posted during the drop 10 ms to run before the caller asserts.
        Host.idle(10);
    }

    /**
     * The candy must be tapped before the purse, because selecting a candy is what highlights the
     * purse for payment; the board that Host.pay returns is handed back for checks.
     */
    private static Dialog buy(Activity holder, int candy, int... coins) {
        Host.tap(holder.findViewById(candy));
        Host.tap(holder.findViewById(R.id.ivBurryCloseupPurse));
        return Host.pay(coins);
    }

    @Test
    public void aLollipopPaidRightIsDroppedCoinByCoinAndTheGirlHoldsIt() {
        Activity holder = Host.menu().get();
        Host.tap(holder.findViewById(R.id.ivMenuBurryCandyShop));
        // Opening the shop first plays the candy machine intro, and only then does the close-up
        // screen show.
        Host.introPlays(holder, R.id.ivShopCharcter, R.raw.candymachine);
        assertTrue(Host.shown(holder) instanceof BunnyCloseupScreenFragment);

        // Selecting the lollipop gives it a background, turns its price to the highlight colour,
        // highlights the purse and plays the matching prompt.
        Host.tap(holder.findViewById(R.id.ivBurryCloseupLollipop));
        assertNotNull(holder.findViewById(R.id.ivBurryCloseupLollipop).getBackground());
        assertEquals(holder.getColor(R.color.highlight),
                ((TextView) holder.findViewById(R.id.tvBurryCloseupLollipopPrice)).getCurrentTextColor());
        assertEquals(R.drawable.purse_higlight, Host.drawableOf(holder.findViewById(R.id.ivBurryCloseupPurse)));
        assertTrue(Host.sounding(R.raw.pay_for_lollipop));
        // A nickel and two pennies, 5 + 1 + 1 = 7 cents, is the accepted payment for the lollipop.
        Dialog board = buy(holder, R.id.ivBurryCloseupLollipop, R.id.ivNickel1, R.id.ivPenny1, R.id.ivPenny2);
        assertEquals(CORRECT, Host.message(board));
        // A right payment unlocks the giant wheel and sets the coin flags named after the coins
        // used.
        assertTrue(Host.flag("GiantWheel") && Host.flag("Nickel_0") && Host.flag("Penny_1"));
        // After one second the board closes itself, and the first picked-coin slot shows the
        // nickel.
        Host.idle(1000);
        assertFalse(board.isShowing());
        assertEquals(R.drawable.coin_nickel, Host.drawableOf(holder.findViewById(R.id.ivBurryCloseupPickedCoin1)));

        // Each accepted drop plays a clink and hides the dropped coin.
        dragToPort(holder, R.id.ivBurryCloseupPickedCoin1);
        assertTrue(Host.sounding(R.raw.clink));
        assertEquals(View.INVISIBLE, holder.findViewById(R.id.ivBurryCloseupPickedCoin1).getVisibility());
        // After only two of the three coins are dropped, the collected-candy view stays gone even
        // a second later.
        dragToPort(holder, R.id.ivBurryCloseupPickedCoin3);
        Host.idle(1000);
        assertEquals(View.GONE, holder.findViewById(R.id.viewCandyCollected).getVisibility());
        // The third drop completes the payment; within 700 ms the candy view appears with the girl
        // holding the lollipop.
        dragToPort(holder, R.id.ivBurryCloseupPickedCoin4);
        Host.idle(700);
        assertEquals(View.VISIBLE, holder.findViewById(R.id.viewCandyCollected).getVisibility());
        assertEquals(R.drawable.girlwithlollipop, Host.drawableOf(holder.findViewById(R.id.ivGirlWithCandy)));

        // After a sound's length plus 2.1 s the menu returns, and the newly unlocked giant wheel
        // button is enabled.
        Host.idle(Host.SOUND_MS + 2100);
        assertTrue(Host.shown(holder) instanceof MenuScreenFragment);
        assertTrue(holder.findViewById(R.id.ivMenuGiantWheel).isEnabled());
    }

    @Test
    public void eachCandyTakesItsOwnCoinsAndNoOthers() {
        Activity holder = Host.shop(R.id.ivMenuBurryCandyShop).get();
        Dialog board = buy(holder, R.id.ivBurryCloseupLollipop, R.id.ivPenny1, R.id.ivPenny2, R.id.ivPenny3);
        assertEquals(TRY_AGAIN, Host.message(board));
        Host.tap(board.findViewById(R.id.ivCloseBtn));
        board = buy(holder, R.id.ivBurryCloseupGems, R.id.ivPenny1, R.id.ivPenny2, R.id.ivPenny3, R.id.ivDimen1);
        assertEquals(TRY_AGAIN, Host.message(board));
        Host.tap(board.findViewById(R.id.ivCloseBtn));
        board = buy(holder, R.id.ivBurryCloseupGummyBear, R.id.ivNickel1, R.id.ivPenny1, R.id.ivQuarter1);
        assertEquals(TRY_AGAIN, Host.message(board));
        assertFalse(Host.flag("GiantWheel"));
        // Tapping the quarter on the board and then Done turns the same board's answer to correct,
        // so the tap takes the quarter back out of the payment.
        Host.tap(board.findViewById(R.id.ivQuarter1));
        Host.tap(board.findViewById(R.id.ivDoneBtn));
        assertEquals(CORRECT, Host.message(board));

        // The gummy bear's two coins need only two drops before the girl holds it.
        Host.idle(1000);
        dragToPort(holder, R.id.ivBurryCloseupPickedCoin1);
        dragToPort(holder, R.id.ivBurryCloseupPickedCoin2);
        Host.idle(700);
        assertEquals(R.drawable.girlwithgummybear, Host.drawableOf(holder.findViewById(R.id.ivGirlWithCandy)));
    }

    @Test
    public void jellyTakesFourPenniesAndFourDrops() {
        Activity holder = Host.shop(R.id.ivMenuBurryCandyShop).get();
        // Four pennies buy the gems, and each penny must be dropped on its own.
        Dialog board = buy(holder, R.id.ivBurryCloseupGems, R.id.ivPenny1, R.id.ivPenny2, R.id.ivPenny3, R.id.ivPenny4);
        assertEquals(CORRECT, Host.message(board));
        Host.idle(1000);
        // Three of four drops are not enough, so the candy view is still gone 700 ms later.
        for (int coin : new int[] {R.id.ivBurryCloseupPickedCoin1, R.id.ivBurryCloseupPickedCoin2,
                R.id.ivBurryCloseupPickedCoin3}) {
            dragToPort(holder, coin);
        }
        Host.idle(700);
        assertEquals(View.GONE, holder.findViewById(R.id.viewCandyCollected).getVisibility());
        dragToPort(holder, R.id.ivBurryCloseupPickedCoin4);
        Host.idle(700);
        assertEquals(R.drawable.girlwithgems, Host.drawableOf(holder.findViewById(R.id.ivGirlWithCandy)));
    }

    @Test
    public void aCoinLetGoOffThePortComesBackBlinking() {
        Activity holder = Host.shop(R.id.ivMenuBurryCandyShop).get();
        buy(holder, R.id.ivBurryCloseupGummyBear, R.id.ivNickel1, R.id.ivPenny1);
        Host.idle(1000);
        View coin = holder.findViewById(R.id.ivBurryCloseupPickedCoin1);
        View port = holder.findViewById(R.id.llDroppingContainer);

        // A drag that starts hides the coin at once, because the coin itself is the drag shadow.
        port.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DRAG_STARTED)
                .setLocalState(coin).build());
        assertEquals(View.INVISIBLE, coin.getVisibility());
        // The drag ends with no drop and no accepted result, so the coin should come back.
        port.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DRAG_ENDED)
                .setLocalState(coin).build());
        Host.idle(10);

        // The returned coin is visible again with an animation running, and no candy is collected.
        assertEquals(View.VISIBLE, coin.getVisibility());
        assertNotNull(coin.getAnimation());
        Host.idle(1000);
        assertEquals(View.GONE, holder.findViewById(R.id.viewCandyCollected).getVisibility());
    }

    @Test
    public void leavingTheAppMidPromptHoldsItAndReturningGoesOn() {
        // Music is switched on and the background player started, so both players can be checked
        // across pause and resume.
        Host.pref("Music", true);
        ActivityController<?> controller = Host.menu();
        Activity holder = controller.get();
        CommonMethods.backgroundMusic(holder);
        Host.tap(holder.findViewById(R.id.ivMenuBurryCandyShop));
        // Waits for the intro's sound plus 200 ms, so the close-up screen is showing before the
        // gems are tapped and their prompt starts.
        Host.idle(Host.SOUND_MS + 200);
        Host.tap(holder.findViewById(R.id.ivBurryCloseupGems));

        // Pausing mid-prompt stops both the prompt player and the music; resuming starts both
        // again.
        controller.pause();
        assertFalse(CommonMethods.mMediaPlayer.isPlaying());
        assertFalse(CommonMethods.mBgmMediaPlayer.isPlaying());
        controller.resume();
        assertTrue(CommonMethods.mMediaPlayer.isPlaying());
        assertTrue(CommonMethods.mBgmMediaPlayer.isPlaying());
    }
}
