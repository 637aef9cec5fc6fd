/*
 * Plays an intro screen. A talking-girl frame animation runs with a greeting sound, then a purse
 * zooms in with a blinking tap prompt. Tapping the purse opens a full-screen coin board dialog
 * that highlights and voices pennies, nickels, dimes and quarters in turn. All timing runs through
 * one Handler that posts a chain of Runnables, each scheduling the next. mCoinVoice records the
 * last coin step reached, so onResume can restart the chain at the following coin after a pause.
 * Closing the dialog stores a preference that makes a skip button appear on later visits, and both
 * close and skip go on to FragmentHolderActivity.
 */
package com.dortavik.money.activity;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortavik.money.R;
import com.dortavik.money.util.CommonMethods;
import com.dortavik.money.util.FasterAnimationsContainer;
import com.google.firebase.analytics.FirebaseAnalytics;

public class IntroScreenActivity extends Activity implements View.OnClickListener {

    private ImageView mIvRhea, mIvPurseZoom, mIvTapToPlay, mIvSkip;
    private Handler mHandler;
    private int[] girlSequenceRes;
    private FasterAnimationsContainer mSequenceAnimation;
    private Animation mZoom, mBlink;
    private View mTransparentBg;
    /**
     * mIsAnimationRunning is true from the first animation frame until the greeting completes, and
     * onPause uses it to choose between saving a position and stopping the player.
     * mCoinNametelling is true while the coin chain runs: it is set when the dialog opens and
     * cleared by the quarter step.
     */
    private boolean mIsAnimationRunning = false, isOnPaused = false, mCoinNametelling = false;
    /**
     * mCoinVoice is 0 before any coin step and 1, 2, 3 or 4 once the penny, nickel, dime or
     * quarter step has run. mPausedPosition keeps the value read in onPause so onResume can seek
     * back to it.
     */
    private int mPausedPosition, mCoinVoice = 0;
    private TextView mTvPenniesCoin, mTvNickelCoin, mTvDimenCoin, mTvQuarterCoin;
    /**
     * These coin views are assigned only in coinBoardPopup and stay null until then, so the coin
     * Runnables must not run before the dialog is built.
     */
    private LinearLayout mLlPenniesLayout, mLlNickelLayout, mLlDimenLayout, mLlPenniesLayout1, mLlQuarterLayout;


    /*Runnables*/
    private final Runnable mRunnablePurseZoom = new Runnable() {
        @Override
        public void run() {
            // Posted from the greeting's completion listener, this shows the dimmed backdrop and
            // the zooming purse, then schedules the tap prompt 500 ms later.
            mTransparentBg.setVisibility(View.VISIBLE);
            mIvPurseZoom.setVisibility(View.VISIBLE);
            mIvPurseZoom.startAnimation(mZoom);
            // Removing before posting keeps at most one tap-prompt post pending if this step runs
            // more than once.
            mHandler.removeCallbacks(mRunnableTapArrow);
            mHandler.postDelayed(mRunnableTapArrow, 500);
        }
    };

    private final Runnable mRunnableTapArrow = new Runnable() {
        @Override
        public void run() {
            mIvTapToPlay.setVisibility(View.VISIBLE);
            mIvTapToPlay.startAnimation(mBlink);
            // The purse becomes clickable only here, so tapping it before the prompt appears does
            // nothing.
            mIvPurseZoom.setOnClickListener(IntroScreenActivity.this);
        }
    };

    /**
     * This is the first coin step, posted 1000 ms after the dialog opens. It highlights both penny
     * rows (10 + 5 = 15 coins) and schedules the nickel step 2000 ms later. Each later step first
     * turns the earlier coins back to plain images.
     */
    private final Runnable mPenniesRunnable = new Runnable() {
        public void run() {
            // The step number is set first, so a pause during this step makes onResume continue
            // with the nickel step.
            mCoinVoice = 1;
            CommonMethods.setSound(R.raw.pennis, IntroScreenActivity.this, "sound");
            highlightCoins(mLlPenniesLayout, 10, R.drawable.coin_penny_highlighted);
            highlightCoins(mLlPenniesLayout1, 5, R.drawable.coin_penny_highlighted);
            mHandler.removeCallbacks(mNickelRunnable);
            mHandler.postDelayed(mNickelRunnable, 2000);
            mTvPenniesCoin.setVisibility(View.VISIBLE);
        }
    };

