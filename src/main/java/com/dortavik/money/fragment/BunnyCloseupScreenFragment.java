/*
 * Runs a candy-machine purchase screen: the child taps one of three candies, opens a coin board
 * from the purse, picks coins, and then drags the paid coins into a slot to finish. Candy taps
 * highlight the choice and make the purse clickable. The purse opens a dialog where coin taps
 * toggle per-coin flags and per-kind counts, and Done checks those counts against a fixed rule for
 * each candy. A correct answer saves used coins and progress to preferences, closes the dialog
 * after a second and turns the picked-coin slots into drag sources. Each drop into the container
 * is counted, and reaching the rule's coin count schedules a final scene that plays a clip and
 * then returns to the menu. Shared flags record whether a voice clip is still playing and whether
 * the drops have finished, so onPause and onResume can restart the clip from its saved position
 * and repost the final scene.
 */
package com.dortavik.money.fragment;

import android.app.Dialog;
import android.app.Fragment;
import android.content.ClipData;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortavik.money.R;
import com.dortavik.money.util.CommonMethods;
import com.dortavik.money.util.DragAndDrop;
import com.google.firebase.analytics.FirebaseAnalytics;

import static com.dortavik.money.util.CommonMethods.BOOLEAN_PREFERENCE;
import static com.dortavik.money.util.CommonMethods.CandyShopTime;
import static com.dortavik.money.util.CommonMethods.INT_PREFERENCE;
import static com.dortavik.money.util.CommonMethods.blinkAnimation;
import static com.dortavik.money.util.CommonMethods.clearFragmentCache;
import static com.dortavik.money.util.CommonMethods.getValueFromPreference;
import static com.dortavik.money.util.CommonMethods.mActivityCalling;
import static com.dortavik.money.util.CommonMethods.mMediaPlayer;
import static com.dortavik.money.util.CommonMethods.overrideFonts;
import static com.dortavik.money.util.CommonMethods.setSound;
import static com.dortavik.money.util.CommonMethods.showAdd;
import static com.dortavik.money.util.CommonMethods.stopMediaPlayer;
import static com.dortavik.money.util.CommonMethods.storeValuetoPreference;
import static com.dortavik.money.util.CommonMethods.switchFragment;

/**
 * Serves as its own click, touch and drop listener, so one onClick switch handles the candies, the
 * purse and every coin, while onTouch and onDragDrop handle the drag stage.
 */
public class BunnyCloseupScreenFragment extends Fragment implements View.OnClickListener, DragAndDrop.OnDragAndDropListener, View.OnTouchListener {
    /**
     * Shared by the 1 s dialog close, the 700 ms final scene and its 500 ms repost after a resume;
     * onPause removes only the final-scene callback.
     */
    private final Handler mHandler = new Handler();
    /**
     * Latest coin board dialog, kept only so onDestroyView can dismiss it; each purse tap replaces
     * it.
     */
    private Dialog mOutcomePopup;
    private ImageView mIvBurryCloseupLollipop, mIvBurryCloseupGems, mIvBurryCloseupGummyBear, mIvBurryCloseupPurse, mIvCoinPort, mIvDoneBtn, mIvBurryCloseupPickedCoin1, mIvBurryCloseupPickedCoin2, mIvBurryCloseupPickedCoin3, mIvBurryCloseupPickedCoin4, mIvGirlWithCandy, mIvFinalBackground, mIvHomeBtn;
    private TextView mTvBurryCloseupLollipopPrice, mTvBurryCloseupJellyPrice, mTvBurryCloseupBearpPrice;
    private View mViewFinalScene;
    /**
     * The four coin counts cover only coins tapped in the open board and are reset to zero each
     * time it opens. mCandiesDroppedCount counts drops after a correct answer. mPausedPosition
     * holds the voice clip position read in onPause.
     */
    private int mPennyCoinSelectedCount, mNickelCoinSelectedCount, mDimeCoinSelectedCount, mQuarterCoinSelectedCount, mCandiesDroppedCount, mPausedPosition;
    private LinearLayout mLlDroppingContainer;
    private Runnable mRunnable;
    private View mPrlRootView;
    /**
     * True when no voice clip needs resuming. Candy taps set it false while the price prompt
     * plays; the completion listener, the try-again tap and the end of the final clip set it back
     * to true.
     */
    private boolean mIsVoiceCompleted = true;
    /**
     * Set once the last needed coin is dropped and cleared when the final scene starts, so
     * onResume reposts the scene only if it was still pending when the fragment paused.
     */
    private boolean mCoinDroppedCompleted = false;
    /**
     * Image shown in the final scene. onDragDrop sets it just after scheduling the scene, which
     * works because the scene runs later on the same handler.
     */
    private int mSrc = R.drawable.lolipop;
    private View mLayout;
    /**
     * Set in onPause and cleared at the end of onResume, so the resume work runs only after a real
     * pause and not on the first resume.
     */
    private boolean isOnPaused;
    /**
     * Candy chosen on the machine; Jelly is the choice made through the gems view.
     */
    private enum Candies {
        Lollipop, Jelly, GummyBear
    }

