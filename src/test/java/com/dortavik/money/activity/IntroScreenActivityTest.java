/*
 * Drives IntroScreenActivity on Host's clock: the girl's speech and mouth frames, then the purse,
 * whose coin board names each coin in turn two seconds apart, and the close that stores
 * coinInstruction and opens the menu. A stored coinInstruction shows skip instead, and a pause in
 * mid-speech holds the voice until resume.
 */
package com.dortavik.money.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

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
public class IntroScreenActivityTest {

    @Before
    public void setUp() {
        Host.newProcess();
        // Overrides the true that newProcess stores in this flag.
        CommonMethods.mActivityCalling = false;
    }

    /**
     * Gives the drawable resource the ImageView was last given, as Robolectric records it.
     */
    private static int drawableOf(View view) {
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    /**
     * Each coin row is a LinearLayout of coin images, and its first child shows whether that row's
     * coin is highlighted.
     */
    private static int firstCoin(Dialog board, int row) {
        return drawableOf(((LinearLayout) board.findViewById(row)).getChildAt(0));
    }

    @Test
    public void theGirlSpeaksThenTheCoinBoardNamesTheCoinsAndCloseOpensTheMenu() throws Exception {
        IntroScreenActivity intro = Host.launch(IntroScreenActivity.class, null).get();
        View purse = intro.findViewById(R.id.iv_PurseZoom);
        // At 120 ms the voice is under way, so the mouth is off the frame it rests on after the
        // speech, and the purse is still hidden.
        Host.idle(120);
        assertEquals(View.GONE, purse.getVisibility());
        assertFalse(drawableOf(intro.findViewById(R.id.iv_Rhea)) == R.drawable.girl_mouth_55);

        // SOUND_MS plus a margin lets the voice end. Skip stays hidden because no coinInstruction
        // was stored.
        Host.idle(Host.SOUND_MS + 600);
        assertEquals(R.drawable.girl_mouth_55, drawableOf(intro.findViewById(R.id.iv_Rhea)));
        assertEquals(View.VISIBLE, purse.getVisibility());
        assertEquals(View.VISIBLE, intro.findViewById(R.id.iv_arrow).getVisibility());
        assertEquals(View.GONE, intro.findViewById(R.id.iv_skip).getVisibility());

        Host.tap(purse);
        Dialog board = ShadowDialog.getLatestDialog();
        // Coins are named two seconds apart: pennies at about one second, then nickel, dime and
        // quarter. Each highlight moves off the coin before it.
        Host.idle(1000);
        assertEquals(View.VISIBLE, board.findViewById(R.id.tvPennies).getVisibility());
        assertEquals(View.INVISIBLE, board.findViewById(R.id.tvNickel).getVisibility());
        assertEquals(R.drawable.coin_penny_highlighted, firstCoin(board, R.id.llCoinPennyRow2));
        Host.idle(2000);
        assertEquals(View.VISIBLE, board.findViewById(R.id.tvNickel).getVisibility());
        assertEquals(R.drawable.coin_penny, firstCoin(board, R.id.llCoinPennyRow1));
        assertEquals(R.drawable.coin_nickel_highlighted, firstCoin(board, R.id.llCoinNickel));
        Host.idle(2000);
        assertEquals(View.VISIBLE, board.findViewById(R.id.tvDimen).getVisibility());
        assertEquals(R.drawable.coin_dimen_highlighted, firstCoin(board, R.id.llCoinDimen));
        Host.idle(2000);
        assertEquals(View.VISIBLE, board.findViewById(R.id.tvQuarter).getVisibility());
        assertEquals(R.drawable.coin_quarter_highlighted, firstCoin(board, R.id.llCoinQuarter));
        assertEquals(R.drawable.coin_dimen, firstCoin(board, R.id.llCoinDimen));

        // Close stores coinInstruction, which makes later visits offer skip. It also starts the
        // menu holder and finishes the intro.
        Host.tap(board.findViewById(R.id.ivCloseBtn));
        assertFalse(board.isShowing());
        assertTrue(Host.flag("coinInstruction"));
        assertEquals(FragmentHolderActivity.class.getName(),
                shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
        assertTrue(intro.isFinishing());
    }

    @Test
    public void onALaterVisitSkipGoesStraightToTheMenu() {
        Host.pref("coinInstruction", true);
        IntroScreenActivity intro = Host.launch(IntroScreenActivity.class, null).get();
        View skip = intro.findViewById(R.id.iv_skip);
        assertEquals(View.VISIBLE, skip.getVisibility());

        Host.tap(skip);

        assertEquals(FragmentHolderActivity.class.getName(),
                shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
        // Skip sets mAfterCompletedLevel, the same flag Host.menu sets before opening the menu.
        assertTrue(CommonMethods.mAfterCompletedLevel);
    }

    @Test
    public void pausingMidSpeechHoldsTheVoiceAndResumingGoesOn() {
        ActivityController<IntroScreenActivity> controller = Host.launch(IntroScreenActivity.class, null);
        // At 100 ms the voice is still partway through its SOUND_MS.
        Host.idle(100);

        controller.pause();
        assertFalse(CommonMethods.mMediaPlayer.isPlaying());
        Host.idle(1000);
        assertEquals(View.GONE, controller.get().findViewById(R.id.iv_PurseZoom).getVisibility());

        // After resume the voice goes on. Once its remaining time and a margin have passed, the
        // purse appears as it would have without the pause.
        controller.resume();
        assertTrue(CommonMethods.mMediaPlayer.isPlaying());
        Host.idle(Host.SOUND_MS + 600);
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.iv_PurseZoom).getVisibility());
    }
}