    private final Runnable mNickelRunnable = new Runnable() {
        public void run() {
            mCoinVoice = 2;
            CommonMethods.setSound(R.raw.nickel, IntroScreenActivity.this, "sound");
            highlightCoins(mLlPenniesLayout, 10, R.drawable.coin_penny);
            highlightCoins(mLlPenniesLayout1, 5, R.drawable.coin_penny);
            highlightCoins(mLlNickelLayout, 10, R.drawable.coin_nickel_highlighted);
            mTvNickelCoin.setVisibility(View.VISIBLE);
            mHandler.removeCallbacks(mDimenRunnable);
            mHandler.postDelayed(mDimenRunnable, 2000);
        }
    };

    private final Runnable mDimenRunnable = new Runnable() {
        public void run() {
            mCoinVoice = 3;
            CommonMethods.setSound(R.raw.dime, IntroScreenActivity.this, "sound");
            highlightCoins(mLlPenniesLayout, 10, R.drawable.coin_penny);
            highlightCoins(mLlPenniesLayout1, 5, R.drawable.coin_penny);
            highlightCoins(mLlNickelLayout, 10, R.drawable.coin_nickel);
            highlightCoins(mLlDimenLayout, 5, R.drawable.coin_dimen_highlighted);
            mTvDimenCoin.setVisibility(View.VISIBLE);
            mHandler.removeCallbacks(mQuarterRunnable);
            mHandler.postDelayed(mQuarterRunnable, 2000);
        }
    };