    /**
     * Null until a candy is tapped; the purse gets its listener only after that, so Done always
     * sees a choice.
     */
    private Candies mSelectedCandy;
    /**
     * Parallel to the coin views of the open board: index i is coin i and the tag suffix i. True
     * means the coin was either spent in an earlier purchase, and is disabled, or is tapped now.
     * The array reference itself tells highlightsSelectedCoin which kind of coin was tapped.
     */
    private Boolean[] mSelectedPennyCoinsStatus, mSelectedNickelCoinsStatus, mSelectedDimeCoinsStatus, mSelectedQuarterCoinsStatus;
    /**
     * Marks the price prompt as finished, so onResume will not restart it.
     */
    private final MediaPlayer.OnCompletionListener completeListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            mIsVoiceCompleted = true;
        }
    };
    /**
     * Shows the candy-collected scene, then returns to the menu when its clip ends. Clearing both
     * flags first means a pause during this clip makes onResume restart the clip rather than
     * repost the scene.
     */
    private final Runnable mFinalRunnable = new Runnable() {
        @Override
        public void run() {
            mCoinDroppedCompleted = false;
            mIsVoiceCompleted = false;
            mIvFinalBackground.setBackgroundResource(R.drawable.burry_intro_screen_bg);
            mViewFinalScene.setVisibility(View.VISIBLE);
            // Home is disabled, so the only way out is the automatic return when the clip ends.
            mIvHomeBtn.setEnabled(false);
            mIvGirlWithCandy.setImageResource(mSrc);
            CommonMethods.setSound(R.raw.yeah_completed, getActivity(), "sound");
            // Set right after setSound starts the clip, so this listener follows the completion
            // clip.
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    mIsVoiceCompleted = true;
                    // Marks the exit as internal, so the onPause it causes clears the view cache
                    // instead of pausing background music.
                    mActivityCalling = true;
                    // Skipped if the fragment has already left its activity; the player is stopped
                    // either way.
                    if (getActivity() != null) {
                        CommonMethods.mAfterCompletedLevel=true;
                        Fragment mFragment = new MenuScreenFragment();
                        CommonMethods.switchFragment(getActivity(), mFragment, "MenuScreenFragment");
                    }
                    CommonMethods.stopMediaPlayer();
                }
            });
        }
    };

    public BunnyCloseupScreenFragment() {
        // Required empty public constructor
    }

    @Nullable
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance, with its counts, flags and mSrc, across activity re-creation; only
        // the views are rebuilt through onCreateView and onViewCreated.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reset so that a pause on this screen pauses background music until an internal
        // navigation sets the flag again.
        mActivityCalling=false;
        mLayout = inflater.inflate(R.layout.candymachine_closeup_screen, container, false);
        FirebaseAnalytics firebaseAnalytics =FirebaseAnalytics.getInstance(getActivity());
        // Logs this screen to Firebase Analytics under the class name.
        CommonMethods.setLogEvent(firebaseAnalytics,"Bunny CandyShop",BunnyCloseupScreenFragment.class.getSimpleName(),BunnyCloseupScreenFragment.class.hashCode());
        return mLayout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the old layout reference, because the retained fragment outlives its views.
        mLayout=null;
        // A coin board still open goes with the view, so its window does not outlive the activity.
        if (mOutcomePopup != null) {
            mOutcomePopup.dismiss();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init(view);
        // Fonts are applied to the tree under the root view found in init, so init must run first.
        overrideFonts(getActivity(), mPrlRootView);
        setClickListenser(mIvBurryCloseupLollipop, mIvBurryCloseupGems, mIvBurryCloseupGummyBear);
        // Drops into this container come back to this fragment through onDragDrop.
        mLlDroppingContainer.setOnDragListener(new DragAndDrop(this));
        blinkAnimation(mIvBurryCloseupLollipop);
        blinkAnimation(mIvBurryCloseupGems);
        blinkAnimation(mIvBurryCloseupGummyBear);
        blinkAnimation(view.findViewById(R.id.tvBurryCloseupCandyMachine));
        mIvHomeBtn.setVisibility(View.VISIBLE);
        mIvHomeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Set before switching, so the resulting onPause clears the cache instead of
                // pausing background music.
                mActivityCalling = true;
                if (getActivity() != null) {
                    Fragment mFragment = new MenuScreenFragment();
                    switchFragment(getActivity(), mFragment, "MenuScreenFragment");
                }
                stopMediaPlayer();
            }
        });
        showAdd(getActivity(), (RelativeLayout)view.findViewById(R.id.rlCandyMacAdViewContainer));
    }

    /**
     * Looks up every view used later; it must run before any other method touches these fields.
     */
    private void init(View view) {
        mIvBurryCloseupLollipop = (ImageView) view.findViewById(R.id.ivBurryCloseupLollipop);
        mIvBurryCloseupGems = (ImageView) view.findViewById(R.id.ivBurryCloseupGems);
        mIvBurryCloseupGummyBear = (ImageView) view.findViewById(R.id.ivBurryCloseupGummyBear);
        mIvBurryCloseupPurse = (ImageView) view.findViewById(R.id.ivBurryCloseupPurse);
        mTvBurryCloseupLollipopPrice = (TextView) view.findViewById(R.id.tvBurryCloseupLollipopPrice);
        mTvBurryCloseupJellyPrice = (TextView) view.findViewById(R.id.tvBurryCloseupJellyPrice);
        mTvBurryCloseupBearpPrice = (TextView) view.findViewById(R.id.tvBurryCloseupBearpPrice);
        mIvCoinPort = (ImageView) view.findViewById(R.id.ivCoinPort);
        mLlDroppingContainer = (LinearLayout) view.findViewById(R.id.llDroppingContainer);
        mIvBurryCloseupPickedCoin1 = (ImageView) view.findViewById(R.id.ivBurryCloseupPickedCoin1);
        mIvBurryCloseupPickedCoin2 = (ImageView) view.findViewById(R.id.ivBurryCloseupPickedCoin2);
        mIvBurryCloseupPickedCoin3 = (ImageView) view.findViewById(R.id.ivBurryCloseupPickedCoin3);
        mIvBurryCloseupPickedCoin4 = (ImageView) view.findViewById(R.id.ivBurryCloseupPickedCoin4);
        mIvGirlWithCandy = (ImageView) view.findViewById(R.id.ivGirlWithCandy);
        mViewFinalScene = view.findViewById(R.id.viewCandyCollected);
        mIvFinalBackground = (ImageView) view.findViewById(R.id.ivFinalBackground);
        mIvHomeBtn = (ImageView) view.findViewById(R.id.ivBurryCloseUpHomeBtn);
        mPrlRootView = view.findViewById(R.id.rootView);
    }

    /**
     * Points each given view at this fragment's onClick. Calling it again on the same view only
     * replaces the listener.
     */
    private void setClickListenser(View... views) {
        for (View view : views) {
            view.setOnClickListener(this);
        }
    }

    /**
     * Highlights the gummy bear, clears the other two highlights, colours only its price and plays
     * its price prompt.
     */
    private void gummyBearSelected(View view) {
        view.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.highlighting_image));
        mIvBurryCloseupGems.setBackground(null);
        mIvBurryCloseupLollipop.setBackground(null);
        mTvBurryCloseupLollipopPrice.setTextColor(Color.WHITE);
        mTvBurryCloseupJellyPrice.setTextColor(Color.WHITE);
        mTvBurryCloseupBearpPrice.setTextColor(ContextCompat.getColor(getActivity(), R.color.highlight));
        setSound(R.raw.pay_for_bear, getActivity(), "sound");
        // completeListener marks the prompt as finished, so onResume skips restarting it.
        mMediaPlayer.setOnCompletionListener(completeListener);
    }

    /**
     * Same pattern as gummyBearSelected, for the gems view that stands for Jelly.
     */
    private void jellySelected(View view) {
        view.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.highlighting_image));
        mIvBurryCloseupLollipop.setBackground(null);
        mIvBurryCloseupGummyBear.setBackground(null);
        mTvBurryCloseupLollipopPrice.setTextColor(Color.WHITE);
        mTvBurryCloseupJellyPrice.setTextColor(ContextCompat.getColor(getActivity(), R.color.highlight));
        mTvBurryCloseupBearpPrice.setTextColor(Color.WHITE);
        setSound(R.raw.pay_for_jelly, getActivity(), "sound");
        mMediaPlayer.setOnCompletionListener(completeListener);
    }

    /**
     * Same pattern for the lollipop.
     */
    private void lollipopSelected(View view) {
        view.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.highlighting_image));
        mIvBurryCloseupGems.setBackground(null);
        mIvBurryCloseupGummyBear.setBackground(null);
        mTvBurryCloseupLollipopPrice.setTextColor(ContextCompat.getColor(getActivity(), R.color.highlight));
        mTvBurryCloseupJellyPrice.setTextColor(Color.WHITE);
        mTvBurryCloseupBearpPrice.setTextColor(Color.WHITE);
        setSound(R.raw.pay_for_lollipop, getActivity(), "sound");
        mMediaPlayer.setOnCompletionListener(completeListener);
    }

    /**
     * Builds a fresh coin board on each purse tap: new view and status arrays, counts reset to
     * zero, and disabled coins for those stored as spent. The dialog is full screen and not
     * cancelable, so only the close button or the timed close after a correct answer dismisses it.
     */
    private void coinBoardPopup() {
        // Sizes match the board: 15 pennies, 10 nickels, 5 dimes and 3 quarters. popupInit fills
        // every slot by id.
        final ImageView[] coinPennyArray = new ImageView[15], coinDimeArray = new ImageView[5], coinQuarterArray = new ImageView[3], coinNickelArray = new ImageView[10];
        mSelectedDimeCoinsStatus = new Boolean[5];
        mSelectedQuarterCoinsStatus = new Boolean[3];
        mSelectedPennyCoinsStatus = new Boolean[15];
        mSelectedNickelCoinsStatus = new Boolean[10];
        mDimeCoinSelectedCount = 0;
        mQuarterCoinSelectedCount = 0;
        mPennyCoinSelectedCount = 0;
        mNickelCoinSelectedCount = 0;
        final Dialog outcomePopup = new Dialog(getActivity(), android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        mOutcomePopup = outcomePopup;
        outcomePopup.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        outcomePopup.requestWindowFeature(Window.FEATURE_NO_TITLE);
        outcomePopup.setContentView(R.layout.coinboard_popupwindow);
        outcomePopup.setCancelable(false);
        outcomePopup.show();
        popupInit(coinPennyArray, coinNickelArray, coinDimeArray, coinQuarterArray, outcomePopup);
        final TextView tryAgain = (TextView) outcomePopup.findViewById(R.id.tvTryAgain);
        ImageView closeBtn = (ImageView) outcomePopup.findViewById(R.id.ivCloseBtn);
        mIvDoneBtn = (ImageView) outcomePopup.findViewById(R.id.ivDoneBtn);
        // Must run before any coin tap, because highlightsSelectedCoin reads the status arrays
        // these calls fill. Each prefix becomes part of both the tag and the preference key, so
        // dimes use Dimen_0 to Dimen_4.
        setTagAndCheckEnablityOfCoins(coinDimeArray, "Dimen_", mSelectedDimeCoinsStatus);
        setTagAndCheckEnablityOfCoins(coinQuarterArray, "Quarter_", mSelectedQuarterCoinsStatus);
        setTagAndCheckEnablityOfCoins(coinPennyArray, "Penny_", mSelectedPennyCoinsStatus);
        setTagAndCheckEnablityOfCoins(coinNickelArray, "Nickel_", mSelectedNickelCoinsStatus);
        // Done starts disabled and grey; highlightsSelectedCoin enables it once any coin is
        // picked.
        mIvDoneBtn.setEnabled(false);
        mIvDoneBtn.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
        // Closing without a correct answer saves nothing, so coins tapped in this board are free
        // again when the next purse tap rebuilds it.
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("ContentValues", "coin selected count : PennyCoin" + mPennyCoinSelectedCount + " :NickelCoin :" + mNickelCoinSelectedCount);
                outcomePopup.dismiss();
            }
        });
        // Hides the message and stops whichever clip is playing.
        tryAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setVisibility(View.GONE);
                stopMediaPlayer();
                // The stopped clip has nothing left to resume.
                mIsVoiceCompleted = true;
            }
        });
        // Each rule fixes the coin count, and that count must equal the drop count in onDragDrop.
        // Lollipop takes 1 nickel and 2 pennies, which is 3 coins and 3 drops. Jelly takes 4
        // pennies and 4 drops. Gummy bear takes 1 nickel and 1 penny, which is 2 drops. Counts
        // include only coins tapped in this opening, not coins spent earlier.
        mIvDoneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("ContentValues", "coin selected count : PennyCoin" + mPennyCoinSelectedCount + " :NickelCoin :" + mNickelCoinSelectedCount);
                // Each branch lights only the slots its coins use: lollipop fills slots 1, 3 and 4
                // with a nickel and two pennies, jelly fills all four with pennies, and gummy bear
                // fills slots 1 and 2. Only those slots get the touch listener, so only they can
                // be dragged.
                if (mSelectedCandy == Candies.Lollipop) {
                    if ((mNickelCoinSelectedCount == 1) && (mPennyCoinSelectedCount == 2) && (mQuarterCoinSelectedCount == 0) && (mDimeCoinSelectedCount == 0)) {
                        // correctPopup runs before the slots are armed; it also resets the drop
                        // count to zero.
                        correctPopup(coinPennyArray, coinNickelArray, tryAgain);
                        mIvBurryCloseupPickedCoin1.setOnTouchListener(BunnyCloseupScreenFragment.this);
                        mIvBurryCloseupPickedCoin3.setOnTouchListener(BunnyCloseupScreenFragment.this);
                        mIvBurryCloseupPickedCoin4.setOnTouchListener(BunnyCloseupScreenFragment.this);
                        mIvBurryCloseupPickedCoin1.setImageResource(R.drawable.coin_nickel);
                        mIvBurryCloseupPickedCoin3.setImageResource(R.drawable.coin_penny);
                        mIvBurryCloseupPickedCoin4.setImageResource(R.drawable.coin_penny);
                        blinkAnimation(mIvBurryCloseupPickedCoin1);
                        blinkAnimation(mIvBurryCloseupPickedCoin3);
                        blinkAnimation(mIvBurryCloseupPickedCoin4);
                        coinPort();
                    } else {
                        // A wrong answer keeps the board open with the selection unchanged, so the
                        // child can change taps and press Done again.
                        tryAgain.setText(R.string.oh_no_ntryagain);
                        setSound(R.raw.tryagain, getActivity(), "sound");
                    }
                } else if (mSelectedCandy == Candies.Jelly) {
                    // Jelly is four pennies only; any nickel, dime or quarter picked makes the
                    // answer wrong.
                    if ((mPennyCoinSelectedCount == 4) && (mNickelCoinSelectedCount == 0) && (mQuarterCoinSelectedCount == 0) && (mDimeCoinSelectedCount == 0)) {
                        correctPopup(coinPennyArray, coinNickelArray, tryAgain);
                        mIvBurryCloseupPickedCoin1.setOnTouchListener(BunnyCloseupScreenFragment.this);
                        mIvBurryCloseupPickedCoin2.setOnTouchListener(BunnyCloseupScreenFragment.this);
                        mIvBurryCloseupPickedCoin3.setOnTouchListener(BunnyCloseupScreenFragment.this);
                        mIvBurryCloseupPickedCoin4.setOnTouchListener(BunnyCloseupScreenFragment.this);
                        mIvBurryCloseupPickedCoin1.setImageResource(R.drawable.coin_penny);
                        mIvBurryCloseupPickedCoin2.setImageResource(R.drawable.coin_penny);
                        mIvBurryCloseupPickedCoin3.setImageResource(R.drawable.coin_penny);
                        mIvBurryCloseupPickedCoin4.setImageResource(R.drawable.coin_penny);
                        blinkAnimation(mIvBurryCloseupPickedCoin1);
                        blinkAnimation(mIvBurryCloseupPickedCoin2);
                        blinkAnimation(mIvBurryCloseupPickedCoin3);
                        blinkAnimation(mIvBurryCloseupPickedCoin4);
                        coinPort();
                    } else {
                        tryAgain.setText(R.string.oh_no_ntryagain);
                        setSound(R.raw.tryagain, getActivity(), "sound");
                    }
                } else if (mSelectedCandy == Candies.GummyBear) {
                    // Gummy bear is one nickel and one penny, with no dimes or quarters.
                    if ((mNickelCoinSelectedCount == 1) && (mPennyCoinSelectedCount == 1) && (mQuarterCoinSelectedCount == 0) && (mDimeCoinSelectedCount == 0)) {
                        correctPopup(coinPennyArray, coinNickelArray, tryAgain);
                        mIvBurryCloseupPickedCoin1.setOnTouchListener(BunnyCloseupScreenFragment.this);
                        mIvBurryCloseupPickedCoin2.setOnTouchListener(BunnyCloseupScreenFragment.this);
                        mIvBurryCloseupPickedCoin1.setImageResource(R.drawable.coin_nickel);
                        mIvBurryCloseupPickedCoin2.setImageResource(R.drawable.coin_penny);
                        blinkAnimation(mIvBurryCloseupPickedCoin1);
                        blinkAnimation(mIvBurryCloseupPickedCoin2);
                        coinPort();
                    } else {
                        tryAgain.setText(R.string.oh_no_ntryagain);
                        setSound(R.raw.tryagain, getActivity(), "sound");
                    }
                }
                // Shown after every Done press, with either the correct text or the try-again
                // text.
                tryAgain.setVisibility(View.VISIBLE);
            }
        });
        // Captures this board's dialog; correctPopup posts it to close the board 1 s after a
        // correct answer.
        mRunnable = new Runnable() {
            @Override
            public void run() {
                outcomePopup.dismiss();
            }
        };
    }

    /**
     * Stops the purse blinking and lights the coin slot as the place to drop coins.
     */
    private void coinPort() {
        mIvBurryCloseupPurse.clearAnimation();
        mIvBurryCloseupPurse.setImageResource(R.drawable.purse);
        mIvCoinPort.setImageResource(R.drawable.highlighted_port);
        blinkAnimation(mIvCoinPort);
    }

    /**
     * Records the purchase by setting the GiantWheel flag, incrementing and storing CandyShopTime,
     * and marking penny and nickel use. It closes the popup after 1 s and disables the candies and
     * the purse, and Done, so no second purchase can start.
     */
    private void correctPopup(ImageView[] coinPennyArray, ImageView[] coinNickelArray, TextView tryAgain) {
        storeValuetoPreference(getActivity(), BOOLEAN_PREFERENCE, "GiantWheel", true);
        CandyShopTime++;
        storeValuetoPreference(getActivity(), INT_PREFERENCE, "CandyShopTime", CandyShopTime);
        // Only pennies and nickels are written, since every accepted rule needs zero dimes and
        // quarters; the stored dime and quarter flags stay as they were.
        storePreferenceForUsedCoins(coinPennyArray, mSelectedPennyCoinsStatus);
        storePreferenceForUsedCoins(coinNickelArray, mSelectedNickelCoinsStatus);
        tryAgain.setText(R.string.that_is_correct);
        setSound(R.raw.that_correct, getActivity(), "sound");
        // Removing first keeps at most one close pending.
        mHandler.removeCallbacks(mRunnable);
        // The drop count restarts here, so onDragDrop counts only the drops for this purchase.
        mCandiesDroppedCount = 0;
        mHandler.postDelayed(mRunnable, 1000);
        mIvBurryCloseupGummyBear.setEnabled(false);
        mIvBurryCloseupGems.setEnabled(false);
        mIvBurryCloseupLollipop.setEnabled(false);
        mIvBurryCloseupPurse.setEnabled(false);
        mIvDoneBtn.setEnabled(false);
    }

    /**
     * Writes a flag for every coin of one kind, keyed by its tag: true for coins spent earlier or
     * tapped now, false for the rest. Example: with Penny_0 spent earlier and pennies at index 3
     * and 4 tapped, the keys Penny_0, Penny_3 and Penny_4 become true and the other twelve become
     * false.
     */
    private void storePreferenceForUsedCoins(ImageView[] coinArray, Boolean[] CoinsStatus) {
        for (int i = 0; i < CoinsStatus.length; i++) {
            if (CoinsStatus[i]) {
                storeValuetoPreference(getActivity(), BOOLEAN_PREFERENCE, String.valueOf(coinArray[i].getTag()), true);
            } else {
                storeValuetoPreference(getActivity(), BOOLEAN_PREFERENCE, String.valueOf(coinArray[i].getTag()), false);
            }
        }
    }

    /**
     * Binds each array slot to its board view in order, so index i matches the view id ending in
     * i+1; the coin cases in onClick rely on the same mapping.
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
     * Tags each coin with the kind prefix plus its index, reads the stored flag under that tag,
     * and either disables and darkens a spent coin or gives an unspent one a click listener. A
     * null flag counts as unspent. Example: the third nickel gets the tag Nickel_2. If that key
     * holds true, the coin is greyed, cannot be tapped, and its status starts as true.
     */
    private void setTagAndCheckEnablityOfCoins(ImageView[] coinArray, String coinName, Boolean[] mSelectedCoinsStatus) {
        for (int i = 0; i < coinArray.length; i++) {
            coinArray[i].setTag(coinName + i);
            Log.d("ContentValues", "coins_Tag : " + coinArray[i].getTag());
            Boolean isCoinUsed = (Boolean) getValueFromPreference(getActivity(), BOOLEAN_PREFERENCE, (String) coinArray[i].getTag());
            if ((isCoinUsed != null) && isCoinUsed) {
                coinArray[i].setEnabled(false);
                coinArray[i].setColorFilter(Color.DKGRAY, PorterDuff.Mode.MULTIPLY);
                mSelectedCoinsStatus[i] = true;
            } else {
                setClickListenser(coinArray[i]);
                mSelectedCoinsStatus[i] = false;
            }
        }
    }

    @Override
    public void onClick(View view) {
        // One switch serves the candies, the purse and all 33 coins; each coin case passes its
        // index and its kind's status array.
        switch (view.getId()) {
            case R.id.ivBurryCloseupLollipop:
                mSelectedCandy = Candies.Lollipop;
                lollipopSelected(view);
                // After a candy tap the purse blinks and becomes clickable. Tapping another candy
                // later only switches the choice and its prompt.
                blinkAnimation(mIvBurryCloseupPurse);
                setClickListenser(mIvBurryCloseupPurse);
                mIvBurryCloseupPurse.setImageResource(R.drawable.purse_higlight);
                // Also stops the candy blinking and marks the prompt as playing, so a pause will
                // restart it.
                clearAnimation();
                break;
            case R.id.ivBurryCloseupGems:
                mSelectedCandy = Candies.Jelly;
                jellySelected(view);
                blinkAnimation(mIvBurryCloseupPurse);
                setClickListenser(mIvBurryCloseupPurse);
                mIvBurryCloseupPurse.setImageResource(R.drawable.purse_higlight);
                clearAnimation();
                break;
            case R.id.ivBurryCloseupGummyBear:
                mSelectedCandy = Candies.GummyBear;
                gummyBearSelected(view);
                blinkAnimation(mIvBurryCloseupPurse);
                setClickListenser(mIvBurryCloseupPurse);
                mIvBurryCloseupPurse.setImageResource(R.drawable.purse_higlight);
                clearAnimation();
                break;
            case R.id.ivBurryCloseupPurse:
                // Opens a new board on each tap.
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
            default:
                break;
        }
    }

    /**
     * Besides stopping the candy blinking, sets mIsVoiceCompleted to false because a price prompt
     * has just started.
     */
    private void clearAnimation() {
        mIvBurryCloseupLollipop.clearAnimation();
        mIvBurryCloseupGems.clearAnimation();
        mIvBurryCloseupGummyBear.clearAnimation();
        mIsVoiceCompleted = false;
    }

    /**
     * Toggles one coin. An unpicked coin becomes picked, which raises its kind's count and shows
     * the highlighted image; a picked coin goes back to plain. The kind is found by comparing the
     * passed array by reference with the four status fields. Example: tap penny 1, then nickel 1,
     * and both counts are 1 with Done on. Tap penny 1 again and the penny count drops to 0, but
     * the nickel still counts, so Done stays on.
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
        // A count drops only for a coin that raised it earlier, so all four being zero means
        // nothing is picked.
        if ((mPennyCoinSelectedCount == 0) && (mNickelCoinSelectedCount == 0) && (mDimeCoinSelectedCount == 0) && (mQuarterCoinSelectedCount == 0)) {
            mIvDoneBtn.setEnabled(false);
            mIvDoneBtn.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
        } else {
            mIvDoneBtn.setEnabled(true);
            // A transparent colour in SCREEN mode leaves the image unchanged, which removes the
            // grey tint.
            mIvDoneBtn.setColorFilter(Color.TRANSPARENT, PorterDuff.Mode.SCREEN);
        }
    }

    @Override
    public void onDragEntered(View dropContainer, View draggedView, ViewGroup owner) {
        //not used
    }

    @Override
    public void onDragDrop(View dropContainer, View draggedView, ViewGroup owner) {
        // Counts every drop and plays a clink. When the count reaches the candy's coin count (3
        // for lollipop, 4 for jelly, 2 for gummy bear), it schedules the final scene. Only
        // equality triggers, so drops past the target schedule nothing more.
        mCandiesDroppedCount++;
        Log.d("ContentValues", "View : Dragged");
        setSound(R.raw.clink, getActivity(), "sound");
        if (mSelectedCandy == Candies.Lollipop) {
            if (mCandiesDroppedCount == 3) {
                FinalViewAndbackToMenu();
                mSrc = R.drawable.girlwithlollipop;
            }
        } else if (mSelectedCandy == Candies.Jelly) {
            if (mCandiesDroppedCount == 4) {
                FinalViewAndbackToMenu();
                mSrc = R.drawable.girlwithgems;
            }
        } else {
            if (mCandiesDroppedCount == 2) {
                FinalViewAndbackToMenu();
                mSrc = R.drawable.girlwithgummybear;
            }
        }
    }

    /**
     * Marks the drops as finished for onResume and shows the final scene after 700 ms.
     */
    private void FinalViewAndbackToMenu() {
        mCoinDroppedCompleted = true;
        mHandler.postDelayed(mFinalRunnable, 700);
    }

    @Override
    public void onDragExited(View dropContainer, View draggedView, ViewGroup owner) {
        //not used
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Multi-finger touches are refused, so only one coin moves at a time.
        if (motionEvent.getPointerCount() > 1) {
            Log.d("ContentValues", "Multitouch detected!");
            return false;
        }
        // Starts the drag on touch-down and passes the coin view as local state; the drop
        // container's listener receives the drop.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            // Empty clip data, because only the drag itself matters and there is no payload.
            ClipData data = ClipData.newPlainText("", "");
            View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(
                    view);
            // startDragAndDrop exists from Android N on; older versions use startDrag with the
            // same arguments.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                view.startDragAndDrop(data, shadowBuilder, view, 0);
            } else {
                view.startDrag(data, shadowBuilder, view, 0);
            }
            return true;
        }
        return false;
    }

    /**
     * Undoes onPause only after a real pause: resumes background music, restarts an unfinished
     * voice clip at its saved position, and reposts a pending final scene after 500 ms.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isOnPaused) {
            CommonMethods.resumeBgmPlayer(getActivity());
        }
        if(!mIsVoiceCompleted & isOnPaused){
            mMediaPlayer.seekTo(mPausedPosition);
            mMediaPlayer.start();
        }
        if (isOnPaused && mCoinDroppedCompleted) {
            // Removing first keeps the scene queued only once.
            mHandler.removeCallbacks(mFinalRunnable);
            mHandler.postDelayed(mFinalRunnable, 500);
        }
        isOnPaused = false;
    }

    /**
     * Pauses background music unless the screen is leaving through an internal switch, in which
     * case the view cache is cleared instead. Saves the clip position if a voice clip is still
     * playing and cancels the pending final scene. mCoinDroppedCompleted stays set, so onResume
     * can repost the scene.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (!mActivityCalling) {
            CommonMethods.pauseBgmPlayer();
        } else {
            clearFragmentCache(mPrlRootView);
        }
        if (!mIsVoiceCompleted) {
            mPausedPosition = CommonMethods.getPausePostion();
        }
        mHandler.removeCallbacks(mFinalRunnable);
        isOnPaused = true;
    }
}
