/*
 * Robolectric tests of three CommonMethods helpers: one builds a there-and-back frame list from
 * numbered drawables, one sets the sound volume from a preference, and one clears the saved flags
 * of one coin kind.
 */
package com.dortavik.money.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.dortavik.money.Host;
import com.dortavik.money.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommonMethodsTest {

    @Before
    public void setUp() {
        Host.newProcess();
    }

    @Test
    public void aShopCharacterPlaysItsFramesThereAndBackWithoutRepeatingTheLast() {
        // 30 frames forward and 29 back make 59. pig_0 to pig_29 fill slots 0 to 29, then pig_28
        // down to pig_0 fill 30 to 58, so pig_29 appears once.
        int[] frames = new int[59];
        CommonMethods.loadSequenceImagesReverse(Host.context(), frames, "pig_", 30);

        assertEquals(R.drawable.pig_0, frames[0]);
        assertEquals(R.drawable.pig_29, frames[29]);
        assertEquals(R.drawable.pig_28, frames[30]);
        assertEquals(R.drawable.pig_0, frames[58]);
    }

    @Test
    public void soundsAreHeardOnlyWhileTheirSettingIsOn() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // With the sound preference unset, the clink gets left volume 0; once the preference is
        // true, it gets volume 1 and plays.
        CommonMethods.setSound(R.raw.clink, activity, "sound");
        assertEquals(0f, shadowOf(CommonMethods.mMediaPlayer).getLeftVolume(), 0f);

        Host.pref("sound", true);
        CommonMethods.setSound(R.raw.clink, activity, "sound");
        assertEquals(1f, shadowOf(CommonMethods.mMediaPlayer).getLeftVolume(), 0f);
        assertTrue(CommonMethods.mMediaPlayer.isPlaying());
    }

    @Test
    public void resettingCoinUsageFreesEveryCoinOfThatKind() {
        Host.pref("Dimen_0", true);
        Host.pref("Dimen_4", true);
        Host.pref("Penny_0", true);

        // A count of 5 clears Dimen_0 and Dimen_4, the two ends of the range, while Penny_0, of
        // another kind, stays set.
        CommonMethods.resetCoinUsage(Robolectric.buildActivity(Activity.class).get(), "Dimen_", 5);

        assertFalse(Host.flag("Dimen_0") || Host.flag("Dimen_4"));
        assertTrue(Host.flag("Penny_0"));
    }
}
