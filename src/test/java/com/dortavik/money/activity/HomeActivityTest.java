/*
 * Checks HomeActivity under Robolectric: Play starts IntroScreenActivity, music starts from the
 * splash only while the Music preference is on, and pausing and resuming the screen pauses and
 * resumes that music. Each test begins from Host.newProcess, so no player is left over from an
 * earlier test.
 */
package com.dortavik.money.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dortavik.money.Host;
import com.dortavik.money.R;
import com.dortavik.money.util.CommonMethods;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Before
    public void setUp() {
        Host.newProcess();
    }

    /**
     * These are the extras Splash puts on its intent; HomeActivity reads them to zoom Play in and
     * to start the background music.
     */
    private static Intent fromSplash() {
        return new Intent().putExtra("Animation", true).putExtra("openedFromSplash", true);
    }

    @Test
    public void playOpensTheIntro() {
        HomeActivity home = Host.launch(HomeActivity.class, fromSplash()).get();

        Host.tap(home.findViewById(R.id.ivPlay));

        assertEquals(IntroScreenActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void fromTheSplashTheMusicStartsOnlyWhileMusicIsOn() {
        Host.launch(HomeActivity.class, fromSplash());
        // With no Music preference stored, no player is made at all.
        assertNull(CommonMethods.mBgmMediaPlayer);

        Host.pref("Music", true);
        Host.launch(HomeActivity.class, fromSplash());
        assertTrue(CommonMethods.mBgmMediaPlayer.isPlaying());
        assertTrue(Host.plays(CommonMethods.mBgmMediaPlayer, R.raw.background_music));
    }

    @Test
    public void leavingTheAppPausesTheMusicAndComingBackResumesIt() {
        Host.pref("Music", true);
        ActivityController<HomeActivity> home = Host.launch(HomeActivity.class, fromSplash());

        // HomeActivity pauses the music only while mActivityCalling is false, and its onCreate
        // sets the flag false, so this pause reaches the player.
        home.pause();
        assertFalse(CommonMethods.mBgmMediaPlayer.isPlaying());
        home.resume();
        assertTrue(CommonMethods.mBgmMediaPlayer.isPlaying());
    }
}
