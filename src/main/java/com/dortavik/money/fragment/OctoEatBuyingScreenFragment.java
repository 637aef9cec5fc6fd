/*
 * Runs a coin-payment exercise. The player taps a sandwich or a salad, then the purse, which opens
 * a full-screen coin board of 15 pennies, 10 nickels, 5 dimes and 3 quarters. Tapping a coin
 * toggles it, and Done checks for an exact mix: one dime plus one quarter for the sandwich, or one
 * quarter alone for the salad. A correct answer records the dime and quarter states in preferences
 * under their view tags, so later boards show spent coins grayed out and unclickable. A Handler
 * then closes the board and shows a final scene whose sound leads back to MenuScreenFragment,
 * while onPause and onResume save and restore the voice clip's position and repost a pending final
 * scene.
 */
package com.dortavik.money.fragment;

import android.app.Dialog;
import android.app.Fragment;
import android.graphics.Color;
import android.graphics.PorterDuff.Mode;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortavik.money.R;
import com.dortavik.money.util.CommonMethods;
import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Acts as the click listener for both food images, the purse and every coin view; onClick
 * dispatches on the view id.
 */
public class OctoEatBuyingScreenFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = "ContentValues";

    /**
     * Playback position of a voice clip that was still playing at onPause, used by onResume to
     * seek back to it.
     */
    private int mPausedPosition;
    /**
     * The coin board dialog opened last, kept so onDestroyView can dismiss it.
     */
    private Dialog mCoinBoard;
    /**
     * True between onPause and the next onResume, which lets onResume tell a return from a pause
     * apart from the first start.
     */
    private boolean isOnPaused;
    private View mLayout;
    private TextView mTvOctoEatSandWitch, mTvOctoEatSalad;
    private ImageView mIvOctoEatSandwich, mIvOctoEatSalad, mIvOctoEatPurse, mIvDoneBtn, mIvGirl, mIvFinalBackground, mIvLevelShop, mIvHomeBtn;
    /**
     * Food chosen by the last food tap, null until then; the Done check and the final scene's girl
     * image both branch on it.
     */
    private Foods mSelectedFood;
    private View mViewFinalScene, mPrlRootView;
    /**
     * Number of coins of each kind selected right now on the open board, reset to 0 each time the
     * board opens and kept in step by highlightsSelectedCoin.
     */
    private int mPennyCoinSelectedCount, mDimeCoinSelectedCount, mQuarterCoinSelectedCount, mNickelCoinSelectedCount;
    /**
     * Per-coin state indexed like the view arrays: true for a coin selected now or spent in an
     * earlier correct payment, false otherwise. highlightsSelectedCoin identifies the coin kind by
     * comparing the passed array to these fields by reference, so they must stay distinct objects.
     */
    private Boolean[] mSelectedPennyCoinsStatus, mSelectedDimeCoinsStatus, mSelectedQuarterCoinsStatus, mSelectedNickelCoinsStatus;


    /**
     * The two foods the player can buy; each has its own correct coin mix in the Done handler.
     */
    private enum Foods {
        Sandwich, Salad;
    }

    @Override
    @Nullable
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this fragment instance, with its Handler, runnables and flags, across
        // configuration changes while the view is rebuilt.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Cleared for each new view so that a later onPause treats leaving as a plain pause and
        // pauses the background music, until the home button or the final scene sets it again.
        CommonMethods.mActivityCalling = false;
        mLayout = inflater.inflate(R.layout.octoeat_buying_screen, container, false);
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        // Logs a screen event that carries the class's simple name and its hash code.
        CommonMethods.setLogEvent(mFirebaseAnalytics, "Oct EatOut", OctoEatBuyingScreenFragment.class.getSimpleName(), OctoEatBuyingScreenFragment.class.hashCode());
        return mLayout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mLayout = null;
        // A coin board still open goes with the view, so its window does not outlive the activity.
        if (mCoinBoard != null) {
            mCoinBoard.dismiss();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be looked up first, because the listeners and animations below use them.
        init(view);
        // Only the food images are clickable at first; the purse gets its listener once a food is
        // chosen.
        setClickListenser(mIvOctoEatSandwich, mIvOctoEatSalad);
        CommonMethods.overrideFonts(getActivity(), mPrlRootView);
        CommonMethods.blinkAnimation(mIvOctoEatSandwich);
        CommonMethods.blinkAnimation(mIvOctoEatSalad);
        mIvHomeBtn.setVisibility(View.VISIBLE);
        mIvHomeBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Marks this as in-app navigation, so onPause clears the fragment cache instead of
                // pausing the background music.
                CommonMethods.mActivityCalling = true;
                if (getActivity() != null) {
                    Fragment mFragment = new MenuScreenFragment();
                    CommonMethods.switchFragment(getActivity(), mFragment, "MenuScreenFragment");
                }
                CommonMethods.stopMediaPlayer();
            }
        });
        CommonMethods.showAdd(getActivity(),(RelativeLayout) view.findViewById(R.id.rlOctEatAdViewContainer));
    }

    /**
     * Looks up the main-screen views; the coin views live in the dialog and are looked up in
     * popupInit instead.
     */
    private void init(View view) {
        mIvOctoEatSandwich = (ImageView) view.findViewById(R.id.ivSandwich);
        mIvOctoEatSalad = (ImageView) view.findViewById(R.id.ivSalad);
        mIvOctoEatPurse = (ImageView) view.findViewById(R.id.ivOctoEatPurse);
        mTvOctoEatSandWitch = (TextView) view.findViewById(R.id.tvOctoSandwichPrice);
        mTvOctoEatSalad = (TextView) view.findViewById(R.id.tvOctoSaladwichPrice);
        mIvGirl = (ImageView) view.findViewById(R.id.ivGirl);
        mIvFinalBackground = (ImageView) view.findViewById(R.id.ivFinalBackground);
        mIvLevelShop = (ImageView) view.findViewById(R.id.ivLevelShop);
        mViewFinalScene = view.findViewById(R.id.viewFinalScreen);
        mIvHomeBtn = (ImageView) view.findViewById(R.id.ivOctoBuyHomeBtn);
        mPrlRootView = view.findViewById(R.id.OctoBuyingRootView);
    }

    /**
     * Registers this fragment as the click listener of each given view; calling it again on the
     * same view replaces the listener.
     */
    private void setClickListenser(View... views) {
        for (View mView : views)
            mView.setOnClickListener(this);
    }

    /**
     * Shows the sandwich as chosen and the salad as plain. saladSelected mirrors this, so picking
     * one food always clears the other's highlight.
     */
    private void SandwichSelected() {

        mIvOctoEatSandwich.setImageResource(R.drawable.sandwich_glow);
        mIvOctoEatSalad.setImageResource(R.drawable.octo_fruit_salad);
        mTvOctoEatSandWitch.setTextColor(ContextCompat.getColor(getActivity(), R.color.highlight));
        mTvOctoEatSalad.setTextColor(Color.WHITE);
    }

    private void saladSelected() {

        mIvOctoEatSalad.setImageResource(R.drawable.salad_glow);
        mIvOctoEatSandwich.setImageResource(R.drawable.octo_sanwitch);
        mTvOctoEatSalad.setTextColor(ContextCompat.getColor(getActivity(), R.color.highlight));
        mTvOctoEatSandWitch.setTextColor(Color.WHITE);
    }

    /**
     * Builds a new coin board on each purse tap, so selections and counts always start from zero,
     * while spent coins are restored from preferences.
     */
    private void coinBoardPopup() {
        ImageView[] coinPenniesArray = new ImageView[15]; // creating imageview array for 15 penny in coinBoardPopup
        ImageView[] coinDimeArray = new ImageView[5]; // creating imageview array for 5 dimen in coinBoardPopup
        ImageView[] coinQuarterArray = new ImageView[3];// creating imageview array for 3 quarter in coinBoardPopup
        ImageView[] coinNickelArray = new ImageView[10];// creating imageview array for 10 nickel in coinBoardPopup

        // Boolean arrays start filled with null; setTagAndCheckEnablityOfCoins below fills every
        // slot, which is what lets the unboxing in highlightsSelectedCoin and
        // storePreferenceForUsedCoins work.
        mSelectedDimeCoinsStatus = new Boolean[5];
        mSelectedQuarterCoinsStatus = new Boolean[3];
        mSelectedPennyCoinsStatus = new Boolean[15];
        mSelectedNickelCoinsStatus = new Boolean[10];
        mDimeCoinSelectedCount = 0;
        mQuarterCoinSelectedCount = 0;
        mPennyCoinSelectedCount = 0;
        mNickelCoinSelectedCount = 0;
        // A full-screen theme with a transparent window background lets the board sit over the
        // game screen.
        Dialog CoinBoard = new Dialog(getActivity(), android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        mCoinBoard = CoinBoard;
        CoinBoard.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        CoinBoard.requestWindowFeature(Window.FEATURE_NO_TITLE);
        CoinBoard.setContentView(R.layout.coinboard_popupwindow);
        // Not cancelable, so the back key leaves the board open; only the close button or
        // mRunnable dismisses it.
        CoinBoard.setCancelable(false);
        CoinBoard.show();
        // Must run before the tagging calls below, which read every slot of the arrays it fills.
        popupInit(coinPenniesArray, coinNickelArray, coinDimeArray, coinQuarterArray, CoinBoard);

        final TextView tryAgain = (TextView) CoinBoard.findViewById(R.id.tvTryAgain);
        ImageView closeBtn = (ImageView) CoinBoard.findViewById(R.id.ivCloseBtn);
        mIvDoneBtn = (ImageView) CoinBoard.findViewById(R.id.ivDoneBtn);

        // Tags become preference keys such as Nickel_0 through Nickel_9; changing a prefix or the
        // index order would detach coins from their saved spent state.
        setTagAndCheckEnablityOfCoins(coinNickelArray, "Nickel_", mSelectedNickelCoinsStatus);
        setTagAndCheckEnablityOfCoins(coinPenniesArray, "Penny_", mSelectedPennyCoinsStatus);
        setTagAndCheckEnablityOfCoins(coinDimeArray, "Dimen_", mSelectedDimeCoinsStatus);
        setTagAndCheckEnablityOfCoins(coinQuarterArray, "Quarter_", mSelectedQuarterCoinsStatus);

        // Done starts disabled and gray because no coin is selected yet.
        mIvDoneBtn.setEnabled(false);
        mIvDoneBtn.setColorFilter(Color.GRAY, Mode.MULTIPLY);

        closeBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CoinBoard.dismiss();

            }
        });
        tryAgain.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the result text hides it, so the player can change coins and press Done
                // again.
                v.setVisibility(View.GONE);
                CommonMethods.stopMediaPlayer();
                // The stopped clip has nothing left to resume.
                mIsVoiceCompleted = true;
            }
        });

        // Checks the exact coin mix for the chosen food. For example, one dime and one quarter
        // pass for the sandwich, but adding a penny raises the penny count to 1 and the try-again
        // text shows instead. Extra coins of an allowed kind also fail, because each count must be
        // exactly 1 or 0.
        mIvDoneBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.d(TAG, "coin selected count : PennyCoin" + mQuarterCoinSelectedCount + " :NickelCoin :" + mDimeCoinSelectedCount);
                if (mSelectedFood == Foods.Sandwich) {
                    if (mDimeCoinSelectedCount == 1 && mQuarterCoinSelectedCount == 1 && mPennyCoinSelectedCount == 0 && mNickelCoinSelectedCount == 0) {
                        correctPopup(coinDimeArray, coinQuarterArray, tryAgain);

                    } else {
                        tryAgain.setText(R.string.oh_no_ntryagain);
                        CommonMethods.setSound(R.raw.tryagain, getActivity(), "sound");

                    }

                } else if (mSelectedFood == Foods.Salad) {
                    // The salad accepts a single quarter and nothing else.
                    if (mQuarterCoinSelectedCount == 1 && mDimeCoinSelectedCount == 0 && mPennyCoinSelectedCount == 0 && mNickelCoinSelectedCount == 0) {
                        correctPopup(coinDimeArray, coinQuarterArray, tryAgain);
                    } else {
                        tryAgain.setText(R.string.oh_no_ntryagain);
                        CommonMethods.setSound(R.raw.tryagain, getActivity(), "sound");
                    }
                }
                // The result text is shown after every check, right or wrong, and stays until it
                // is tapped.
                tryAgain.setVisibility(View.VISIBLE);

            }
        });

        // Rebuilt with each board so it dismisses the board that is open now; correctPopup posts
        // it.
        mRunnable = new Runnable() {
            @Override
            public void run() {
                CoinBoard.dismiss();
            }
        };

    }

    /**
     * Handles a correct payment: it records progress and spent coins, plays the success sound and
     * schedules the board's closing and then the final scene.
     */
    private void correctPopup(ImageView[] coinDimeArray, ImageView[] coinQuarterArray, TextView tryAgain) {

        // Disabling the food images, the purse and Done stops a second payment or a food change
        // after a correct answer.
        mIvOctoEatSalad.setEnabled(false);
        mIvOctoEatSandwich.setEnabled(false);

        // Both the BowlingShop flag and the OctoFoodStallTime counter are written on every correct
        // payment; the counter grows by one each time, for example from 2 to 3.
        CommonMethods.storeValuetoPreference(getActivity(), CommonMethods.BOOLEAN_PREFERENCE, "BowlingShop", true);
        CommonMethods.OctoFoodStallTime++;
        CommonMethods.storeValuetoPreference(getActivity(), CommonMethods.INT_PREFERENCE, "OctoFoodStallTime", CommonMethods.OctoFoodStallTime);
        // Only dimes and quarters are saved, since a correct payment never contains pennies or
        // nickels; the saved state of those coins stays as it was.
        storePreferenceForUsedCoins(coinDimeArray, mSelectedDimeCoinsStatus);
        storePreferenceForUsedCoins(coinQuarterArray, mSelectedQuarterCoinsStatus);
        tryAgain.setText(R.string.that_is_correct);
        CommonMethods.setSound(R.raw.that_correct, getActivity(), "sound");
        // Flags the final scene as pending, so onResume can repost it if a pause cancels
        // mFinalRunnable first.
        mFinalViewDispled = true;
        // Removing before posting keeps at most one pending run of each. The board closes at 1000
        // ms and the final scene appears at 1700 ms, 700 ms later.
        mHandler.removeCallbacks(mRunnable);
        mHandler.postDelayed(mRunnable, 1000);
        mHandler.removeCallbacks(mFinalRunnable);
        mHandler.postDelayed(mFinalRunnable, 1700);
        mIvOctoEatPurse.setEnabled(false);
        mIvDoneBtn.setEnabled(false);
    }

    /**
     * Writes each coin's status to preferences under its tag. Coins spent earlier still have
     * status true and so stay spent; a coin tapped on and then off again is written as false.
     */
    private void storePreferenceForUsedCoins(
            ImageView[] coinArray, Boolean[] CoinsStatus) {
        for (int i = 0; i < CoinsStatus.length; i++) {
            if (CoinsStatus[i]) {
                CommonMethods.storeValuetoPreference(getActivity(),
                        CommonMethods.BOOLEAN_PREFERENCE, String.valueOf(coinArray[i]
                                .getTag()), true);
            } else {
                CommonMethods.storeValuetoPreference(getActivity(),
                        CommonMethods.BOOLEAN_PREFERENCE, String.valueOf(coinArray[i]
                                .getTag()), false);
            }

        }
    }

    /**
     * Slot i of each array must hold the view whose onClick case passes index i, and tags are
     * built from the same index, so reordering here breaks that match.
     */
    private void popupInit(ImageView[] coinPennyArray,
                           ImageView[] coinNickelArray, ImageView[] coinDimeArray,
                           ImageView[] coinQuarterArray, Dialog outcomePopup) {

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

        coinQuarterArray[0] = (ImageView) outcomePopup
                .findViewById(R.id.ivQuarter1);
        coinQuarterArray[1] = (ImageView) outcomePopup
                .findViewById(R.id.ivQuarter2);
        coinQuarterArray[2] = (ImageView) outcomePopup
                .findViewById(R.id.ivQuarter3);

    }

    /**
     * Tags each coin with the prefix plus its index and reads its saved spent flag. A spent coin
     * is disabled, darkened and marked true, with no listener; any other coin gets this fragment
     * as listener and starts false. A null result from the preference read counts as not spent.
     */
    private void setTagAndCheckEnablityOfCoins(ImageView[] coinArray,
                                               String coinName, Boolean[] mSelectedCoinsStatus) {
        for (int i = 0; i < coinArray.length; i++) {

            coinArray[i].setTag(coinName + i);
            Log.d(TAG, "coins_Tag : " + coinArray[i].getTag());
            Boolean isCoinUsed = (Boolean) CommonMethods.getValueFromPreference(getActivity(), CommonMethods.BOOLEAN_PREFERENCE, (String) coinArray[i].getTag());

            if (isCoinUsed != null && isCoinUsed) {
                coinArray[i].setEnabled(false);
                coinArray[i].setColorFilter(Color.DKGRAY, Mode.MULTIPLY);
                mSelectedCoinsStatus[i] = true;
            } else {
                setClickListenser(coinArray[i]);
                mSelectedCoinsStatus[i] = false;

            }
        }

    }

    @Override
    public void onClick(View v) {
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
            // Each purse tap opens a new board; the purse only has a listener after a food has
            // been chosen.
            case R.id.ivOctoEatPurse:
                coinBoardPopup();
                break;

            // Choosing a food stops the food blinks, starts the purse blinking and makes it
            // clickable. mIsVoiceCompleted is set false before the prompt plays, so a pause
            // mid-prompt saves its position; completeListener sets it true when the clip ends.
            case R.id.ivSandwich:
                mSelectedFood = Foods.Sandwich;
                SandwichSelected();
                CommonMethods.blinkAnimation(mIvOctoEatPurse);
                mIvOctoEatSandwich.clearAnimation();
                mIvOctoEatSalad.clearAnimation();
                setClickListenser(mIvOctoEatPurse);
                mIvOctoEatPurse.setImageResource(R.drawable.purse_higlight);
                mIsVoiceCompleted = false;
                CommonMethods.setSound(R.raw.pay_for_sandwich, getActivity(), "sound");
                // The listener goes on the player held in CommonMethods.mMediaPlayer after
                // setSound returns.
                CommonMethods.mMediaPlayer.setOnCompletionListener(completeListener);
                break;

            // Same steps as the sandwich case, with the salad's images and prompt.
            case R.id.ivSalad:
                mSelectedFood = Foods.Salad;
                saladSelected();
                CommonMethods.blinkAnimation(mIvOctoEatPurse);
                setClickListenser(mIvOctoEatPurse);
                mIvOctoEatSandwich.clearAnimation();
                mIvOctoEatSalad.clearAnimation();
                mIvOctoEatPurse.setImageResource(R.drawable.purse_higlight);
                mIsVoiceCompleted = false;
                CommonMethods.setSound(R.raw.pay_for_salad, getActivity(), "sound");
                CommonMethods.mMediaPlayer.setOnCompletionListener(completeListener);
                break;
            default:
                break;
        }
    }

    /**
     * Toggles one coin. An unselected coin becomes selected, its kind's count goes up by one and
     * it shows the highlighted image; a selected coin reverts the same way. Spent coins never
     * reach here, since they are disabled and have no listener.
     */
    private void highlightsSelectedCoin(View v, int position,
                                        Boolean[] mSelectedCoinsStatus) {
        ImageView SelectedCoin = (ImageView) v;
        if (!mSelectedCoinsStatus[position]) {
            mSelectedCoinsStatus[position] = true;
            // The reference comparison picks the coin kind from which status array was passed in.
            if (mSelectedCoinsStatus == mSelectedPennyCoinsStatus) {
                mPennyCoinSelectedCount++;
                SelectedCoin.setImageResource(R.drawable.coin_penny_highlighted);
            } else if (mSelectedCoinsStatus == mSelectedNickelCoinsStatus) {
                mNickelCoinSelectedCount++;
                SelectedCoin.setImageResource(R.drawable.coin_nickel_highlighted);

            } else if (mSelectedCoinsStatus == mSelectedDimeCoinsStatus) {
                mDimeCoinSelectedCount++;
                SelectedCoin.setImageResource(R.drawable.coin_dimen_highlighted);

            } else if (mSelectedCoinsStatus == mSelectedQuarterCoinsStatus) {
                mQuarterCoinSelectedCount++;
                SelectedCoin.setImageResource(R.drawable.coin_quarter_highlighted);
            }

        } else {
            mSelectedCoinsStatus[position] = false;
            if (mSelectedCoinsStatus == mSelectedPennyCoinsStatus) {
                mPennyCoinSelectedCount--;
                SelectedCoin.setImageResource(R.drawable.coin_penny);

            } else if (mSelectedCoinsStatus == mSelectedNickelCoinsStatus) {
                mNickelCoinSelectedCount--;
                SelectedCoin.setImageResource(R.drawable.coin_nickel);
            } else if (mSelectedCoinsStatus == mSelectedDimeCoinsStatus) {
                mDimeCoinSelectedCount--;
                SelectedCoin.setImageResource(R.drawable.coin_dimen);
            } else if (mSelectedCoinsStatus == mSelectedQuarterCoinsStatus) {
                mQuarterCoinSelectedCount--;
                SelectedCoin.setImageResource(R.drawable.coin_quarter);
            }
        }
        // Done is enabled whenever at least one coin of any kind is selected. For example,
        // selecting one dime makes its count 1 and turns Done on; deselecting it brings the count
        // back to 0 and grays Done again.
        if (mPennyCoinSelectedCount == 0 && mNickelCoinSelectedCount == 0
                && mDimeCoinSelectedCount == 0
                && mQuarterCoinSelectedCount == 0) {
            mIvDoneBtn.setEnabled(false);
            mIvDoneBtn.setColorFilter(Color.GRAY, Mode.MULTIPLY);

        } else {
            mIvDoneBtn.setEnabled(true);
            // SCREEN with transparent (0) leaves every pixel unchanged: 1 - (1 - a)(1 - 0) = a.
            // This undoes the gray tint of the disabled state.
            mIvDoneBtn.setColorFilter(Color.TRANSPARENT, Mode.SCREEN);

        }

    }

    /**
     * Dismisses the current coin board; set by coinBoardPopup and posted by correctPopup.
     */
    private Runnable mRunnable;
    /**
     * Created with the fragment on the thread that builds it; both runnables are posted through
     * it.
     */
    private final Handler mHandler = new Handler();
    /**
     * True from a correct payment until mFinalRunnable runs; onResume reposts the final scene only
     * while it is true.
     */
    private Boolean mFinalViewDispled = false;
    /**
     * False while a voice clip is playing that should resume after a pause; true before any clip,
     * once a clip ends, or after the result text stops it.
     */
    private boolean mIsVoiceCompleted = true;
    /**
     * Shows the final scene, with the girl holding the chosen food, and plays the completion
     * sound. It clears mFinalViewDispled so the scene is not reposted, sets mIsVoiceCompleted
     * false so a pause saves the clip position, and disables the home button so the level only
     * ends when that sound finishes.
     */
    private final Runnable mFinalRunnable = new Runnable() {
        @Override
        public void run() {
            mFinalViewDispled = false;
            mIsVoiceCompleted = false;
            mIvHomeBtn.setEnabled(false);
            mViewFinalScene.setVisibility(View.VISIBLE);
            mIvFinalBackground.setBackgroundResource(R.drawable.octoeat_final_bg);
            mIvLevelShop.setImageResource(R.drawable.octo_food_stall);
            if (mSelectedFood == Foods.Sandwich) {
                mIvGirl.setImageResource(R.drawable.girlwith_sandwich);
            } else
                mIvGirl.setImageResource(R.drawable.girlwith_salad);

            CommonMethods.setSound(R.raw.yeah_completed, getActivity(), "sound");

            // When the completion sound ends, marks the navigation as in-app and the level as
            // completed, then switches to MenuScreenFragment if the fragment is still attached.
            CommonMethods.mMediaPlayer.setOnCompletionListener(new OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    mIsVoiceCompleted = true;
                    CommonMethods.mActivityCalling = true;
                    if (getActivity() != null) {
                        CommonMethods.mAfterCompletedLevel = true;
                        Fragment mFragment = new MenuScreenFragment();
                        CommonMethods.switchFragment(getActivity(), mFragment, "MenuScreenFragment");
                    }
                    CommonMethods.stopMediaPlayer();
                }
            });
        }
    };

    /**
     * Attached to each food prompt; it only marks the clip as finished.
     */
    private final OnCompletionListener completeListener = new OnCompletionListener() {

        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            mIsVoiceCompleted = true;
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        if (isOnPaused)
            CommonMethods.resumeBgmPlayer(getActivity());
        // Restarts an unfinished clip where onPause left it; for example, a prompt paused at 1200
        // ms continues from 1200 ms. Both conditions must hold, and the non-short-circuit & gives
        // the same result as && here.
        if (!mIsVoiceCompleted & isOnPaused) {
            CommonMethods.mMediaPlayer.seekTo(mPausedPosition);
            CommonMethods.mMediaPlayer.start();
        }
        // A final scene cancelled by onPause is posted again, with a shorter 500 ms delay.
        if (isOnPaused && mFinalViewDispled) {
            mHandler.removeCallbacks(mFinalRunnable);
            mHandler.postDelayed(mFinalRunnable, 500);
        }
        isOnPaused = false;

    }

    @Override
    public void onPause() {
        super.onPause();
        // During in-app navigation the background music keeps playing, and the fragment's views
        // are cleared instead.
        if (!CommonMethods.mActivityCalling)
            CommonMethods.pauseBgmPlayer();
        else
            CommonMethods.clearFragmentCache(mPrlRootView);
        // The position is saved only for a clip that has not finished.
        if (!mIsVoiceCompleted)
            mPausedPosition = CommonMethods.getPausePostion();
        // Cancels a pending final scene; mFinalViewDispled stays true, so onResume posts it again.
        mHandler.removeCallbacks(mFinalRunnable);
        isOnPaused = true;
    }

}
