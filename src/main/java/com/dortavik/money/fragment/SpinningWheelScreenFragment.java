/*
 * Runs a two-stage screen: the player first pays at a coin board dialog, then swipes a wheel that
 * spins to one of five prizes and leads back to the menu. Tapping the purse opens the dialog,
 * where coins stored in preferences as spent are greyed out and the rest toggle on tap. Done only
 * succeeds with exactly three pennies and nothing else. Success stores the payment, and a second
 * later the dialog closes and the swipe listener is armed. A swipe picks a random stop angle and
 * spins the board several turns, each slower than the last. It then settles on that angle, blinks
 * the matching prize, and two seconds later shows the result picture; when that clip ends, the
 * menu replaces this fragment.
 */
package com.dortavik.money.fragment;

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
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortavik.money.R;
import com.dortavik.money.util.CommonMethods;
import com.dortavik.money.util.SwipeDetect;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Random;

/**
 * This will rotate the box and reveals the selected item
 */
public class SpinningWheelScreenFragment extends Fragment implements View.OnClickListener {

    /**
     * mLayout holds the inflated root until onDestroyView clears it; mPrlSpinningBoard is the view
     * that rotates and takes the swipe, and mViewFinalScreen is shown only when the result picture
     * appears.
     */
    private View mLayout, mPrlSpinningBoard, mViewFinalScreen, mPrlRootView;
    /**
     * The prize images are blinked according to the stop angle; mIvDoneBtn belongs to the coin
     * dialog and is reassigned each time the dialog is built.
     */
    private ImageView mIvRotationArrow, mIvSpinWheelPurse, mIvSpinBook, mIvSpinBalloon, mIvSpinBear, mIvSpinCar,
            mIvSpinHat, mIvGirl, mIvHomeBtn, mIvDoneBtn;
    /**
     * The four counts track coins picked in the open dialog and reset on each opening.
     * mRepeatCount first holds the random pick 0 to 4, then the number of extra full turns.
     * mSetFinalDegree is the stop angle (40, 110, 180, 250 or 320) that both prize checks compare
     * against. mDuration is the turn time in milliseconds, raised by 100 per turn.
     */
    private int mPennyCoinSelectedCount, mNickelCoinSelectedCount, mDimenCoinSelectedCount, mQuarterCoinSelectedCount,
            mPausedPosition, mRepeatCount, mSetFinalDegree, mDuration;
    /**
     * Built anew in coinBoardPopup; after a correct payment it closes the dialog and arms the
     * wheel. It is only posted from correctPopup, which can run only while that dialog is open.
     */
    private Runnable mRunnable;
    /**
     * The coin dialog, replaced each time the purse is tapped; onDestroyView dismisses the latest
     * one.
     */
    private Dialog mOutcomePopup;
    private Animation mBlink;
    /**
     * Filled by setTagAndCheckEnablityOfCoins, where true means picked or already spent.
     * highlightsSelectedCoin tells denominations apart by which of these arrays it receives, so
     * onClick must pass these same field arrays.
     */
    private Boolean[] mSelectedPennyCoinsStatus, mSelectedNickelCoinsStatus, mSelectedDimeCoinsStatus,
            mSelectedQuarterCoinsStatus;
    /**
     * True once the current clip has finished or been stopped; while false, onPause saves the play
     * position and onResume restarts the clip from it.
     */
    private boolean mIsVoiceCompleted = false;
    /**
     * Set in onPause and cleared at the end of onResume, so the resume steps run only after a real
     * pause and not on the first resume.
     */
    private boolean isOnPaused;
    /**
     * True between the wheel stopping and the result screen showing, so a resume during that gap
     * can post mSpinRunnable again after onPause removed it.
     */
    private boolean mSpinCompleted = false;
    /**
     * Created in init on the thread running onViewCreated; it carries both delayed steps, so
     * removeCallbacks on it can cancel them.
     */
    private Handler mHandler;
    /**
     * Final step after the wheel stops: plays the ending clip, shows the result picture for the
     * same angle that was blinked, and leaves for the menu once that clip ends.
     */
    private final Runnable mSpinRunnable = new Runnable() {

        @Override
        public void run() {
            CommonMethods.setSound(R.raw.yeah_completed, getActivity(), "sound");
            // Reset so that a pause during the ending clip saves its position, and so onResume
            // does not post this runnable a second time.
            mIsVoiceCompleted = false;
            mSpinCompleted = false;
            // Home is disabled so the switch to the menu comes only from the end of the clip.
            mIvHomeBtn.setEnabled(false);
            mViewFinalScreen.setVisibility(View.VISIBLE);
            // These five angles must match those set in setSwipeListener and checked in
            // onAnimationCompleted; any other value leaves the girl image as it was.
            if (mSetFinalDegree == 40) {
                mIvGirl.setImageResource(R.drawable.girlwithcar);
            } else if (mSetFinalDegree == 110) {
                mIvGirl.setImageResource(R.drawable.girlwithbook);
            } else if (mSetFinalDegree == 180) {
                mIvGirl.setImageResource(R.drawable.girlwithhat);
            } else if (mSetFinalDegree == 250) {
                mIvGirl.setImageResource(R.drawable.girlwithballoon);
            } else if (mSetFinalDegree == 320) {
                mIvGirl.setImageResource(R.drawable.girlwithbear);
            }
            // The listener goes on whatever player CommonMethods.mMediaPlayer holds after setSound
            // has been called, so this step ends when the ending clip finishes.
            CommonMethods.mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mIsVoiceCompleted = true;
                    // Set before the fragment is removed, so the onPause that follows takes the
                    // cache-clearing branch instead of pausing the background music.
                    CommonMethods.mActivityCalling = true;
                    // If the fragment is already detached when the clip ends, only the player is
                    // stopped.
                    if (getActivity() != null) {
                        getActivity().getFragmentManager().beginTransaction().remove(SpinningWheelScreenFragment
                                .this).commit();
                        CommonMethods.mAfterCompletedLevel = true;
                        Fragment mFragment = new MenuScreenFragment();
                        CommonMethods.switchFragment(getActivity(), mFragment, "MenuScreenFragment");
                    }
                    CommonMethods.stopMediaPlayer();
                }
            });
        }
    };


    @Nullable
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this fragment instance, with its counts and flags, across activity recreation such
        // as a rotation.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Cleared on entry so that pausing while this screen is shown pauses the background music
        // in onPause.
        CommonMethods.mActivityCalling = false;
        mLayout = inflater.inflate(R.layout.spiningwheel_screen, container, false);
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        // Logs the screen view with the class's simple name and the hash code of the class object.
        CommonMethods.setLogEvent(firebaseAnalytics, "Piggy SpinWheel Shop", SpinningWheelScreenFragment.class
                .getSimpleName(), SpinningWheelScreenFragment.class.hashCode());
        return mLayout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mLayout = null;
        // A coin board still open goes with the view, so its window does not outlive the activity.
        if (mOutcomePopup != null) {
            mOutcomePopup.dismiss();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // init must run first, since every view field used below is set there.
        init(view);
        mIvSpinWheelPurse.setOnClickListener(this);
        CommonMethods.overrideFonts(getActivity(), mPrlRootView);
        CommonMethods.blinkAnimation(mIvSpinWheelPurse);
        mBlink = AnimationUtils.loadAnimation(getActivity(), R.anim.blink);
        // Starts the intro clip; its completion only marks the voice done, so a later pause stops
        // saving its position.
        CommonMethods.setSound(R.raw.penis_for_spin, getActivity(), "sound");
        CommonMethods.mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mIsVoiceCompleted = true;
            }
        });
        mIvHomeBtn.setVisibility(View.VISIBLE);
        mIvHomeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Set before removal so onPause clears the fragment cache rather than pausing the
                // background music.
                CommonMethods.mActivityCalling = true;
                if (getActivity() != null) {
                    getActivity().getFragmentManager().beginTransaction().remove(SpinningWheelScreenFragment.this)
                            .commit();
                    Fragment mFragment = new MenuScreenFragment();
                    CommonMethods.switchFragment(getActivity(), mFragment, "MenuScreenFragment");
                }
                CommonMethods.stopMediaPlayer();
            }
        });

        //Show the banner ad in the container.
        CommonMethods.showAdd(getActivity(),(RelativeLayout)view.findViewById(R.id.rlSpinWheelAdViewContainer));
    }


    /**
     * Installed only by mRunnable after a correct payment, so the wheel cannot be spun before
     * paying.
     */
    private void setSwipeListener() {
        mPrlSpinningBoard.setOnTouchListener(new SwipeDetect() {
            public void onSwipeBottom(float pos, float width) {
                // Only a swipe whose pos reaches width starts a spin; any other swipe is ignored.
                if (pos >= width) {
                    mDuration = 800;
                    //Generate a random number to select an item.
                    Random random = new Random();
                    // nextInt(5) gives 0 to 4, and the switch turns that into extra turns and a
                    // stop angle. Example: 4 gives 3 repeats, so four full turns, then a 40-degree
                    // settle that blinks the car.
                    mRepeatCount = random.nextInt(5);
                    Log.d("ContentValues", "Count : " + mRepeatCount);
                    switch (mRepeatCount) {
                        case 0:
                            mRepeatCount = 5;
                            mSetFinalDegree = 320;
                            break;
                        case 1:
                            mRepeatCount = 4;
                            mSetFinalDegree = 250;
                            break;
                        case 2:
                            mRepeatCount = 5;
                            mSetFinalDegree = 180;
                            break;
                        case 3:
                            mRepeatCount = 4;
                            mSetFinalDegree = 110;
                            break;
                        case 4:
                            mRepeatCount = 3;
                            mSetFinalDegree = 40;
                            break;
                    }
                    rotateWheel();
                    // The arrow is hidden once the spin has started, since swiping is no longer
                    // needed.
                    mIvRotationArrow.clearAnimation();
                    mIvRotationArrow.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Handling click events
     */
    @Override
    public void onClick(View v) {
        // Each coin id maps to its index in the matching status array. The indices must stay
        // inside the sizes made in coinBoardPopup: 15 pennies, 10 nickels, 5 dimes and 3 quarters.
        // Coins get this listener only from setTagAndCheckEnablityOfCoins, and only if they are
        // not yet spent.
        switch (v.getId()) {
            case R.id.ivPenny1:
                highlightsSelectedCoin(v, 0, mSelectedPennyCoinsStatus);
                break;
            case R.id.ivPenny2:
                highlightsSelectedCoin(v, 1, mSelectedPennyCoinsStatus);
                break;
            case R.id.ivPenny3:
                highlightsSelectedCoin(v, 2, mSelectedPennyCoinsStatus);
                break;
            case R.id.ivPenny4:
                highlightsSelectedCoin(v, 3, mSelectedPennyCoinsStatus);
                break;
            case R.id.ivPenny5:
                highlightsSelectedCoin(v, 4, mSelectedPennyCoinsStatus);
                break;
            case R.id.ivPenny6:
                highlightsSelectedCoin(v, 5, mSelectedPennyCoinsStatus);
                break;
            case R.id.ivPenny7:
                highlightsSelectedCoin(v, 6, mSelectedPennyCoinsStatus);
                break;
            case R.id.ivPenny8:
                highlightsSelectedCoin(v, 7, mSelectedPennyCoinsStatus);
                break;
            case R.id.ivPenny9:
                highlightsSelectedCoin(v, 8, mSelectedPennyCoinsStatus);
                break;

            case R.id.ivPenny10:
                highlightsSelectedCoin(v, 9, mSelectedPennyCoinsStatus);
                break;
            case R.id.ivPenny11:
                highlightsSelectedCoin(v, 10, mSelectedPennyCoinsStatus);
                break;
            case R.id.ivPenny12:
                highlightsSelectedCoin(v, 11, mSelectedPennyCoinsStatus);
                break;
            case R.id.ivPenny13:
                highlightsSelectedCoin(v, 12, mSelectedPennyCoinsStatus);
                break;
            case R.id.ivPenny14:
                highlightsSelectedCoin(v, 13, mSelectedPennyCoinsStatus);
                break;
            case R.id.ivPenny15:
                highlightsSelectedCoin(v, 14, mSelectedPennyCoinsStatus);
                break;
            case R.id.ivNickel1:
                highlightsSelectedCoin(v, 0, mSelectedNickelCoinsStatus);
                break;
            case R.id.ivNickel2:
                highlightsSelectedCoin(v, 1, mSelectedNickelCoinsStatus);
                break;
            case R.id.ivNickel3:
                highlightsSelectedCoin(v, 2, mSelectedNickelCoinsStatus);
                break;
            case R.id.ivNickel4:
                highlightsSelectedCoin(v, 3, mSelectedNickelCoinsStatus);
                break;
            case R.id.ivNickel5:
                highlightsSelectedCoin(v, 4, mSelectedNickelCoinsStatus);
                break;
            case R.id.ivNickel6:
                highlightsSelectedCoin(v, 5, mSelectedNickelCoinsStatus);
                break;
            case R.id.ivNickel7:
                highlightsSelectedCoin(v, 6, mSelectedNickelCoinsStatus);
                break;
            case R.id.ivNickel8:
                highlightsSelectedCoin(v, 7, mSelectedNickelCoinsStatus);
                break;
            case R.id.ivNickel9:
                highlightsSelectedCoin(v, 8, mSelectedNickelCoinsStatus);
                break;
            case R.id.ivNickel10:
                highlightsSelectedCoin(v, 9, mSelectedNickelCoinsStatus);
                break;

            case R.id.ivDimen1:
                highlightsSelectedCoin(v, 0, mSelectedDimeCoinsStatus);
                break;
            case R.id.ivDimen2:
                highlightsSelectedCoin(v, 1, mSelectedDimeCoinsStatus);
                break;
            case R.id.ivDimen3:
                highlightsSelectedCoin(v, 2, mSelectedDimeCoinsStatus);
                break;

            case R.id.ivDimen4:
                highlightsSelectedCoin(v, 3, mSelectedDimeCoinsStatus);
                break;
            case R.id.ivDimen5:
                highlightsSelectedCoin(v, 4, mSelectedDimeCoinsStatus);
                break;

            case R.id.ivQuarter1:
                highlightsSelectedCoin(v, 0, mSelectedQuarterCoinsStatus);
                break;
            case R.id.ivQuarter2:
                highlightsSelectedCoin(v, 1, mSelectedQuarterCoinsStatus);
                break;
            case R.id.ivQuarter3:
                highlightsSelectedCoin(v, 2, mSelectedQuarterCoinsStatus);
                break;

            // The purse opens the coin dialog; after a correct payment the purse is disabled, so
            // this branch runs only before paying.
            case R.id.ivSpinWheelPurse:
                coinBoardPopup();
                break;
        }
    }

    /**
     * Rotate the spinning wheel
     */
    private void rotateWheel() {
        // Disabling the board here and again when the settle ends keeps it disabled from the start
        // of the spin onward.
        mPrlSpinningBoard.setEnabled(false);
        // Each pass is one full turn about the board's centre; with a repeat count of N it runs
        // N+1 times.
        RotateAnimation rotateAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation
                .RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(mDuration);
        rotateAnimation.setRepeatCount(mRepeatCount);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        mPrlSpinningBoard.startAnimation(rotateAnimation);
        rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The settle turn starts again from 0 degrees, so the board ends at
                // mSetFinalDegree whatever full turns came before.
                RotateAnimation finalRotate = new RotateAnimation(0f, mSetFinalDegree, Animation.RELATIVE_TO_SELF,
                        0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                // Adds one more 100 ms step to the last turn's time. Example: starting at 800 with
                // 3 repeats gives 1100 after the repeats and 1200 for the settle.
                mDuration = mDuration + 100;
                finalRotate.setDuration(mDuration);
                finalRotate.setInterpolator(new LinearInterpolator());
                mPrlSpinningBoard.startAnimation(finalRotate);
                // fillAfter keeps the board drawn at the stop angle after the settle ends, instead
                // of snapping back to 0.
                finalRotate.setFillAfter(true);
                // Hooks the prize check onto the end of the settle animation.
                onAnimationCompleted(finalRotate);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                // Each repeat makes the next turn 100 ms longer, which gives a gradual slowdown
                // under a linear interpolator.
                mDuration = mDuration + 100;
                rotateAnimation.setDuration(mDuration);
            }
        });
    }

    private void init(View view) {
        mIvSpinWheelPurse = (ImageView) view.findViewById(R.id.ivSpinWheelPurse);
        mIvSpinBear = (ImageView) view.findViewById(R.id.ivSpinBear);
        mIvSpinBook = (ImageView) view.findViewById(R.id.ivSpinBook);
        mIvSpinCar = (ImageView) view.findViewById(R.id.ivSpinCar);
        mIvSpinHat = (ImageView) view.findViewById(R.id.ivSpinHat);
        mIvSpinBalloon = (ImageView) view.findViewById(R.id.ivSpinBalloon);
        mIvRotationArrow = (ImageView) view.findViewById(R.id.ivRotationArrow);
        mIvGirl = (ImageView) view.findViewById(R.id.ivGirl);
        mIvHomeBtn = (ImageView) view.findViewById(R.id.ivSpinWheelHomeBtn);
        mPrlSpinningBoard = view.findViewById(R.id.prlSpinningBoard);
        mViewFinalScreen = view.findViewById(R.id.viewFinalScreen);
        // One handler for this view's delayed steps; it is recreated with each new view.
        mHandler = new Handler();
        mPrlRootView = view.findViewById(R.id.mPrlPiggySpin);
    }

    /**
     * This will identify the spun item after spinning stopped
     * @param animation - The final rotation of the wheel
     */
    private void onAnimationCompleted(Animation animation) {
        // Runs once the settle turn ends, when the board rests on the stop angle.
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The board stays disabled after the spin. The same five angles as in
                // mSpinRunnable pick the prize to blink, so the blink and the result picture
                // agree.
                mPrlSpinningBoard.setEnabled(false);
                //Identify the prize.
                if (mSetFinalDegree == 40) {
                    CommonMethods.blinkAnimation(mIvSpinCar);
                } else if (mSetFinalDegree == 110) {
                    CommonMethods.blinkAnimation(mIvSpinBook);
                } else if (mSetFinalDegree == 180) {
                    CommonMethods.blinkAnimation(mIvSpinHat);
                } else if (mSetFinalDegree == 250) {
                    CommonMethods.blinkAnimation(mIvSpinBalloon);
                } else if (mSetFinalDegree == 320) {
                    CommonMethods.blinkAnimation(mIvSpinBear);
                }
                // Marks the gap before the result screen, so onResume can repost the step that
                // onPause removed.
                mSpinCompleted = true;
                // Removing before posting keeps at most one final step pending.
                mHandler.removeCallbacks(mSpinRunnable);
                mHandler.postDelayed(mSpinRunnable, 2000);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    private void coinBoardPopup() {
        // The array sizes must match the view ids filled in popupInit and the index ranges in
        // onClick.
        ImageView[] coinPenniesArray = new ImageView[15];
        ImageView[] coinDimeArray = new ImageView[5];
        ImageView[] coinQuarterArray = new ImageView[3];
        ImageView[] coinNickelArray = new ImageView[10];
        // Counts and status arrays are reset on each opening, so a dialog that is closed and
        // reopened starts with nothing picked.
        mPennyCoinSelectedCount = 0;
        mNickelCoinSelectedCount = 0;
        mDimenCoinSelectedCount = 0;
        mQuarterCoinSelectedCount = 0;
        // new Boolean[] starts with null slots. setTagAndCheckEnablityOfCoins fills every slot
        // before any coin can be tapped, and highlightsSelectedCoin relies on that when it unboxes
        // them.
        mSelectedPennyCoinsStatus = new Boolean[15];
        mSelectedNickelCoinsStatus = new Boolean[10];
        mSelectedDimeCoinsStatus = new Boolean[5];
        mSelectedQuarterCoinsStatus = new Boolean[3];
        mOutcomePopup = new Dialog(getActivity(), android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        mOutcomePopup.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mOutcomePopup.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mOutcomePopup.setContentView(R.layout.coinboard_popupwindow);
        // Not cancelable, so the dialog closes only through the close button or a correct payment.
        mOutcomePopup.setCancelable(false);
        mOutcomePopup.show();
        // popupInit comes after setContentView, because findViewById on the dialog needs its
        // content in place.
        popupInit(coinPenniesArray, coinNickelArray, coinDimeArray, coinQuarterArray, mOutcomePopup);
        final TextView tryAgain = (TextView) mOutcomePopup.findViewById(R.id.tvTryAgain);
        final ImageView closeBtn = (ImageView) mOutcomePopup.findViewById(R.id.ivCloseBtn);
        mIvDoneBtn = (ImageView) mOutcomePopup.findViewById(R.id.ivDoneBtn);
        // Each call tags the coins with preference keys such as Nickel_0 or Dimen_0, greys out
        // those stored as spent and wires the rest to onClick.
        setTagAndCheckEnablityOfCoins(coinNickelArray, "Nickel_", mSelectedNickelCoinsStatus);
        setTagAndCheckEnablityOfCoins(coinDimeArray, "Dimen_", mSelectedDimeCoinsStatus);
        setTagAndCheckEnablityOfCoins(coinQuarterArray, "Quarter_", mSelectedQuarterCoinsStatus);
        setTagAndCheckEnablityOfCoins(coinPenniesArray, "Penny_", mSelectedPennyCoinsStatus);
        // Done starts greyed out because nothing is picked yet; highlightsSelectedCoin toggles it
        // from then on.
        mIvDoneBtn.setEnabled(false);
        mIvDoneBtn.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mOutcomePopup.dismiss();
            }
        });

        tryAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the message and cuts off the clip that came with it.
                view.setVisibility(View.GONE);
                CommonMethods.stopMediaPlayer();
                // The stopped clip has nothing left to resume.
                mIsVoiceCompleted = true;
            }
        });
        mIvDoneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Success needs exactly three pennies and no other coin. For example, three
                // pennies plus one nickel, or two pennies alone, fall to the try-again branch.
                if (mPennyCoinSelectedCount == 3 && mNickelCoinSelectedCount == 0 && mDimenCoinSelectedCount == 0 &&
                        mQuarterCoinSelectedCount == 0) {
                    correctPopup(coinPenniesArray, tryAgain);
                    // Once paid, the purse changes picture and stops taking taps.
                    mIvSpinWheelPurse.setImageResource(R.drawable.purse);
                    mIvSpinWheelPurse.setEnabled(false);
                } else {
                    tryAgain.setText(R.string.oh_no_ntryagain);
                    CommonMethods.setSound(R.raw.tryagain, getActivity(), "sound");
                }
                // The message view is shown in both branches, with the text each branch set.
                tryAgain.setVisibility(View.VISIBLE);
            }
        });
        mRunnable = new Runnable() {
            @Override
            public void run() {
                // Runs a second after a correct payment: closes the dialog, arms the swipe and
                // swaps the purse blink for a blinking arrow.
                mOutcomePopup.dismiss();
                setSwipeListener();
                mIvSpinWheelPurse.clearAnimation();
                mIvRotationArrow.setVisibility(View.VISIBLE);
                mIvRotationArrow.startAnimation(mBlink);
            }
        };
    }

    private void popupInit(ImageView[] coinPennyArray, ImageView[] coinNickelArray, ImageView[] coinDimeArray, ImageView[]
            coinQuarterArray, Dialog outcomePopup) {

        // Each id is stored at the index that onClick passes for it, so the tags set later line up
        // with the status slots.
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
     * Highlights the coins on click By identifying the coins using its position in an array and increase the
     * SelectedCoinCount.
     */
    private void highlightsSelectedCoin(View v, int coins_Index, Boolean[] mSelectedCoinsStatus) {
        // Flips this coin's slot, moves its denomination's count by one and swaps between the
        // plain and highlighted pictures.
        ImageView SelectedCoin = (ImageView) v;
        if (!mSelectedCoinsStatus[coins_Index]) {
            mSelectedCoinsStatus[coins_Index] = true;
            // This is a reference comparison: the denomination is chosen by which field array was
            // passed, not by its contents.
            if (mSelectedCoinsStatus == mSelectedPennyCoinsStatus) { // Checking which coins is highlighted.
                mPennyCoinSelectedCount++; // Increase the count of selected coins

                SelectedCoin.setImageResource(R.drawable.coin_penny_highlighted);

            } else if (mSelectedCoinsStatus == mSelectedNickelCoinsStatus) {
                mNickelCoinSelectedCount++;
                SelectedCoin.setImageResource(R.drawable.coin_nickel_highlighted);

            } else if (mSelectedCoinsStatus == mSelectedDimeCoinsStatus) {
                mDimenCoinSelectedCount++;
                SelectedCoin.setImageResource(R.drawable.coin_dimen_highlighted);

            } else if (mSelectedCoinsStatus == mSelectedQuarterCoinsStatus) {
                mQuarterCoinSelectedCount++;
                SelectedCoin.setImageResource(R.drawable.coin_quarter_highlighted);
            }
        } else {
            mSelectedCoinsStatus[coins_Index] = false;
            if (mSelectedCoinsStatus == mSelectedPennyCoinsStatus) { // Checking which coins is highlighted.
                mPennyCoinSelectedCount--;
                SelectedCoin.setImageResource(R.drawable.coin_penny);

            } else if (mSelectedCoinsStatus == mSelectedNickelCoinsStatus) {
                mNickelCoinSelectedCount--;
                SelectedCoin.setImageResource(R.drawable.coin_nickel);
            } else if (mSelectedCoinsStatus == mSelectedDimeCoinsStatus) {
                mDimenCoinSelectedCount--;
                SelectedCoin.setImageResource(R.drawable.coin_dimen);
            } else if (mSelectedCoinsStatus == mSelectedQuarterCoinsStatus) {
                mQuarterCoinSelectedCount--;
                SelectedCoin.setImageResource(R.drawable.coin_quarter);
            }
        }

        //When all the Count variable has become zero. User cannot proceed futher
        if (mPennyCoinSelectedCount == 0 && mNickelCoinSelectedCount == 0 && mDimenCoinSelectedCount == 0 &&
                mQuarterCoinSelectedCount == 0) {
            // Example: picking one penny and then unpicking it brings every count back to 0, so
            // Done greys out again.
            mIvDoneBtn.setEnabled(false);
            mIvDoneBtn.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
        } else {
            mIvDoneBtn.setEnabled(true);
            mIvDoneBtn.setColorFilter(Color.TRANSPARENT, PorterDuff.Mode.SCREEN);
        }
    }

    /**
     * Runs once per denomination each time the dialog is built.
     */
    private void setTagAndCheckEnablityOfCoins(ImageView[] coinArray, String coinName, Boolean[]
            mSelectedCoinsStatus) {
        for (int i = 0; i < coinArray.length; i++) {
            // The tag doubles as the preference key; i starts at 0, so the first penny is Penny_0.
            coinArray[i].setTag(coinName + i);
            Log.d("ContentValues", "coins_Tag : " + coinArray[i].getTag());
            // A missing key gives null and counts as not spent.
            Boolean isCoinUsed = (Boolean) CommonMethods.getValueFromPreference(getActivity(), CommonMethods.BOOLEAN_PREFERENCE, (String)
                    coinArray[i].getTag());
            if (isCoinUsed != null && isCoinUsed) {
                coinArray[i].setEnabled(false);
                coinArray[i].setColorFilter(Color.DKGRAY, PorterDuff.Mode.MULTIPLY);
                // Spent coins count as selected in the status array but add nothing to the counts,
                // and with no listener they cannot be toggled.
                mSelectedCoinsStatus[i] = true;
            } else {
                coinArray[i].setOnClickListener(this);
                mSelectedCoinsStatus[i] = false;
            }
        }
    }

    /**
     * Show a popup when the coins is selected correctly
     *
     * @param coinPennyArray - To identify which coins are selected
     * @param tryAgain       - To show the result text
     */
    private void correctPopup(ImageView[] coinPennyArray, TextView tryAgain) {
        // Stores the payment flags and the running spin total; CommonMethods.SpinningWheelTime is
        // shared static state, raised by one here before it is stored.
        CommonMethods.storeValuetoPreference(getActivity(), CommonMethods.BOOLEAN_PREFERENCE, "RESET", true);
        CommonMethods.storeValuetoPreference(getActivity(), CommonMethods.BOOLEAN_PREFERENCE, "CandyShop", true);
        CommonMethods.SpinningWheelTime++;
        CommonMethods.storeValuetoPreference(getActivity(), CommonMethods.INT_PREFERENCE, "SpinningWheelTime", CommonMethods.SpinningWheelTime);
        // Only the penny array and its status are passed, since a correct payment allows pennies
        // only.
        CommonMethods.storePreferenceForUsedCoins(getActivity(), coinPennyArray, mSelectedPennyCoinsStatus);
        tryAgain.setText(R.string.that_is_correct);
        CommonMethods.setSound(R.raw.that_correct, getActivity(), "sound");
        // Removing first keeps a single close-and-arm step pending.
        mHandler.removeCallbacks(mRunnable);
        mHandler.postDelayed(mRunnable, 1000);
        mIvSpinWheelPurse.setEnabled(false);
        // Done too, so a second tap cannot count the same payment again.
        mIvDoneBtn.setEnabled(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skipped on the first resume, when isOnPaused is still false.
        if (isOnPaused) {
            CommonMethods.resumeBgmPlayer(getActivity());
        }
        if (!mIsVoiceCompleted & isOnPaused) {
            // Restarts the interrupted clip from where onPause recorded it.
            CommonMethods.mMediaPlayer.seekTo(mPausedPosition);
            CommonMethods.mMediaPlayer.start();
        }
        // A pause during the two-second gap removed mSpinRunnable; it is posted again here with a
        // one-second delay.
        if (isOnPaused && mSpinCompleted) {
            mHandler.removeCallbacks(mSpinRunnable);
            mHandler.postDelayed(mSpinRunnable, 1000);
        }
        isOnPaused = false;
    }

    //On pause
    @Override
    public void onPause() {
        super.onPause();
        // mActivityCalling is true when this fragment itself is leaving for the menu; then the
        // music keeps playing and the view cache is cleared instead.
        if (!CommonMethods.mActivityCalling) {
            CommonMethods.pauseBgmPlayer();
        } else
        {
            CommonMethods.clearFragmentCache(mPrlRootView);
        }
        if (!mIsVoiceCompleted) {
            // Saved only while a clip is still playing, for onResume to seek back to.
            mPausedPosition = CommonMethods.getPausePostion();
        }
        // Cancels the pending final step so it cannot run while paused; mSpinCompleted stays set,
        // so onResume can post it again.
        mHandler.removeCallbacks(mSpinRunnable);
        isOnPaused = true;
    }
}
