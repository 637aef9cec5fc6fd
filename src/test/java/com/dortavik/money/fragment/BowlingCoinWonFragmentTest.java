/*
 * Tests the page shown after the bowling lane's last roll. lastPage opens the menu and swaps in
 * the page with the given winnings, on top of a purse that setUp stores with three pennies and one
 * quarter spent. The tests follow the girl's question, the three answer boards (only one tagged
 * true), the confetti after a right answer, the skipped celebration after two wrong ones, and the
 * Play again and Exit buttons at the end.
 */
package com.dortavik.money.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortavik.money.Host;
import com.dortavik.money.R;
import com.dortavik.money.util.CommonMethods;

import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BowlingCoinWonFragmentTest {

    private static final int[] BOARDS = {R.id.tv_Board1, R.id.tv_Board2, R.id.tv_Board3};

    @Before
    public void setUp() {
        Host.newProcess();
        // Pennies 0 to 2 are stored true and pennies 3 to 14 false. With Quarter_0 true, these are
        // the coins the tests count as spent.
        for (int penny = 0; penny < 15; penny++) {
            Host.pref("Penny_" + penny, penny < 3);
        }
        Host.pref("Quarter_0", true);
    }

    /** Opens the last page with these winnings, as the bowling lane does after its third roll. */
    private static Activity lastPage(int pennies) {
        Activity holder = Host.menu().get();
        // The winnings go under the Bundle keys the page reads: pennies as given, three nickels,
        // two dimes and one quarter.
        Bundle won = new Bundle();
        won.putInt("pennyCoin", pennies);
        won.putInt("nickelCoin", 3);
        won.putInt("dimenCoin", 2);
        won.putInt("quarterCoin", 1);
        BowlingCoinWonFragment page = new BowlingCoinWonFragment();
        CommonMethods.switchFragment(holder, page, "BowlingCoinWonFragment");
        page.setArguments(won);
        Host.idle(10);
        return holder;
    }

    private static int coins(Activity holder, int row) {
        return ((ViewGroup) holder.findViewById(row)).getChildCount();
    }

    /**
     * Each board's tag is a Boolean marking the right answer, so equals(right) picks out the right
     * board or the wrong ones.
     */
    private static List<View> boards(Activity holder, boolean right) {
        List<View> found = new ArrayList<>();
        for (int board : BOARDS) {
            if (holder.findViewById(board).getTag().equals(right)) {
                found.add(holder.findViewById(board));
            }
        }
        return found;
    }

    @Test
    public void theGirlAsksForThePennyTotalAndTheRightBoardBringsConfettiThenTheButtons() {
        Activity holder = lastPage(4);
        // Reaching this page stores finishedAllLevel at once.
        assertTrue(Host.flag("finishedAllLevel"));
        assertTrue(Host.sounding(R.raw.spendandearnmoney));
        int girl = Host.drawableOf(holder.findViewById(R.id.iv_Rhea));
        Host.idle(130);
        assertNotEquals(girl, Host.drawableOf(holder.findViewById(R.id.iv_Rhea)));
        assertEquals(View.GONE, holder.findViewById(R.id.rlMainBoardLayout).getVisibility());

        // Once the question's SOUND_MS has passed, the board shows. 12 of the 15 stored pennies
        // are unspent, and 12 plus the 4 won gives the 16 on the right board.
        Host.idle(Host.SOUND_MS);
        assertEquals(View.VISIBLE, holder.findViewById(R.id.rlMainBoardLayout).getVisibility());
        assertEquals(12, coins(holder, R.id.llSpendCoinPenny));
        assertEquals(10, coins(holder, R.id.llSpendCoinNickel));
        assertEquals(2, coins(holder, R.id.llSpendCoinQuarter));
        assertEquals(4, coins(holder, R.id.llEarnCoinPenny));
        assertEquals(2, coins(holder, R.id.llEarnCoinDimen));
        View right = boards(holder, true).get(0);
        assertEquals("16", ((TextView) right).getText().toString());
        for (View wrong : boards(holder, false)) {
            assertNotEquals("16", ((TextView) wrong).getText().toString());
        }

        // A right tap plays that_correct. After that sound the girl turns to girl_final, and the
        // confetti layout is emptied and hidden before Play again and Exit show.
        Host.tap(right);
        assertTrue(Host.sounding(R.raw.that_correct));
        // The confetti falls as its own animation, which Robolectric plays out on the spot.
        Host.idle(Host.SOUND_MS);
        assertEquals(R.drawable.girl_final, Host.drawableOf(holder.findViewById(R.id.iv_Rhea)));
        Host.idle(100);
        assertEquals(View.GONE, holder.findViewById(R.id.prlPopers).getVisibility());
        assertEquals(0, ((ViewGroup) holder.findViewById(R.id.prlPopers)).getChildCount());
        assertEquals(View.VISIBLE, holder.findViewById(R.id.ivPlayAgain).getVisibility());
        assertEquals(View.VISIBLE, holder.findViewById(R.id.ivExit).getVisibility());
    }

    @Test
    public void twoWrongBoardsSkipTheCelebration() {
        Activity holder = lastPage(0);
        Host.idle(Host.SOUND_MS + 100);
        List<View> wrong = boards(holder, false);

        // A wrong board is disabled once tapped and the buttons stay hidden. The second wrong tap
        // disables the right board too, which ends the round.
        Host.tap(wrong.get(0));
        assertFalse(wrong.get(0).isEnabled());
        Host.idle(Host.SOUND_MS);
        assertEquals(View.GONE, holder.findViewById(R.id.ivPlayAgain).getVisibility());
        Host.tap(wrong.get(1));
        assertFalse(boards(holder, true).get(0).isEnabled());
        Host.idle(Host.SOUND_MS);

        // After two misses the board closes and the background turns to kids_carnival without
        // girl_final. Play again still shows.
        assertEquals(View.GONE, holder.findViewById(R.id.rlMainBoardLayout).getVisibility());
        assertNotEquals(R.drawable.girl_final, Host.drawableOf(holder.findViewById(R.id.iv_Rhea)));
        assertEquals(R.drawable.kids_carnival, Host.drawableOf(holder.findViewById(R.id.ivBackground)));
        assertEquals(View.VISIBLE, holder.findViewById(R.id.ivPlayAgain).getVisibility());
    }

    @Test
    public void playAgainOpensTheMenuWithEveryShopOpenAndEveryCoinUnused() {
        // This value is nonzero, so the later check that every shop is enabled does not rest on
        // the zero that newProcess stores.
        CommonMethods.SpinningWheelTime = 2;
        Activity holder = lastPage(0);
        Host.idle(Host.SOUND_MS + 100);
        Host.tap(boards(holder, false).get(0));
        Host.tap(boards(holder, false).get(1));
        Host.idle(Host.SOUND_MS);

        Host.tap(holder.findViewById(R.id.ivPlayAgain));
        // Two seconds let the menu's balloons fly off, as in Host.menu.
        Host.idle(2000);

        assertTrue(Host.shown(holder) instanceof MenuScreenFragment);
        for (int shop : new int[] {R.id.ivMenuPiggySpin, R.id.ivMenuBurryCandyShop, R.id.ivMenuGiantWheel,
                R.id.ivMenuOctopusEatOutShop, R.id.ivMenuPinBallCenter}) {
            assertTrue(holder.findViewById(shop).isEnabled());
        }
        // Play again clears the spent marks that setUp stored, and the candy shop then opens on
        // its intro.
        assertFalse(Host.flag("Penny_0") || Host.flag("Quarter_0"));
        Host.tap(holder.findViewById(R.id.ivMenuBurryCandyShop));
        assertTrue(Host.shown(holder) instanceof CandyShopIntroFragment);
    }

    @Test
    public void exitFindsNoAdAndClosesTheApp() {
        Activity holder = lastPage(0);
        Host.idle(Host.SOUND_MS + 100);
        Host.tap(boards(holder, false).get(0));
        Host.tap(boards(holder, false).get(1));
        Host.idle(Host.SOUND_MS);
        // A SecurityManager whose checkExit throws catches System.exit. checkPermission is left
        // empty so that installing this manager, and the rest of the run, are not refused.
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        String exit = null;
        try {
            Host.tap(holder.findViewById(R.id.ivExit));
            Host.idle(100);
        } catch (SecurityException e) {
            exit = e.getMessage();
        } finally {
            // The earlier manager is put back whether or not an exit came, so the JVM's own exit
            // is not blocked after this test.
            System.setSecurityManager(before);
        }

        // Besides calling System.exit(0), Exit finishes the holder, starts the home screen and
        // clears the music player.
        assertEquals("exit 0", exit);
        assertTrue(holder.isFinishing());
        assertTrue(shadowOf(holder).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertNull(CommonMethods.mBgmMediaPlayer);
    }
}
