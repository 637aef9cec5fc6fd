/*
 * Robolectric tests for the menu screen, each starting from a fresh process. They cover the first
 * layout and the piggy shop, which shop buttons are enabled, and the continue dialog that a
 * pending reset raises, whose two answers either keep or clear progress. They also cover the sound
 * and music panel, the book dialog, the home button, the home buttons on every shop's intro and
 * shop screen, and background music across pause, resume and recreate. pendingReset seeds the
 * reset preferences before the menu opens, and continueDialog fetches and checks the dialog that
 * follows.
 */
package com.dortavik.money.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dortavik.money.Host;
import com.dortavik.money.R;
import com.dortavik.money.activity.FragmentHolderActivity;
import com.dortavik.money.activity.HomeActivity;
import com.dortavik.money.util.CommonMethods;
import com.facebook.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MenuScreenFragmentTest {

    @Before
    public void setUp() {
        Host.newProcess();
    }



    @Test
    public void theHolderShowsTheMenuWhoseBalloonsFlyOffAndWhosePiggyShopOpensItsIntro() {
        Activity holder = Host.menu().get();
        assertTrue(Host.shown(holder) instanceof MenuScreenFragment);
        // On first show the balloon layer is gone and empty, the blue view is gone, and the ad
        // container holds an AdView first.
        ViewGroup balloons = holder.findViewById(R.id.prlBalloons);
        assertEquals(View.GONE, balloons.getVisibility());
        assertEquals(0, balloons.getChildCount());
        assertEquals(View.GONE, holder.findViewById(R.id.ViewBlue).getVisibility());
        assertTrue(((ViewGroup) holder.findViewById(R.id.rlMenuAdViewContainer)).getChildAt(0) instanceof AdView);

        Host.tap(holder.findViewById(R.id.ivMenuPiggySpin));

        assertTrue(Host.shown(holder) instanceof SpinningIntroFragment);
    }

    @Test
    public void aShopIsUsableWhileUnlockedAndPlayedFewerThanTwice() {
        Host.pref("CandyShop", true);
        Host.pref("GiantWheel", true);
        Host.pref("GiantWheelTime", 2);
        Activity holder = Host.menu().get();

        assertTrue(holder.findViewById(R.id.ivMenuPiggySpin).isEnabled());
        assertTrue(holder.findViewById(R.id.ivMenuBurryCandyShop).isEnabled());
        assertFalse(holder.findViewById(R.id.ivMenuGiantWheel).isEnabled());
        assertFalse(holder.findViewById(R.id.ivMenuOctopusEatOutShop).isEnabled());
        assertFalse(holder.findViewById(R.id.ivMenuPinBallCenter).isEnabled());

        // Taps on the disabled buttons leave the menu in place, while the enabled candy shop opens
        // its intro.
        Host.tap(holder.findViewById(R.id.ivMenuGiantWheel));
        Host.tap(holder.findViewById(R.id.ivMenuOctopusEatOutShop));
        assertTrue(Host.shown(holder) instanceof MenuScreenFragment);
        Host.tap(holder.findViewById(R.id.ivMenuBurryCandyShop));
        assertTrue(Host.shown(holder) instanceof CandyShopIntroFragment);
    }

    private static AlertDialog continueDialog() {
        // Takes the most recent AlertDialog and fails unless it asks to continue.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertEquals("Do you want to continue?", shadowOf(dialog).getMessage().toString());
        return dialog;
    }

    private static void pendingReset() {
        // The reset flag together with unlocked shops, a coin flag and a spin count makes the menu
        // ask whether to continue.
        Host.pref("RESET", true);
        Host.pref("CandyShop", true);
        Host.pref("GiantWheel", true);
        Host.pref("Penny_0", true);
        Host.pref("SpinningWheelTime", 1);
    }

    @Test
    public void continuingKeepsTheProgress() {
        pendingReset();
        Activity holder = Host.menu().get();

        // The positive answer keeps shops, coin flags and the spin count, which is also loaded
        // into the static field.
        continueDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle(10);

        assertTrue(holder.findViewById(R.id.ivMenuBurryCandyShop).isEnabled());
        assertTrue(holder.findViewById(R.id.ivMenuGiantWheel).isEnabled());
        assertTrue(Host.flag("Penny_0"));
        assertEquals(1, CommonMethods.SpinningWheelTime);
        Host.tap(holder.findViewById(R.id.ivMenuGiantWheel));
        assertTrue(Host.shown(holder) instanceof GiantWheelIntroFragment);
    }

    @Test
    public void notContinuingLocksTheFourShopsAndResetsCoinsAndCounts() {
        pendingReset();
        Activity holder = Host.menu().get();

        // The negative answer clears the shop and coin flags and zeroes the spin count both in the
        // static field and in preferences; the piggy shop stays enabled.
        continueDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Host.idle(10);

        assertFalse(Host.flag("CandyShop"));
        assertFalse(Host.flag("GiantWheel"));
        assertFalse(holder.findViewById(R.id.ivMenuBurryCandyShop).isEnabled());
        assertFalse(holder.findViewById(R.id.ivMenuGiantWheel).isEnabled());
        assertFalse(Host.flag("Penny_0"));
        assertEquals(0, CommonMethods.SpinningWheelTime);
        assertEquals(0, (int) CommonMethods.getValueFromPreference(Host.context(), 2, "SpinningWheelTime"));
        assertTrue(holder.findViewById(R.id.ivMenuPiggySpin).isEnabled());
    }

    @Test
    public void theAudioPanelSwitchesSoundAndMusic() {
        Activity holder = Host.menu().get();
        View panel = holder.findViewById(R.id.prlAudioControl);
        ImageView sound = holder.findViewById(R.id.ivSound);
        ImageView music = holder.findViewById(R.id.ivMusic);

        // The sound menu button shows and hides the panel. Each switch stores its flag and swaps
        // its icon, and the music switch also starts or stops the background player.
        Host.tap(holder.findViewById(R.id.ivSoundMenu));
        assertEquals(View.VISIBLE, panel.getVisibility());
        Host.tap(sound);
        assertTrue(Host.flag("sound"));
        assertEquals(R.drawable.sound_on, shadowOf(sound.getDrawable()).getCreatedFromResId());
        Host.tap(music);
        assertTrue(Host.flag("Music"));
        assertEquals(R.drawable.music_on, shadowOf(music.getDrawable()).getCreatedFromResId());
        assertTrue(CommonMethods.mBgmMediaPlayer.isPlaying());
        Host.tap(music);
        assertFalse(Host.flag("Music"));
        assertFalse(CommonMethods.mBgmMediaPlayer.isPlaying());
        Host.tap(holder.findViewById(R.id.ivSoundMenu));
        assertEquals(View.GONE, panel.getVisibility());
    }

    @Test
    public void theBookOpensAndClosesByItsButtonOrBack() {
        Activity holder = Host.menu().get();
        View book = holder.findViewById(R.id.ivMenuBookOpened);

        // While the book dialog is open the book button is disabled; closing the dialog by its
        // button, or by back after a short idle, enables it again.
        Host.tap(book);
        Dialog page = ShadowDialog.getLatestDialog();
        assertTrue(page.isShowing());
        assertFalse(book.isEnabled());

        Host.tap(page.findViewById(R.id.ivCloseBtn));
        assertFalse(page.isShowing());
        assertTrue(book.isEnabled());

        Host.tap(book);
        ShadowDialog.getLatestDialog().onBackPressed();
        Host.idle(10);
        assertTrue(book.isEnabled());
    }

    @Test
    public void homeOpensTheHomeScreenWithoutItsEntryOrAFreshStartOfTheMusic() throws Exception {
        Host.pref("Music", true);
        Activity holder = Host.menu().get();
        CommonMethods.backgroundMusic(holder);
        Object music = CommonMethods.mBgmMediaPlayer;

        Host.tap(holder.findViewById(R.id.ivMenuHomeBtn));

        // Home starts HomeActivity with CLEAR_TOP and the Animation extra false, and finishes the
        // holder. The default of true makes a missing extra fail the check.
        Intent home = shadowOf(holder).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        assertFalse(home.getBooleanExtra("Animation", true));
        assertTrue(holder.isFinishing());
        // After HomeActivity launches, the same player object is still playing, so the music was
        // not restarted.
        Host.launch(HomeActivity.class, home);
        assertTrue(music == CommonMethods.mBgmMediaPlayer && CommonMethods.mBgmMediaPlayer.isPlaying());
    }

    @Test
    public void theHomeButtonsOfEveryShopLeadBackToTheMenu() {
        // Each row holds a shop's menu button, its intro's home button and its shop screen's home
        // button.
        int[][] shops = {
                {R.id.ivMenuPiggySpin, R.id.ivSpinWheelIntoHomeBtn, R.id.ivSpinWheelHomeBtn},
                {R.id.ivMenuBurryCandyShop, R.id.ivCandyIntoHomeBtn, R.id.ivBurryCloseUpHomeBtn},
                {R.id.ivMenuGiantWheel, R.id.ivGiantIntoHomeBtn, R.id.ivGiantRideHomeBtn},
                {R.id.ivMenuOctopusEatOutShop, R.id.ivOctoIntoHomeBtn, R.id.ivOctoBuyHomeBtn},
                {R.id.ivMenuPinBallCenter, R.id.ivBwlgIntoHomeBtn, R.id.ivBowlHomeBtn}};
        // Unlocks the four shops that need a flag; the piggy shop needs none.
        for (String shop : new String[] {"CandyShop", "GiantWheel", "OctoEatShop", "BowlingShop"}) {
            Host.pref(shop, true);
        }
        Activity holder = Host.menu().get();
        for (int[] shop : shops) {
            Host.tap(holder.findViewById(shop[0]));
            // Home on the intro returns to the menu.
            Host.tap(holder.findViewById(shop[1]));
            assertTrue(Host.shown(holder) instanceof MenuScreenFragment);

            Host.tap(holder.findViewById(shop[0]));
            // Waits out the intro sound so the shop screen is showing; the failure message names
            // that screen.
            Host.idle(Host.SOUND_MS + 200);
            Fragment screen = Host.shown(holder);
            Host.tap(holder.findViewById(shop[2]));
            assertTrue(screen + " has no way home", Host.shown(holder) instanceof MenuScreenFragment);
        }
    }

    @Test
    public void leavingTheAppOrRebuildingTheScreenPausesTheMusicAndComingBackResumesIt() {
        Host.pref("Music", true);
        ActivityController<FragmentHolderActivity> holder = Host.menu();
        CommonMethods.backgroundMusic(holder.get());

        // Pausing stops the music and resuming restarts it; after recreate and a short idle it
        // plays again.
        holder.pause();
        assertFalse(CommonMethods.mBgmMediaPlayer.isPlaying());
        holder.resume();
        assertTrue(CommonMethods.mBgmMediaPlayer.isPlaying());

        holder.recreate();
        Host.idle(10);
        assertTrue(CommonMethods.mBgmMediaPlayer.isPlaying());
    }
}
