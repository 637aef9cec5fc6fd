/*
 * Runs a bowling mini-game in which the player first pays for a game by choosing coins on a board,
 * then swipes the ball upward to knock down ten pins and win coins. Tapping the pulsing purse
 * opens the coin board. Paying exactly one quarter and nothing else records that quarter as used
 * in preferences, restores three lives, reveals the ball and pins, and arms the swipe listener.
 * Each swipe spends a life and picks one of five outcomes at random. It animates the ball, then
 * after a delay knocks pins down, adds to the won-coin tallies and, once the last pin animation
 * ends, shows the coins won and resets the lane. When the lives run out a final scene plays a clip
 * and hands the tallies to BowlingCoinWonFragment, while pause and resume save and restore the
 * clip position and any reset that fell due during a pause.
 */
package com.dortavik.money.fragment;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.app.Fragment;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortavik.money.R;
import com.dortavik.money.util.CommonMethods;
import com.dortavik.money.util.SwipeDetect;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Random;

/**
 * Acts as the click listener for the purse and for every selectable coin on the board, and onClick
 * routes each click by view id.
 */
public class BowlingScreenFragment extends Fragment implements View.OnClickListener {

    /**
     * mIvDoneBtn is looked up again each time the coin board opens, so it always points at the
     * Done button of the most recent board.
     */
    private ImageView mIvBowlingPurse, mIvHomeBtn, mIvDoneBtn, mIvGirl;
    private Animation mScaleAnimation = null;
    /**
     * Holds only the most recent coin board dialog, not the won-coins dialog, so that
     * onDestroyView can dismiss it.
     */
    private Dialog mOutcomePopup;
    /**
     * new Handler() binds to the looper of the thread that constructs the fragment. Every delayed
     * step goes through this one handler, so removeCallbacks can drop a pending copy before it is
     * posted again.
     */
    private final Handler mHandler = new Handler();
    /**
     * Ensures the ball's start position is captured only on the first swipe, before any roll has
     * moved it. resetStrike always returns the ball to that spot.
     */
    private boolean mFirstTurn = true;
    private View mLayout;
    private View mViewFinalScene;
    /**
     * Set by the swipe before the roll and read later by setStrikeRunnable, mResetRunnable and
     * coinWonPopup. It cannot change mid-roll because the ball stays disabled until resetStrike
     * runs.
     */
    private StrikeType mStrikeType;
    private View mPrlRootView;
    private ImageView mIvLife1, mIvLife2, mIvLife3;
    /**
     * mLifeLeft runs from 3 down to 0 and goes back to 3 on each correct payment. The won counts
     * add up across every game for the life of the fragment and are never reset here. The selected
     * counts are zeroed each time the board opens and track coins tapped on that board.
     */
    private int mLifeLeft = 3, mDimenCoinWonCount = 0, mPennyCoinWonCount = 0, mQuarterCoinWonCount = 0,
            mNickelCoinWonCount = 0, mDimeCoinSelectedCount, mQuarterCoinSelectedCount, mPennyCoinSelectedCount,
            mNickelCoinSelectedCount, mPausedPosition;
    /**
     * The ten pin images, plus the ball and the blinking arrow shown once a payment succeeds.
     */
    private ImageView mIvRedStrike, mIvVioletStrike1, mIvVioletStrike2, mIvGreenStrike1, mIvGreenStrike2,
            mIvGreenStrike3, mIvBlueStrike1, mIvBlueStrike2, mIvBlueStrike3, mIvBlueStrike4, mIvBall,
            mIvRotationArrow;
    /**
     * Boxed start coordinates of the ball. They stay at 0 until the first swipe records the real
     * position.
     */
    private Float mStartBallXPostion = 0f;
    private Float mStartBallYPostion = 0f;
    private TextView mTvStrike;
    private LinearLayout mLlStrikeWinCoinBoard, mLlPriceBoard;
    /**
     * Each array is index-parallel to its coin image array built in coinBoardPopup. True means the
     * coin was used in an earlier payment or is tapped on the current board. All four arrays are
     * rebuilt on every opening, and they are only read once a board exists.
     */
    private Boolean[] mSelectedPennyCoinsStatus, mSelectedNickelCoinsStatus, mSelectedQuarterCoinsStatus, mSelectedDimeCoinsStatus;
    /**
     * Rebuilt with each coin board so that it closes the board it was created with. It is posted
     * only from correctPopup.
     */
    private Runnable mRunnable;
    /**
     * isOnPaused is true between onPause and onResume. mIsBallRolling marks a reset that fell due
     * while paused, so onResume can run it again. mIsVoiceCompleted tells onPause whether there is
     * a clip position worth saving.
     */
    private boolean isOnPaused, mIsBallRolling, mIsVoiceCompleted = false;
    /**
     * Side chosen for a NoStrike roll, from 0 to 3. setStrikeRunnable reads it again so the pins
     * that wobble are on the side the ball went.
     */
    private int mRandomPos;