    private final Runnable mQuarterRunnable = new Runnable() {
        public void run() {
            mCoinVoice = 4;
            CommonMethods.setSound(R.raw.quater, IntroScreenActivity.this, "sound");
            highlightCoins(mLlPenniesLayout, 10, R.drawable.coin_penny);
            highlightCoins(mLlPenniesLayout1, 5, R.drawable.coin_penny);
            highlightCoins(mLlNickelLayout, 10, R.drawable.coin_nickel);
            highlightCoins(mLlDimenLayout, 5, R.drawable.coin_dimen);
            highlightCoins(mLlQuarterLayout, 3, R.drawable.coin_quarter_highlighted);
            mTvQuarterCoin.setVisibility(View.VISIBLE);
            // With the dialog opened at 0 ms, the quarters light up at 1000 + 3 × 2000 = 7000 ms
            // and turn plain again at 8000 ms.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    highlightCoins(mLlQuarterLayout, 3, R.drawable.coin_quarter);
                }
            }, 1000);
            // Clearing the flag ends the chain, so a later onResume posts no coin step even though
            // mCoinVoice is 4.
            mCoinNametelling = false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flag is reset here so onPause pauses background music unless balloonAnimation sets
        // it again before leaving.
        CommonMethods.mActivityCalling = false;
        setContentView(R.layout.intro_page);

        init();
        girlSpeech();
        // "coinInstruction" is stored as true when the coin board is closed, so skip appears only
        // after the board has been seen once. The null check covers the case where no value is
        // stored.
        Boolean onceCome = (Boolean) CommonMethods.getValueFromPreference(this, CommonMethods.BOOLEAN_PREFERENCE,
                "coinInstruction");
        if (onceCome != null && onceCome) {
            mIvSkip.setVisibility(View.VISIBLE);
            mIvSkip.setOnClickListener(this);
        }
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        CommonMethods.setLogEvent(firebaseAnalytics, "IntroScreenActivity", IntroScreenActivity.class.getSimpleName(),
                IntroScreenActivity.class.hashCode());
    }

    private void init() {
        mIvRhea = (ImageView) findViewById(R.id.iv_Rhea);
        mIvPurseZoom = (ImageView) findViewById(R.id.iv_PurseZoom);
        mIvTapToPlay = (ImageView) findViewById(R.id.iv_arrow);
        mIvSkip = (ImageView) findViewById(R.id.iv_skip);
        mTransparentBg = findViewById(R.id.transparent_bg);

        mHandler = new Handler();
        mZoom = AnimationUtils.loadAnimation(this, R.anim.zoom);
        mBlink = AnimationUtils.loadAnimation(this, R.anim.blink);
    }

    private void girlSpeech() {

        // This array is filled by loadSequenceImagesReverse and then passed to the animation
        // container as its frames.
        girlSequenceRes = new int[69];

        CommonMethods.loadSequenceImagesReverse(this, girlSequenceRes, "girl_mouth_", 35);
        mSequenceAnimation = FasterAnimationsContainer.getInstance(mIvRhea, this);
        mSequenceAnimation.addAllFrames(girlSequenceRes, 60);
        mSequenceAnimation.start();
        CommonMethods.setSound(R.raw.hi_rhea, this, "sound");

        // The listener is attached to the shared player just after setSound. When the greeting
        // ends, it stops the mouth animation, leaves a fixed mouth frame, and posts the purse zoom
        // with no delay.
        CommonMethods.mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {

                mSequenceAnimation.stop();
                mIvRhea.setImageResource(R.drawable.girl_mouth_55);
                mHandler.removeCallbacks(mRunnablePurseZoom);
                mHandler.postDelayed(mRunnablePurseZoom, 0);

                mIsAnimationRunning = false;
            }
        });

        mSequenceAnimation.setOnAnimationFrameChangedListener(new FasterAnimationsContainer.OnAnimationFrameChangedListener() {

            @Override
            public void onAnimationFrameChanged(int index) {

                // This is set on every frame, which marks the greeting as still in progress for
                // onPause and onResume.
                mIsAnimationRunning = true;

            }

        });
    }

    @Override
    public void onClick(View v) {
        // Only the purse and the skip button route clicks here. The purse listener is set in
        // mRunnableTapArrow, and the skip listener in onCreate.
        switch (v.getId()) {
            case R.id.iv_PurseZoom:
                coinBoardPopup();
                break;
            case R.id.iv_skip:
                balloonAnimation();
                break;
            default:
                break;
        }
    }

    private void balloonAnimation() {

        // The flag is set before switching so that onPause, which runs as this activity leaves,
        // does not pause background music.
        CommonMethods.mActivityCalling = true;
        CommonMethods.mAfterCompletedLevel = true;
        CommonMethods.switchActivity(this, FragmentHolderActivity.class);
        overridePendingTransition(0, 0);
        finish();

    }

    @Override
    protected void onPause() {
        super.onPause();

        // onPause either saves the playback position and stops the frame animation, or stops the
        // shared media player.
        if (mIsAnimationRunning) {
            mPausedPosition = CommonMethods.getPausePostion();
            mSequenceAnimation.stop();
        } else {
            CommonMethods.stopMediaPlayer();
        }
        // Pending coin steps are dropped here, and onResume re-posts the next one based on
        // mCoinVoice.
        mHandler.removeCallbacks(mPenniesRunnable);
        mHandler.removeCallbacks(mNickelRunnable);
        mHandler.removeCallbacks(mDimenRunnable);
        mHandler.removeCallbacks(mQuarterRunnable);
        if (!CommonMethods.mActivityCalling) {
            CommonMethods.pauseBgmPlayer();
        }
        isOnPaused = true;

    }

    @Override
    protected void onResume() {

        super.onResume();

        // The greeting is restarted only if the activity was really paused and the greeting had
        // not yet completed.
        if (isOnPaused && mIsAnimationRunning) {
            CommonMethods.mMediaPlayer.seekTo(mPausedPosition);
            CommonMethods.mMediaPlayer.start();
            mSequenceAnimation.start();
        }

        // For example, a pause after the nickel step (mCoinVoice 2) makes the dime step run 10 ms
        // after resume, and the 2000 ms chain carries on from there.
        if (mCoinNametelling) {
            if (mCoinVoice == 0) {
                mHandler.postDelayed(mPenniesRunnable, 10);
            } else if (mCoinVoice == 1) {
                mHandler.postDelayed(mNickelRunnable, 10);
            } else if (mCoinVoice == 2) {
                mHandler.postDelayed(mDimenRunnable, 10);
            } else if (mCoinVoice == 3) {
                mHandler.postDelayed(mQuarterRunnable, 10);
            }
        }
        // isOnPaused is false on the first onResume after onCreate, so background music is resumed
        // only after a real pause.
        if (isOnPaused) {
            CommonMethods.resumeBgmPlayer(this);
        }
        isOnPaused = false;
    }

    @Override
    public void onBackPressed() {
        // Back finishes without opening FragmentHolderActivity. mActivityCalling is still false
        // here, so onPause pauses the background music.
        finish();
    }

    /**
     * Builds a transparent full-screen dialog, binds its coin views to the fields the coin
     * Runnables use, and starts the chain 1000 ms later. Because the dialog is not cancelable, the
     * back key does not close it.
     */
    private void coinBoardPopup() {

        final Dialog outcomePopup = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        outcomePopup.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        outcomePopup.requestWindowFeature(Window.FEATURE_NO_TITLE);
        outcomePopup.setContentView(R.layout.coinboard_popupwindow);
        outcomePopup.setCancelable(false);
        ImageView closeBtn = (ImageView) outcomePopup.findViewById(R.id.ivCloseBtn);
        ImageView doneBtn = (ImageView) outcomePopup.findViewById(R.id.ivDoneBtn);
        // The done button is hidden, which leaves close as the only way out of the board.
        doneBtn.setVisibility(View.INVISIBLE);
        mTvPenniesCoin = (TextView) outcomePopup.findViewById(R.id.tvPennies);
        mTvNickelCoin = (TextView) outcomePopup.findViewById(R.id.tvNickel);
        mTvDimenCoin = (TextView) outcomePopup.findViewById(R.id.tvDimen);
        mTvQuarterCoin = (TextView) outcomePopup.findViewById(R.id.tvQuarter);

        mLlPenniesLayout = (LinearLayout) outcomePopup.findViewById(R.id.llCoinPennyRow1);
        mLlPenniesLayout1 = (LinearLayout) outcomePopup.findViewById(R.id.llCoinPennyRow2);
        mLlNickelLayout = (LinearLayout) outcomePopup.findViewById(R.id.llCoinNickel);
        mLlDimenLayout = (LinearLayout) outcomePopup.findViewById(R.id.llCoinDimen);
        mLlQuarterLayout = (LinearLayout) outcomePopup.findViewById(R.id.llCoinQuarter);
        mHandler.removeCallbacks(mPenniesRunnable);
        mHandler.postDelayed(mPenniesRunnable, 1000);
        mCoinNametelling = true;

        CommonMethods.overrideFonts(this, outcomePopup.findViewById(R.id.rootView));

        closeBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closing cancels any pending coin steps, hides the purse and the prompt,
                // dismisses the dialog, and stores the seen flag, then leaves the same way skip
                // does.
                mHandler.removeCallbacks(mPenniesRunnable);
                mHandler.removeCallbacks(mNickelRunnable);
                mHandler.removeCallbacks(mDimenRunnable);
                mHandler.removeCallbacks(mQuarterRunnable);
                mTransparentBg.setVisibility(View.GONE);
                mIvTapToPlay.clearAnimation();
                mIvPurseZoom.clearAnimation();
                mIvTapToPlay.setVisibility(View.GONE);
                mIvPurseZoom.setVisibility(View.GONE);
                outcomePopup.dismiss();
                CommonMethods.storeValuetoPreference(IntroScreenActivity.this, CommonMethods.BOOLEAN_PREFERENCE,
                        "coinInstruction", true);

                balloonAnimation();

            }
        });

        outcomePopup.show();

    }

    /**
     * Sets the image of the first `length` children of the row to res. Each row must have at least
     * that many children and all must be ImageViews, or getChildAt returns null or the cast fails.
     */
    private void highlightCoins(LinearLayout linearLayout, int length, int res) {
        for (int i = 0; i < length; i++) {
            ImageView coin = (ImageView) linearLayout.getChildAt(i);
            coin.setImageResource(res);
        }
    }
}
