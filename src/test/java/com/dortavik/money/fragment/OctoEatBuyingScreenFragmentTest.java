/*
 * Robolectric tests for the octopus food stall buying screen, starting each time from a fresh
 * process with the stall unlocked. buy taps a food, then the purse, then pays with the given coins
 * and returns the result board. The tests follow a right payment through the final scene to the
 * menu, check that each food takes only its own coins, and check that pausing holds the final
 * scene and the intro until the activity resumes.
 */
package com.dortavik.money.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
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

@RunWith(RobolectricTestRunner.class)
public class OctoEatBuyingScreenFragmentTest {

    private static final String CORRECT = "That is correct!", TRY_AGAIN = "Oh no!\nTry again";

    @Before
    public void setUp() {
        Host.newProcess();
        Host.pref("OctoEatShop", true);
    }

    /**
     * The food must be chosen before the purse, because choosing it is what highlights the purse.
     */
    private static Dialog buy(Activity holder, int food, int... coins) {
        Host.tap(holder.findViewById(food));
        Host.tap(holder.findViewById(R.id.ivOctoEatPurse));
        return Host.pay(coins);
    }

    @Test
    public void aSandwichPaidWithADimeAndAQuarterIsTheGirlsAndThenTheMenu() {
        Activity holder = Host.menu().get();
        Host.tap(holder.findViewById(R.id.ivMenuOctopusEatOutShop));
        Host.introPlays(holder, R.id.ivShopCharcter, R.raw.octofoodstall);
        assertTrue(Host.shown(holder) instanceof OctoEatBuyingScreenFragment);

        // Choosing the sandwich swaps in its glow image, highlights its price and the purse, and
        // plays its prompt.
        Host.tap(holder.findViewById(R.id.ivSandwich));
        assertEquals(R.drawable.sandwich_glow, Host.drawableOf(holder.findViewById(R.id.ivSandwich)));
        assertEquals(holder.getColor(R.color.highlight),
                ((TextView) holder.findViewById(R.id.tvOctoSandwichPrice)).getCurrentTextColor());
        assertEquals(R.drawable.purse_higlight, Host.drawableOf(holder.findViewById(R.id.ivOctoEatPurse)));
        assertTrue(Host.sounding(R.raw.pay_for_sandwich));
        // A dime and a quarter buy the sandwich; this unlocks bowling, sets the coin flags and
        // stores the stall's play count as 1.
        Dialog board = buy(holder, R.id.ivSandwich, R.id.ivDimen1, R.id.ivQuarter1);
        assertEquals(CORRECT, Host.message(board));
        assertTrue(Host.flag("BowlingShop") && Host.flag("Dimen_0") && Host.flag("Quarter_0"));
        assertEquals(1, CommonMethods.getValueFromPreference(Host.context(), 2, "OctoFoodStallTime"));
        // 1.7 s later the board is gone and the final scene shows the girl with the sandwich and
        // the stall.
        Host.idle(1700);
        assertFalse(board.isShowing());
        assertEquals(View.VISIBLE, holder.findViewById(R.id.viewFinalScreen).getVisibility());
        assertEquals(R.drawable.girlwith_sandwich, Host.drawableOf(holder.findViewById(R.id.ivGirl)));
        assertEquals(R.drawable.octo_food_stall, Host.drawableOf(holder.findViewById(R.id.ivLevelShop)));

        // After one sound's length the menu returns; 2 s later the newly unlocked pin ball button
        // is enabled.
        Host.idle(Host.SOUND_MS);
        assertTrue(Host.shown(holder) instanceof MenuScreenFragment);
        Host.idle(2000);
        assertTrue(holder.findViewById(R.id.ivMenuPinBallCenter).isEnabled());
    }

    @Test
    public void eachFoodTakesItsOwnCoinsAndNoOthers() {
        Activity holder = Host.shop(R.id.ivMenuOctopusEatOutShop).get();
        // A quarter alone is wrong for the sandwich, and a quarter plus a penny is wrong for the
        // salad; neither unlocks bowling.
        Dialog board = buy(holder, R.id.ivSandwich, R.id.ivQuarter1);
        assertEquals(TRY_AGAIN, Host.message(board));
        Host.tap(board.findViewById(R.id.ivCloseBtn));
        board = buy(holder, R.id.ivSalad, R.id.ivQuarter1, R.id.ivPenny1);
        assertEquals(TRY_AGAIN, Host.message(board));
        assertFalse(Host.flag("BowlingShop"));

        // Taking the penny back leaves a quarter, which buys the salad; no dime was used, so that
        // flag stays unset.
        Host.tap(board.findViewById(R.id.ivPenny1));
        Host.tap(board.findViewById(R.id.ivDoneBtn));
        assertEquals(CORRECT, Host.message(board));
        Host.idle(1700);
        assertEquals(R.drawable.girlwith_salad, Host.drawableOf(holder.findViewById(R.id.ivGirl)));
        assertFalse(Host.flag("Dimen_0"));
    }

    @Test
    public void leavingTheAppHoldsTheFinalSceneUntilTheChildComesBack() {
        ActivityController<?> controller = Host.shop(R.id.ivMenuOctopusEatOutShop);
        Activity holder = controller.get();
        // A quarter alone is the right payment for the salad, so the final scene is due next.
        buy(holder, R.id.ivSalad, R.id.ivQuarter1);

        // While paused, 3 s passes without the final scene appearing; 500 ms after resuming it
        // shows.
        controller.pause();
        Host.idle(3000);
        assertEquals(View.GONE, holder.findViewById(R.id.viewFinalScreen).getVisibility());
        controller.resume();
        Host.idle(500);
        assertEquals(View.VISIBLE, holder.findViewById(R.id.viewFinalScreen).getVisibility());
    }

    @Test
    public void leavingTheIntroBeforeItsFirstFrameHoldsItAndReturningGoesOn() {
        ActivityController<?> controller = Host.menu();
        Activity holder = controller.get();
        // performClick is used instead of Host.tap, and the main looper is run one task at a time
        // until the intro appears, so the pause lands before the intro's first frame. The cap of
        // 100 tasks keeps the loop from running forever.
        holder.findViewById(R.id.ivMenuOctopusEatOutShop).performClick();
        for (int task = 0; task < 100 && !(Host.shown(holder) instanceof OctoEatntroFragment); task++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }

        // After pause and resume, one sound's length is enough for the intro to finish and the
        // buying screen to show.
        controller.pause();
        Host.idle(500);
        controller.resume();
        Host.idle(Host.SOUND_MS);
        assertTrue(Host.shown(holder) instanceof OctoEatBuyingScreenFragment);
    }
}