    /**
     * Marks the current clip as finished, so onPause stops the player instead of saving a position
     * and onResume does not restart it.
     */
    private final MediaPlayer.OnCompletionListener mediaPlayerListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            mIsVoiceCompleted = true;
        }
    };

    @Nullable
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained fragment keeps its fields across a configuration change while its view is
        // rebuilt, so lives, tallies and the captured ball position carry over.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // False means that if the fragment is paused, the app is treated as going to the
        // background. The navigation handlers set it to true just before switching fragments.
        CommonMethods.mActivityCalling = false;
        mLayout = inflater.inflate(R.layout.bowling_screen, container, false);
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        // Logs an analytics event tagged with this class's simple name and its hash code.
        CommonMethods.setLogEvent(firebaseAnalytics, "pingu BowlingShop",
                BowlingScreenFragment.class.getSimpleName(), BowlingScreenFragment.class.hashCode());
        return mLayout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mLayout = null;
        mScaleAnimation = null;
        // A coin board still open goes with the view, so its window does not outlive the activity.
        if (mOutcomePopup != null) {
            mOutcomePopup.dismiss();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // init must run first because blinkAnimation and the code below use the views it looks up.
        init(view);
        blinkAnimation();
        CommonMethods.overrideFonts(getActivity(), mPrlRootView);
        // Plays the opening voice clip. The completion listener is then attached to the player
        // CommonMethods holds at this point.
        CommonMethods.setSound(R.raw.roll_the_ball, getActivity(), "sound");
        CommonMethods.mMediaPlayer.setOnCompletionListener(mediaPlayerListener);
        mIvHomeBtn.setVisibility(View.VISIBLE);
        mIvHomeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Set before the switch so that the onPause that follows clears the fragment cache
                // instead of pausing background music.
                CommonMethods.mActivityCalling = true;
                if (getActivity() != null) {
                    Fragment mFragment = new MenuScreenFragment();
                    CommonMethods.switchFragment(getActivity(), mFragment, "MenuScreenFragment");
                }
                CommonMethods.stopMediaPlayer();
            }
        });
    }

    /**
     * Looks up every view this screen uses. It hides the ball and all ten pins, which stay hidden
     * until mRunnable shows them after a correct payment.
     */
    private void init(View view) {
        mPrlRootView = view.findViewById(R.id.pinguRollRootView);
        mIvGirl = (ImageView) view.findViewById(R.id.ivFinalGirl);
        mIvBowlingPurse = (ImageView) view.findViewById(R.id.ivBowlingPurse);
        mViewFinalScene = view.findViewById(R.id.viewFinal);
        mIvRedStrike = (ImageView) view.findViewById(R.id.ivRedStrike);
        mIvVioletStrike1 = (ImageView) view.findViewById(R.id.ivVioletStrike1);
        mIvVioletStrike2 = (ImageView) view.findViewById(R.id.ivVioletStrike2);
        mIvGreenStrike1 = (ImageView) view.findViewById(R.id.ivGreenStrike1);
        mIvGreenStrike2 = (ImageView) view.findViewById(R.id.ivGreenStrike2);
        mIvGreenStrike3 = (ImageView) view.findViewById(R.id.ivGreenStrike3);
        mIvBlueStrike1 = (ImageView) view.findViewById(R.id.ivBlueStrike1);
        mIvBlueStrike2 = (ImageView) view.findViewById(R.id.ivBlueStrike2);
        mIvBlueStrike3 = (ImageView) view.findViewById(R.id.ivBlueStrike3);
        mIvBlueStrike4 = (ImageView) view.findViewById(R.id.ivBlueStrike4);
        mIvBall = (ImageView) view.findViewById(R.id.ivBowlingBall);
        mIvRotationArrow = (ImageView) view.findViewById(R.id.ivBowlingRotationArrow);
        mIvLife1 = (ImageView) view.findViewById(R.id.ivLife1);
        mIvLife2 = (ImageView) view.findViewById(R.id.ivLife2);
        mIvLife3 = (ImageView) view.findViewById(R.id.ivLife3);
        mTvStrike = (TextView) view.findViewById(R.id.tvStrike);
        mLlStrikeWinCoinBoard = (LinearLayout) view.findViewById(R.id.llStrikeWinCoinBoard);
        mLlPriceBoard = (LinearLayout) view.findViewById(R.id.llPriceBoard);
        mIvHomeBtn = (ImageView) view.findViewById(R.id.ivBowlHomeBtn);
        setVisibilty(View.INVISIBLE, mIvBall, mIvRedStrike, mIvVioletStrike1, mIvVioletStrike2,
                mIvGreenStrike1, mIvGreenStrike2, mIvGreenStrike3, mIvBlueStrike1, mIvBlueStrike2
                , mIvBlueStrike3, mIvBlueStrike4);
    }

    /**
     * Installed after each correct payment. An upward swipe starts a roll only while lives remain,
     * and once mLifeLeft reaches 0 the swipe only clears the arrow and the ball blink.
     */
    private void setSwipeListener() {
        mIvBall.setOnTouchListener(new SwipeDetect() {
            @Override
            public void onSwipeTop() {
                super.onSwipeTop();
                // Stops the blinking arrow and ball blink started by the Done handler, so they do
                // not fight the roll animation.
                mIvRotationArrow.clearAnimation();
                mIvRotationArrow.setVisibility(View.GONE);
                mIvBall.clearAnimation();
                if ((mLifeLeft) > 0) {
                    mLifeLeft = mLifeLeft - 1;
                    // Lights go out from the third down to the first. For example, the first swipe
                    // takes 3 to 2 and dims Life3, and the third swipe takes 1 to 0 and dims
                    // Life1.
                    if (mLifeLeft == 2)
                        mIvLife3.setImageResource(R.drawable.light_disable);
                    else if (mLifeLeft == 1)
                        mIvLife2.setImageResource(R.drawable.light_disable);
                    else
                        mIvLife1.setImageResource(R.drawable.light_disable);
                    if (mFirstTurn) {
                        mStartBallXPostion = mIvBall.getX();
                        mStartBallYPostion = mIvBall.getY();
                        mFirstTurn = false;
                    }
                    // A disabled view does not pass touches to its OnTouchListener, so no second
                    // swipe can start until resetStrike enables the ball again.
                    mIvBall.setEnabled(false);
                    // nextInt(5) returns 0 to 4, so each of the five outcomes has a one-in-five
                    // chance.
                    int mode = new Random().nextInt(5);
                    switch (mode) {
                        case 0:
                            mStrikeType = StrikeType.FrontStrike;
                            // The integer division shifts the target left by a third of the ball
                            // width. For example, a 90 px ball ends 30 px left of the first violet
                            // pin's X.
                            rollTheBall(mIvGreenStrike2, -360, mIvVioletStrike1.getX() - mIvBall.getWidth() / 3);
                            break;
                        case 1:
                            mStrikeType = StrikeType.LeftStrike;
                            rollTheBall(mIvGreenStrike2, -360, mIvGreenStrike1.getX());
                            break;
                        case 2:
                            mStrikeType = StrikeType.RightStrike;
                            rollTheBall(mIvGreenStrike2, 360, mIvVioletStrike2.getX() - mIvBall.getWidth() / 2);
                            break;
                        case 3:
                            mStrikeType = StrikeType.FullStrike;
                            rollTheBall(mIvBlueStrike2, 360, mIvVioletStrike1.getX());
                            break;
                        case 4:
                            mStrikeType = StrikeType.NoStrike;
                            // nextInt(4) gives 0 to 3. Values 0 and 3 send the ball toward
                            // mIvBlueStrike1 and values 1 and 2 toward mIvBlueStrike4, so each
                            // side is hit half the time.
                            Random r = new Random();
                            mRandomPos = r.nextInt(4);
                            if (mRandomPos == 0 || mRandomPos == 3)
                                rollTheBall(mIvBlueStrike1, -360, mIvBlueStrike1.getX() - mIvBall.getWidth() / 3);
                            else if (mRandomPos == 1 || mRandomPos == 2)
                                rollTheBall(mIvBlueStrike4, 360, mIvBlueStrike4.getX() - mIvBall.getWidth() / 2);
                            break;
                    }
                    Log.d("ContentValues", "strike : " + mStrikeType);
                }
            }
        });
    }

    /**
     * Moves, spins and shrinks the ball toward a pin row over 800 ms, then schedules the pin
     * reaction. translateXView gives only the Y target, and xpostion is the absolute X target.
     */
    private void rollTheBall(View translateXView, float rotate, float xpostion) {
        // Vertical target is the pin's Y plus three quarters of the ball height, using integer
        // division. For example, a 100 px ball lands at pinY + 100 - 25 = pinY + 75.
        ObjectAnimator TranslateY = ObjectAnimator.ofFloat(mIvBall, "Y",
                translateXView.getY() + mIvBall.getHeight() - mIvBall.getHeight() / 4);
        ObjectAnimator TranslateX = ObjectAnimator.ofFloat(mIvBall, "X", xpostion);
        // The keyframes 0, rotate, 0, rotate spin the ball one way, back, and the same way again
        // across the 800 ms. The sign of rotate sets the direction.
        ObjectAnimator rotation = ObjectAnimator.ofFloat(mIvBall, "rotation", 0, rotate, 0, rotate);
        ObjectAnimator scaleDownX = ObjectAnimator.ofFloat(mIvBall, "scaleX", 0.8f);
        ObjectAnimator scaleDownY = ObjectAnimator.ofFloat(mIvBall, "scaleY", 0.8f);
        AnimatorSet animationSet = new AnimatorSet();
        animationSet.playTogether(TranslateY, TranslateX, rotation, scaleDownX, scaleDownY);
        animationSet.setDuration(800);
        animationSet.start();
        // The pins react at 550 ms, before the 800 ms roll ends, so they start falling while the
        // ball is still moving. Removing first leaves only one pending reaction.
        mHandler.removeCallbacks(setStrikeRunnable);
        mHandler.postDelayed(setStrikeRunnable, 550);
    }

    /**
     * Knocks down the pins that match mStrikeType, each with its own staggered duration, and adds
     * the prize to the won-coin tallies. Only the longest animation in each case carries
     * lastAnimation=true, so the reset is scheduled after every pin has fallen.
     */
    private final Runnable setStrikeRunnable = new Runnable() {
        @Override
        public void run() {
            switch (mStrikeType) {
                case FullStrike:
                    // The strike sound and text belong only to FullStrike. The sound is skipped if
                    // the fragment is paused when this runs.
                    if (!isOnPaused)
                        CommonMethods.setSound(R.raw.strike, getActivity(), "sound");
                    mTvStrike.setText(R.string.strike);
                    StrikeAnimation(90, 0, 50, mIvRedStrike, 200, false);
                    StrikeAnimation(-90, 0, 50, mIvVioletStrike1, 300, false);
                    StrikeAnimation(90, 0, 50, mIvVioletStrike2, 400, false);
                    StrikeAnimation(95, 0, 50, mIvGreenStrike1, 500, false);
                    StrikeAnimation(85, 0, 50, mIvGreenStrike2, 550, false);
                    StrikeAnimation(-85, 0, 50, mIvGreenStrike3, 600, false);
                    StrikeAnimation(-90, 50, 50, mIvBlueStrike3, 650, false);
                    StrikeAnimation(90, 10, 50, mIvBlueStrike4, 680, false);
                    StrikeAnimation(-85, 10, 50, mIvBlueStrike1, 720, false);
                    StrikeAnimation(80, 30, 10, mIvBlueStrike2, 750, true);
                    // The FullStrike prize is 1 quarter, 3 nickels, 2 dimes and 4 pennies. These
                    // increments must match the rows that coinWonPopup draws for the same case.
                    mQuarterCoinWonCount = mQuarterCoinWonCount + 1;
                    mNickelCoinWonCount = mNickelCoinWonCount + 3;
                    mDimenCoinWonCount = mDimenCoinWonCount + 2;
                    mPennyCoinWonCount = mPennyCoinWonCount + 4;
                    break;
                // FrontStrike fells the red, violet and green pins (six in all) and pays no
                // pennies. coinWonPopup hides the penny row to match.
                case FrontStrike:
                    StrikeAnimation(90, 0, 50, mIvRedStrike, 200, false);
                    StrikeAnimation(-90, 0, 50, mIvVioletStrike1, 300, false);
                    StrikeAnimation(90, 0, 50, mIvVioletStrike2, 400, false);
                    StrikeAnimation(95, 0, 50, mIvGreenStrike1, 500, false);
                    StrikeAnimation(85, 0, 50, mIvGreenStrike2, 550, false);
                    StrikeAnimation(-85, 0, 50, mIvGreenStrike3, 600, true);
                    mQuarterCoinWonCount = mQuarterCoinWonCount + 1;
                    mNickelCoinWonCount = mNickelCoinWonCount + 3;
                    mDimenCoinWonCount = mDimenCoinWonCount + 2;
                    break;
                // RightStrike adds the two right-hand blue pins, eight in all, and pays 2 pennies
                // on top of the common prize.
                case RightStrike:
                    StrikeAnimation(90, 0, 50, mIvRedStrike, 200, false);
                    StrikeAnimation(-90, 0, 50, mIvVioletStrike1, 300, false);
                    StrikeAnimation(90, 0, 50, mIvVioletStrike2, 400, false);
                    StrikeAnimation(95, 0, 50, mIvGreenStrike1, 500, false);
                    StrikeAnimation(85, 0, 50, mIvGreenStrike2, 550, false);
                    StrikeAnimation(-85, 0, 50, mIvGreenStrike3, 600, false);
                    StrikeAnimation(-90, 50, 50, mIvBlueStrike3, 750, false);
                    StrikeAnimation(90, 50, 50, mIvBlueStrike4, 800, true);
                    mQuarterCoinWonCount = mQuarterCoinWonCount + 1;
                    mNickelCoinWonCount = mNickelCoinWonCount + 3;
                    mDimenCoinWonCount = mDimenCoinWonCount + 2;
                    mPennyCoinWonCount = mPennyCoinWonCount + 2;
                    break;
                // LeftStrike adds mIvBlueStrike1, seven pins in all, and pays 1 penny on top of
                // the common prize.
                case LeftStrike:
                    StrikeAnimation(90, 0, 50, mIvRedStrike, 200, false);
                    StrikeAnimation(-90, 0, 50, mIvVioletStrike1, 300, false);
                    StrikeAnimation(90, 0, 50, mIvVioletStrike2, 400, false);
                    StrikeAnimation(95, 0, 30, mIvGreenStrike1, 500, false);
                    StrikeAnimation(-85, 0, 50, mIvGreenStrike2, 550, false);
                    StrikeAnimation(85, 0, 50, mIvGreenStrike3, 600, false);
                    StrikeAnimation(-90, 10, 50, mIvBlueStrike1, 750, true);
                    mQuarterCoinWonCount = mQuarterCoinWonCount + 1;
                    mNickelCoinWonCount = mNickelCoinWonCount + 3;
                    mDimenCoinWonCount = mDimenCoinWonCount + 2;
                    mPennyCoinWonCount = mPennyCoinWonCount + 1;
                    break;
                // A miss only wobbles two pins on the chosen side and pays nothing. Both calls
                // schedule the reset, and the later one replaces the earlier. The green pin ends
                // at 200 ms and posts for 1400, then the blue pin ends at 500 ms, removes that
                // post and posts for 1700.
                case NoStrike:
                    CommonMethods.setSound(R.raw.oh_no, getActivity(), "sound");
                    if (mRandomPos == 0 || mRandomPos == 3) {
                        StrikeAnimation(-3, -3, -5, mIvBlueStrike1, 500, true);
                        StrikeAnimation(-3, -3, -5, mIvGreenStrike1, 200, true);
                    } else if (mRandomPos == 1 || mRandomPos == 2) {
                        StrikeAnimation(-3, -3, -5, mIvBlueStrike4, 500, true);
                        StrikeAnimation(-3, -3, -5, mIvGreenStrike3, 200, true);
                    }
                    break;
            }
        }
    };

    /**
     * Plays a view animation on one pin that rotates by rotationDegree and shifts by (translateX,
     * translateY) pixels over Duration ms. fillAfter keeps the pin in its final pose until another
     * animation replaces it. View animations move only the drawing, not the view's layout
     * position.
     */
    private void StrikeAnimation(int rotationDegree, int translateX, int translateY,
                                 View view, int Duration, boolean lastAnimation) {
        // Pivots near the left edge (10 % of the width) at mid-height, so a pin tips over from its
        // base side rather than spinning about its centre.
        Animation rotateAnimation = new RotateAnimation(0.0f, rotationDegree,
                Animation.RELATIVE_TO_SELF, 0.1f, Animation.RELATIVE_TO_SELF, 0.5f);
        Animation translateAnimation = new TranslateAnimation(0, translateX,
                0, translateY);
        // true makes the rotation and translation share one interpolator.
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(rotateAnimation);
        animationSet.addAnimation(translateAnimation);
        view.startAnimation(animationSet);
        animationSet.setDuration(Duration);
        animationSet.setFillAfter(true);
        // Only the call marked last schedules the reset, so it fires once per roll after the pin
        // that finishes last.
        if (lastAnimation) {
            animationSet.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mHandler.removeCallbacks(mResetRunnable);
                    // The 1.2 s pause keeps the fallen pins on screen before the popup and reset.
                    mHandler.postDelayed(mResetRunnable, 1200);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

    /**
     * Ends a roll. If not paused, it shows the won coins for a strike, or goes straight to the
     * final scene when a miss used the last life. If paused, it only records that the ball was
     * rolling, so onResume can post this runnable again and show what was skipped.
     */
    private final Runnable mResetRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isOnPaused) {
                if (mStrikeType != StrikeType.NoStrike) {
                    coinWonPopup();
                }
                if ((mLifeLeft == 0) && (mStrikeType == StrikeType.NoStrike)) {
                    girlWonCoin();
                }
            } else
                mIsBallRolling = true;
            // Runs in both branches. When a pause deferred the popup, the lane is reset now and
            // reset again when the runnable reruns after resume.
            resetStrike();
        }
    };

    /**
     * Puts the lane back for the next swipe. It clears the strike text, returns the ball to the
     * position captured on the first swipe and re-enables it. It also gives each pin a zero-angle,
     * zero-offset, zero-duration animation that replaces its fallen pose and, through fillAfter,
     * leaves it upright.
     */
    private void resetStrike() {
        mTvStrike.setText("");
        mIvBall.setY(mStartBallYPostion);
        mIvBall.setX(mStartBallXPostion);
        mIvBall.setEnabled(true);
        StrikeAnimation(0, 0, 0, mIvRedStrike, 0, false);
        StrikeAnimation(0, 0, 0, mIvVioletStrike1, 0, false);
        StrikeAnimation(0, 0, 0, mIvVioletStrike2, 0, false);
        StrikeAnimation(0, 0, 0, mIvGreenStrike1, 0, false);
        StrikeAnimation(0, 0, 0, mIvGreenStrike2, 0, false);
        StrikeAnimation(0, 0, 0, mIvGreenStrike3, 0, false);
        StrikeAnimation(0, 0, 0, mIvBlueStrike1, 0, false);
        StrikeAnimation(0, 0, 0, mIvBlueStrike2, 0, false);
        StrikeAnimation(0, 0, 0, mIvBlueStrike3, 0, false);
        StrikeAnimation(0, 0, 0, mIvBlueStrike4, 0, false);
    }

    /**
     * Runs only when mScaleAnimation is null. The Done handler sets it back to null after a
     * correct payment, when the purse stops pulsing and stops responding to clicks, and
     * onDestroyView does too, since the retained fragment's next view needs its own pulse.
     */
    private void blinkAnimation() {
        if (mScaleAnimation == null) {
            mScaleAnimation = new ScaleAnimation(1.0f, .9f, 1.0f, .9f,
                    Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
            mScaleAnimation.setInterpolator(new LinearInterpolator());
            mScaleAnimation.setRepeatMode(Animation.REVERSE);
            mScaleAnimation.setRepeatCount(Animation.INFINITE);
            mScaleAnimation.setDuration(600);
            mIvBowlingPurse.startAnimation(mScaleAnimation);
            mIvBowlingPurse.setOnClickListener(this);
            mIvBowlingPurse.setImageResource(R.drawable.purse_higlight);
        }
    }

    /**
     * Builds and shows the coin board. Coins used in earlier payments are disabled, and the rest
     * become toggleable through onClick. Done checks whether the selection is exactly one quarter.
     * Each call starts with fresh status arrays and zeroed selection counts.
     */
    private void coinBoardPopup() {
        // Array sizes of 15, 5, 3 and 10 must match the view ids popupInit reads and the indexes
        // onClick passes.
        final ImageView[] coinPenniesArray = new ImageView[15];
        final ImageView[] coinDimeArray = new ImageView[5];
        final ImageView[] coinQuarterArray = new ImageView[3];
        final ImageView[] coinNickelArray = new ImageView[10];
        mSelectedDimeCoinsStatus = new Boolean[5];
        mSelectedQuarterCoinsStatus = new Boolean[3];
        mSelectedPennyCoinsStatus = new Boolean[15];
        mSelectedNickelCoinsStatus = new Boolean[10];
        mDimeCoinSelectedCount = 0;
        mQuarterCoinSelectedCount = 0;
        mPennyCoinSelectedCount = 0;
        mNickelCoinSelectedCount = 0;
        // A full-screen dialog with a transparent background that cannot be cancelled. Only the
        // close button or the runnable posted after a correct payment dismisses it.
        final Dialog outcomePopup = new Dialog(getActivity(), android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        mOutcomePopup = outcomePopup;
        outcomePopup.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Android requires window features to be requested before content is set, which is why
        // this comes before setContentView.
        outcomePopup.requestWindowFeature(Window.FEATURE_NO_TITLE);
        outcomePopup.setContentView(R.layout.coinboard_popupwindow);
        outcomePopup.setCancelable(false);
        outcomePopup.show();
        final TextView tryAgain = (TextView) outcomePopup.findViewById(R.id.tvTryAgain);
        ImageView closeBtn = (ImageView) outcomePopup.findViewById(R.id.ivCloseBtn);
        mIvDoneBtn = (ImageView) outcomePopup.findViewById(R.id.ivDoneBtn);
        // popupInit must fill the image arrays before the tagging loop reads them. The tagging
        // loop also fills each status array from saved preferences.
        popupInit(coinPenniesArray, coinNickelArray, coinDimeArray, coinQuarterArray, outcomePopup);
        setTagAndCheckEnablityOfCoins(coinDimeArray, "Dimen_", mSelectedDimeCoinsStatus);
        setTagAndCheckEnablityOfCoins(coinPenniesArray, "Penny_", mSelectedPennyCoinsStatus);
        setTagAndCheckEnablityOfCoins(coinNickelArray, "Nickel_", mSelectedNickelCoinsStatus);
        setTagAndCheckEnablityOfCoins(coinQuarterArray, "Quarter_", mSelectedQuarterCoinsStatus);
        // Done starts greyed out. highlightsSelectedCoin enables it as soon as any coin is
        // selected.
        mIvDoneBtn.setEnabled(false);
        mIvDoneBtn.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("ContentValues", "coin selected count : PennyCoin" + mQuarterCoinSelectedCount);
                outcomePopup.dismiss();
            }
        });
        // Tapping the feedback text hides it and stops whatever clip is playing.
        tryAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setVisibility(View.GONE);
                CommonMethods.stopMediaPlayer();
                // The stopped clip has nothing left to resume.
                mIsVoiceCompleted = true;
            }
        });
        mIvDoneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation mBlink = AnimationUtils.loadAnimation(getActivity(), R.anim.blink);
                // Only exactly one quarter passes. One quarter plus a penny, or two quarters, goes
                // to the else branch. Coins disabled as used cannot be tapped, so they never add
                // to these counts.
                if ((mQuarterCoinSelectedCount == 1) && (mPennyCoinSelectedCount == 0) && (mNickelCoinSelectedCount == 0)
                        && (mDimeCoinSelectedCount == 0)) {
                    CommonMethods.blinkAnimation(mIvBall);
                    mIvRotationArrow.setVisibility(View.VISIBLE);
                    mIvRotationArrow.startAnimation(mBlink);
                    // Records the payment and schedules mRunnable to close the board after one
                    // second.
                    correctPopup(coinQuarterArray, tryAgain);
                    setSwipeListener();
                    // The purse stops pulsing and stops taking clicks until blinkAnimation runs
                    // again. Clearing mScaleAnimation lets that happen.
                    mIvBowlingPurse.clearAnimation();
                    mScaleAnimation = null;
                    mIvBowlingPurse.setImageResource(R.drawable.purse);
                    mIvBowlingPurse.setOnClickListener(null);
                    // Shows the board of coins to be won in place of the price board.
                    mLlStrikeWinCoinBoard.setVisibility(View.VISIBLE);
                    mLlPriceBoard.setVisibility(View.INVISIBLE);
                } else {
                    tryAgain.setText(R.string.oh_no_ntryagain);
                    CommonMethods.setSound(R.raw.tryagain, getActivity(), "sound");
                }
                // Shows the feedback text in both branches, either as the correct message or as
                // the try-again message.
                tryAgain.setVisibility(View.VISIBLE);
            }
        });
        // Closes this particular board and reveals the ball and the ten pins.
        mRunnable = new Runnable() {
            @Override
            public void run() {
                outcomePopup.dismiss();
                setVisibilty(View.VISIBLE, mIvBall, mIvRedStrike, mIvVioletStrike1, mIvVioletStrike2,
                        mIvGreenStrike1, mIvGreenStrike2, mIvGreenStrike3, mIvBlueStrike1, mIvBlueStrike2,
                        mIvBlueStrike3, mIvBlueStrike4);
            }
        };
    }

    /**
     * Shows the final scene and plays its clip. When the clip completes, it switches to
     * BowlingCoinWonFragment and passes the four won tallies under the keys below.
     */
    private void girlWonCoin() {
        mIvGirl.setImageResource(R.drawable.girlwith_potlee);
        mViewFinalScene.setVisibility(View.VISIBLE);
        // Reset so that a pause during this clip saves its position and a resume continues it.
        mIsVoiceCompleted = false;
        // Home is disabled so this screen can only be left once the clip completes.
        mIvHomeBtn.setEnabled(false);
        CommonMethods.setSound(R.raw.yeah_completed, getActivity(), "sound");
        // Replaces the listener set in onViewCreated for the player CommonMethods holds now.
        CommonMethods.mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                mIsVoiceCompleted = false;
                Bundle bundle = new Bundle();
                bundle.putInt("pennyCoin", mPennyCoinWonCount);
                bundle.putInt("nickelCoin", mNickelCoinWonCount);
                bundle.putInt("dimenCoin", mDimenCoinWonCount);
                bundle.putInt("quarterCoin", mQuarterCoinWonCount);
                CommonMethods.mActivityCalling = true;
                if (getActivity() != null) {
                    Fragment mFragment = new BowlingCoinWonFragment();
                    CommonMethods.switchFragment(getActivity(), mFragment, "BowlingCoinWonFragment");
                    mFragment.setArguments(bundle);
                }
            }
        });
    }

    /**
     * Counts one more paid game in CommonMethods.BowlingShopTime and saves it under the key
     * "BowlingShopTime". It stores the quarter statuses as used, shows the success message,
     * schedules the board to close, and relights all three lives.
     */
    private void correctPopup(ImageView[] coinQuarterArray, TextView tryAgain) {
        CommonMethods.BowlingShopTime = CommonMethods.BowlingShopTime + 1;
        CommonMethods.storeValuetoPreference(getActivity(), CommonMethods.INT_PREFERENCE, "BowlingShopTime", CommonMethods.BowlingShopTime);
        // Only quarters are written, because a correct payment contains nothing else. For example,
        // statuses of [used, selected, free] store Quarter_0 and Quarter_1 as true and Quarter_2
        // as false, so the selected quarter shows as used on the next board.
        storePreferenceForUsedCoins(coinQuarterArray, mSelectedQuarterCoinsStatus);
        tryAgain.setText(R.string.that_is_correct);
        CommonMethods.setSound(R.raw.that_correct, getActivity(), "sound");
        // Removing first leaves a single pending close for the board.
        mHandler.removeCallbacks(mRunnable);
        mHandler.postDelayed(mRunnable, 1000);
        mIvLife1.setImageResource(R.drawable.light_enable);
        mIvLife2.setImageResource(R.drawable.light_enable);
        mIvLife3.setImageResource(R.drawable.light_enable);
        mLifeLeft = 3;
        // Done is disabled so a second tap cannot count the same payment again.
        mIvDoneBtn.setEnabled(false);
    }

    /**
     * Writes every slot's status under its coin tag. The two arrays must have the same length and
     * order. Every slot was set by setTagAndCheckEnablityOfCoins, so unboxing never meets null.
     */
    private void storePreferenceForUsedCoins(ImageView[] coinArray, Boolean[] CoinsStatus) {
        for (int i = 0; i < CoinsStatus.length; i++) {
            if (CoinsStatus[i])
                CommonMethods.storeValuetoPreference(getActivity(), CommonMethods.BOOLEAN_PREFERENCE, String.valueOf(coinArray[i].getTag()), true);
            else
                CommonMethods.storeValuetoPreference(getActivity(), CommonMethods.BOOLEAN_PREFERENCE, String.valueOf(coinArray[i].getTag()), false);
        }
    }

    /**
     * Fills each array slot from its layout id in order. Penny1 to Penny15 go to slots 0 to 14,
     * and the other coins follow the same pattern. onClick must pass the same slot for each id.
     */
    private void popupInit(ImageView[] coinPennyArray, ImageView[] coinNickelArray, ImageView[] coinDimeArray, ImageView[] coinQuarterArray, Dialog outcomePopup) {
        coinPennyArray[0] = (ImageView) outcomePopup.findViewById(R.id.ivPenny1);
        coinPennyArray[1] = (ImageView) outcomePopup.findViewById(R.id.ivPenny2);
        coinPennyArray[2] = (ImageView) outcomePopup.findViewById(R.id.ivPenny3);
        coinPennyArray[3] = (ImageView) outcomePopup.findViewById(R.id.ivPenny4);
        coinPennyArray[4] = (ImageView) outcomePopup.findViewById(R.id.ivPenny5);
        coinPennyArray[5] = (ImageView) outcomePopup.findViewById(R.id.ivPenny6);
        coinPennyArray[6] = (ImageView) outcomePopup.findViewById(R.id.ivPenny7);
        coinPennyArray[7] = (ImageView) outcomePopup.findViewById(R.id.ivPenny8);
        coinPennyArray[8] = (ImageView) outcomePopup.findViewById(R.id.ivPenny9);
        coinPennyArray[9] = (ImageView) outcomePopup.findViewById(R.id.ivPenny10);
        coinPennyArray[10] = (ImageView) outcomePopup.findViewById(R.id.ivPenny11);
        coinPennyArray[11] = (ImageView) outcomePopup.findViewById(R.id.ivPenny12);
        coinPennyArray[12] = (ImageView) outcomePopup.findViewById(R.id.ivPenny13);
        coinPennyArray[13] = (ImageView) outcomePopup.findViewById(R.id.ivPenny14);
        coinPennyArray[14] = (ImageView) outcomePopup.findViewById(R.id.ivPenny15);
        coinDimeArray[0] = (ImageView) outcomePopup.findViewById(R.id.ivDimen1);
        coinDimeArray[1] = (ImageView) outcomePopup.findViewById(R.id.ivDimen2);
        coinDimeArray[2] = (ImageView) outcomePopup.findViewById(R.id.ivDimen3);
        coinDimeArray[3] = (ImageView) outcomePopup.findViewById(R.id.ivDimen4);
        coinDimeArray[4] = (ImageView) outcomePopup.findViewById(R.id.ivDimen5);
        coinNickelArray[0] = (ImageView) outcomePopup.findViewById(R.id.ivNickel1);
        coinNickelArray[1] = (ImageView) outcomePopup.findViewById(R.id.ivNickel2);
        coinNickelArray[2] = (ImageView) outcomePopup.findViewById(R.id.ivNickel3);
        coinNickelArray[3] = (ImageView) outcomePopup.findViewById(R.id.ivNickel4);
        coinNickelArray[4] = (ImageView) outcomePopup.findViewById(R.id.ivNickel5);
        coinNickelArray[5] = (ImageView) outcomePopup.findViewById(R.id.ivNickel6);
        coinNickelArray[6] = (ImageView) outcomePopup.findViewById(R.id.ivNickel7);
        coinNickelArray[7] = (ImageView) outcomePopup.findViewById(R.id.ivNickel8);
        coinNickelArray[8] = (ImageView) outcomePopup.findViewById(R.id.ivNickel9);
        coinNickelArray[9] = (ImageView) outcomePopup.findViewById(R.id.ivNickel10);
        coinQuarterArray[0] = (ImageView) outcomePopup.findViewById(R.id.ivQuarter1);
        coinQuarterArray[1] = (ImageView) outcomePopup.findViewById(R.id.ivQuarter2);
        coinQuarterArray[2] = (ImageView) outcomePopup.findViewById(R.id.ivQuarter3);
    }

    /**
     * Tags each coin with its prefix plus its index, for example "Penny_7", and uses that tag as
     * the preference key. A stored true disables and darkens the coin and marks its slot used. A
     * missing value or false makes the coin clickable and unselected. Renaming a prefix would stop
     * reading values saved under the old keys.
     */
    private void setTagAndCheckEnablityOfCoins(ImageView[] coinArray, String coinName, Boolean[] mSelectedCoinsStatus) {
        for (int i = 0; i < coinArray.length; i++) {
            coinArray[i].setTag(coinName + i);
            Log.d("ContentValues", "coins_Tag : " + coinArray[i].getTag());
            Boolean isCoinUsed = (Boolean) CommonMethods.getValueFromPreference(getActivity(), CommonMethods.BOOLEAN_PREFERENCE, (String) coinArray[i].getTag());
            if ((isCoinUsed != null) && isCoinUsed) {
                coinArray[i].setEnabled(false);
                coinArray[i].setColorFilter(Color.DKGRAY, PorterDuff.Mode.MULTIPLY);
                mSelectedCoinsStatus[i] = true;
            } else {
                coinArray[i].setOnClickListener(this);
                mSelectedCoinsStatus[i] = false;
            }
        }
    }

    /**
     * One handler for the purse and every coin. The purse opens a fresh board, and each coin
     * passes its slot index and the status array of its kind.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivBowlingPurse:
                coinBoardPopup();
                break;

            case R.id.ivPenny1:
                highlightsSelectedCoin(view, 0, mSelectedPennyCoinsStatus);
                break;

            case R.id.ivPenny2:
                highlightsSelectedCoin(view, 1, mSelectedPennyCoinsStatus);
                break;

            case R.id.ivPenny3:
                highlightsSelectedCoin(view, 2, mSelectedPennyCoinsStatus);
                break;

            case R.id.ivPenny4:
                highlightsSelectedCoin(view, 3, mSelectedPennyCoinsStatus);
                break;

            case R.id.ivPenny5:
                highlightsSelectedCoin(view, 4, mSelectedPennyCoinsStatus);
                break;

            case R.id.ivPenny6:
                highlightsSelectedCoin(view, 5, mSelectedPennyCoinsStatus);
                break;

            case R.id.ivPenny7:
                highlightsSelectedCoin(view, 6, mSelectedPennyCoinsStatus);
                break;

            case R.id.ivPenny8:
                highlightsSelectedCoin(view, 7, mSelectedPennyCoinsStatus);
                break;

            case R.id.ivPenny9:
                highlightsSelectedCoin(view, 8, mSelectedPennyCoinsStatus);
                break;

            case R.id.ivPenny10:
                highlightsSelectedCoin(view, 9, mSelectedPennyCoinsStatus);
                break;

            case R.id.ivPenny11:
                highlightsSelectedCoin(view, 10, mSelectedPennyCoinsStatus);
                break;

            case R.id.ivPenny12:
                highlightsSelectedCoin(view, 11, mSelectedPennyCoinsStatus);
                break;

            case R.id.ivPenny13:
                highlightsSelectedCoin(view, 12, mSelectedPennyCoinsStatus);
                break;

            case R.id.ivPenny14:
                highlightsSelectedCoin(view, 13, mSelectedPennyCoinsStatus);
                break;

            case R.id.ivPenny15:
                highlightsSelectedCoin(view, 14, mSelectedPennyCoinsStatus);
                break;

            case R.id.ivNickel1:
                highlightsSelectedCoin(view, 0, mSelectedNickelCoinsStatus);
                break;

            case R.id.ivNickel2:
                highlightsSelectedCoin(view, 1, mSelectedNickelCoinsStatus);
                break;

            case R.id.ivNickel3:
                highlightsSelectedCoin(view, 2, mSelectedNickelCoinsStatus);
                break;

            case R.id.ivNickel4:
                highlightsSelectedCoin(view, 3, mSelectedNickelCoinsStatus);
                break;

            case R.id.ivNickel5:
                highlightsSelectedCoin(view, 4, mSelectedNickelCoinsStatus);
                break;

            case R.id.ivNickel6:
                highlightsSelectedCoin(view, 5, mSelectedNickelCoinsStatus);
                break;

            case R.id.ivNickel7:
                highlightsSelectedCoin(view, 6, mSelectedNickelCoinsStatus);
                break;

            case R.id.ivNickel8:
                highlightsSelectedCoin(view, 7, mSelectedNickelCoinsStatus);
                break;

            case R.id.ivNickel9:
                highlightsSelectedCoin(view, 8, mSelectedNickelCoinsStatus);
                break;

            case R.id.ivNickel10:
                highlightsSelectedCoin(view, 9, mSelectedNickelCoinsStatus);
                break;

            case R.id.ivDimen1:
                highlightsSelectedCoin(view, 0, mSelectedDimeCoinsStatus);
                break;

            case R.id.ivDimen2:
                highlightsSelectedCoin(view, 1, mSelectedDimeCoinsStatus);
                break;

            case R.id.ivDimen3:
                highlightsSelectedCoin(view, 2, mSelectedDimeCoinsStatus);
                break;

            case R.id.ivDimen4:
                highlightsSelectedCoin(view, 3, mSelectedDimeCoinsStatus);
                break;

            case R.id.ivDimen5:
                highlightsSelectedCoin(view, 4, mSelectedDimeCoinsStatus);
                break;

            case R.id.ivQuarter1:
                highlightsSelectedCoin(view, 0, mSelectedQuarterCoinsStatus);
                break;

            case R.id.ivQuarter2:
                highlightsSelectedCoin(view, 1, mSelectedQuarterCoinsStatus);
                break;

            case R.id.ivQuarter3:
                highlightsSelectedCoin(view, 2, mSelectedQuarterCoinsStatus);
                break;

        }
    }

    /**
     * Toggles one coin between selected and unselected, swapping its image and moving that kind's
     * count by one. The kind is found by array identity (==), so the array passed must be one of
     * the four status fields. Afterwards, Done is enabled when any count is above zero.
     */
    private void highlightsSelectedCoin(View view, int i, Boolean[] mSelectedCoinsStatus) {
        ImageView SelectedCoin = (ImageView) view;
        if (!mSelectedCoinsStatus[i]) {
            mSelectedCoinsStatus[i] = true;
            if (mSelectedCoinsStatus == mSelectedPennyCoinsStatus) {
                mPennyCoinSelectedCount = mPennyCoinSelectedCount + 1;
                SelectedCoin.setImageResource(R.drawable.coin_penny_highlighted);
            } else if (mSelectedCoinsStatus == mSelectedNickelCoinsStatus) {
                mNickelCoinSelectedCount = mNickelCoinSelectedCount + 1;
                SelectedCoin.setImageResource(R.drawable.coin_nickel_highlighted);
            } else if (mSelectedCoinsStatus == mSelectedDimeCoinsStatus) {
                mDimeCoinSelectedCount = mDimeCoinSelectedCount + 1;
                SelectedCoin.setImageResource(R.drawable.coin_dimen_highlighted);
            } else if (mSelectedCoinsStatus == mSelectedQuarterCoinsStatus) {
                mQuarterCoinSelectedCount = mQuarterCoinSelectedCount + 1;
                SelectedCoin.setImageResource(R.drawable.coin_quarter_highlighted);
            }
        } else {
            mSelectedCoinsStatus[i] = false;
            if (mSelectedCoinsStatus == mSelectedPennyCoinsStatus) {
                mPennyCoinSelectedCount = mPennyCoinSelectedCount - 1;
                SelectedCoin.setImageResource(R.drawable.coin_penny);
            } else if (mSelectedCoinsStatus == mSelectedNickelCoinsStatus) {
                mNickelCoinSelectedCount = mNickelCoinSelectedCount - 1;
                SelectedCoin.setImageResource(R.drawable.coin_nickel);
            } else if (mSelectedCoinsStatus == mSelectedDimeCoinsStatus) {
                mDimeCoinSelectedCount = mDimeCoinSelectedCount - 1;
                SelectedCoin.setImageResource(R.drawable.coin_dimen);
            } else if (mSelectedCoinsStatus == mSelectedQuarterCoinsStatus) {
                mQuarterCoinSelectedCount = mQuarterCoinSelectedCount - 1;
                SelectedCoin.setImageResource(R.drawable.coin_quarter);
            }
        }
        // Done is greyed out and disabled only when all four counts are zero.
        if ((mPennyCoinSelectedCount == 0) && (mNickelCoinSelectedCount == 0) && (mDimeCoinSelectedCount == 0)
                && (mQuarterCoinSelectedCount == 0)) {
            mIvDoneBtn.setEnabled(false);
            mIvDoneBtn.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
        } else {
            mIvDoneBtn.setEnabled(true);
            // SCREEN with a transparent colour leaves the image unchanged, which removes the grey
            // tint applied while Done was disabled.
            mIvDoneBtn.setColorFilter(Color.TRANSPARENT, PorterDuff.Mode.SCREEN);
        }

    }

    /**
     * Applies one visibility value to every view given, in order.
     */
    private void setVisibilty(int visibility, View... view) {
        for (View v : view)
            v.setVisibility(visibility);
    }

    /**
     * Shows the coins won on this roll, one row per coin kind, using the same amounts the strike
     * runnable added to the tallies. It is only called for the four strike outcomes, because
     * mResetRunnable skips it on a miss.
     */
    private void coinWonPopup() {
        final Dialog outcomePopup = new Dialog(getActivity(), android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        outcomePopup.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        outcomePopup.requestWindowFeature(Window.FEATURE_NO_TITLE);
        outcomePopup.setContentView(R.layout.coinwon_popupwindow);
        outcomePopup.setCancelable(false);
        outcomePopup.show();
        CommonMethods.overrideFonts(getActivity(), outcomePopup.findViewById(R.id.tvTitle));
        ImageView closeBtn = (ImageView) outcomePopup.findViewById(R.id.ivCloseBtn);
        LinearLayout PennycoinLayout = (LinearLayout) outcomePopup.findViewById(R.id.llCoinPennyRow);
        LinearLayout NickelcoinLayout = (LinearLayout) outcomePopup.findViewById(R.id.llCoinNickel);
        LinearLayout DimecoinLayout = (LinearLayout) outcomePopup.findViewById(R.id.llCoinDime);
        LinearLayout QuartercoinLayout = (LinearLayout) outcomePopup.findViewById(R.id.llQuarter);
        switch (mStrikeType) {
            case FrontStrike:
                PennycoinLayout.setVisibility(View.GONE);
                displayWonCoins(NickelcoinLayout, 3, R.drawable.coin_nickel);
                displayWonCoins(DimecoinLayout, 2, R.drawable.coin_dimen);
                displayWonCoins(QuartercoinLayout, 1, R.drawable.coin_quarter);
                break;
            case RightStrike:
                displayWonCoins(PennycoinLayout, 2, R.drawable.coin_penny);
                displayWonCoins(NickelcoinLayout, 3, R.drawable.coin_nickel);
                displayWonCoins(DimecoinLayout, 2, R.drawable.coin_dimen);
                displayWonCoins(QuartercoinLayout, 1, R.drawable.coin_quarter);
                break;
            case LeftStrike:
                displayWonCoins(PennycoinLayout, 1, R.drawable.coin_penny);
                displayWonCoins(NickelcoinLayout, 3, R.drawable.coin_nickel);
                displayWonCoins(DimecoinLayout, 2, R.drawable.coin_dimen);
                displayWonCoins(QuartercoinLayout, 1, R.drawable.coin_quarter);
                break;
            case FullStrike:
                displayWonCoins(PennycoinLayout, 4, R.drawable.coin_penny);
                displayWonCoins(NickelcoinLayout, 3, R.drawable.coin_nickel);
                displayWonCoins(DimecoinLayout, 2, R.drawable.coin_dimen);
                displayWonCoins(QuartercoinLayout, 1, R.drawable.coin_quarter);
                break;
        }
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                outcomePopup.dismiss();
                // If that strike used the last life, closing the popup leads to the final scene.
                if (mLifeLeft == 0)
                    girlWonCoin();
            }
        });
    }

    /**
     * Refills one row with childCount coin images. Width 0 with equal weights gives each coin the
     * same share of the row, with a 10 px left margin. The sound call runs once per row, so up to
     * four times per popup.
     */
    private void displayWonCoins(LinearLayout linearLayout, int childCount, int resource) {
        CommonMethods.setSound(R.raw.you_won, getActivity(), "sound");
        // Clearing first keeps any existing children from adding to the count.
        linearLayout.removeAllViews();
        for (int i = 0; i < childCount; i++) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
            lp.weight = 1.5f;
            lp.setMargins(10, 0, 0, 0);
            ImageView coin = new ImageView(getActivity());
            coin.setLayoutParams(lp);
            coin.setImageResource(resource);
            linearLayout.addView(coin);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Music is resumed only when this fragment had paused it.
        if (isOnPaused)
            CommonMethods.resumeBgmPlayer(getActivity());
        // A reset that fell due during the pause is reposted after 10 ms, now that isOnPaused will
        // be false and the popup or final scene can be shown.
        if (mIsBallRolling) {
            mIsBallRolling = false;
            mHandler.removeCallbacks(mResetRunnable);
            mHandler.postDelayed(mResetRunnable, 10);
        }
        // Restarts the voice clip from the saved position only if it had not finished before the
        // pause.
        if (!mIsVoiceCompleted & isOnPaused) {
            CommonMethods.mMediaPlayer.seekTo(mPausedPosition);
            CommonMethods.mMediaPlayer.start();
        }
        isOnPaused = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // When mActivityCalling is true, the pause comes from switching screens, so the fragment
        // cache is cleared instead of pausing music.
        if (!CommonMethods.mActivityCalling)
            CommonMethods.pauseBgmPlayer();
        else
            CommonMethods.clearFragmentCache(mPrlRootView);
        // An unfinished clip keeps its position for onResume. A finished one has the player
        // stopped.
        if (!mIsVoiceCompleted) {
            mPausedPosition = CommonMethods.getPausePostion();
        } else {
            CommonMethods.stopMediaPlayer();
        }
        isOnPaused = true;
    }

    /**
     * The five roll outcomes. The swipe maps random values 0 to 4 onto them in the order
     * FrontStrike, LeftStrike, RightStrike, FullStrike, NoStrike.
     */
    private enum StrikeType {
        FrontStrike, LeftStrike, RightStrike, FullStrike, NoStrike
    }

}
