/*
 * Runs the giant wheel ride screen, where the child taps a purse, picks coins on a full-screen
 * coin board dialog, and rides the wheel only after paying exactly two dimes and no other coin.
 * Coin taps flow through onClick into highlightsSelectedCoin, which keeps per-denomination counts
 * and status arrays that the Done and try-again handlers check. A correct answer saves progress to
 * preferences and schedules mRunnable, which plays a 69-frame wheel sequence and returns to the
 * menu after three loops. The onPause and onResume pair stop and restart the voice clip, the
 * pending ride start and the wheel sequence, using the shared flags below.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortavik.money.R;
import com.dortavik.money.util.CommonMethods;
import com.dortavik.money.util.FasterAnimationsContainer;
import com.google.firebase.analytics.FirebaseAnalytics;

import static android.content.ContentValues.TAG;
import static com.dortavik.money.util.CommonMethods.BOOLEAN_PREFERENCE;
import static com.dortavik.money.util.CommonMethods.GiantWheelTime;
import static com.dortavik.money.util.CommonMethods.INT_PREFERENCE;
import static com.dortavik.money.util.CommonMethods.blinkAnimation;
import static com.dortavik.money.util.CommonMethods.getValueFromPreference;
import static com.dortavik.money.util.CommonMethods.loadSequenceImages;
import static com.dortavik.money.util.CommonMethods.mActivityCalling;
import static com.dortavik.money.util.CommonMethods.mAfterCompletedLevel;
import static com.dortavik.money.util.CommonMethods.mMediaPlayer;
import static com.dortavik.money.util.CommonMethods.pauseBgmPlayer;
import static com.dortavik.money.util.CommonMethods.resumeBgmPlayer;
import static com.dortavik.money.util.CommonMethods.setLogEvent;
import static com.dortavik.money.util.CommonMethods.setSound;
import static com.dortavik.money.util.CommonMethods.showAdd;
import static com.dortavik.money.util.CommonMethods.stopMediaPlayer;
import static com.dortavik.money.util.CommonMethods.storeValuetoPreference;
import static com.dortavik.money.util.CommonMethods.switchFragment;

public class GiantWheelRideScreenFragment extends Fragment implements View.OnClickListener{


    /**
     * mIvDoneBtn belongs to the coin board dialog, not to the fragment layout, and is replaced
     * each time the board opens.
     */
    private ImageView mIvGiantWheelPurse,mIvGiantWheel,mIvHomeBtn,mIvDoneBtn;
    private View mLayout,mPrlRootView,mViewGiantWheelSeq;
    private Dialog mOutcomePopup;
    /**
     * The four counts hold how many coins of each kind are highlighted right now; coins already
     * used on earlier visits are never counted. mPausedPosition is where the voice clip stood at
     * the last pause.
     */
    private int mPausedPosition,mDimeCoinSelectedCount,mQuarterCoinSelectedCount, mPennyCoinSelectedCount, mNickelCoinSelectedCount;
    /**
     * Each array holds one entry per coin view of that kind: true if the coin is highlighted now
     * or was marked used in preferences. highlightsSelectedCoin tells the kinds apart by comparing
     * these references.
     */
    private Boolean[] mSelectedDimeCoinsStatus,mSelectedQuarterCoinsStatus,mSelectedPennyCoinsStatus,mSelectedNickelCoinsStatus;
    /**
     * Both the delayed ride start and the delayed return to the menu are posted here, so onPause
     * can cancel the ride start through removeCallbacks.
     */
    private final Handler mHandler = new Handler();
    /**
     * Built in coinBoardPopup, so it stays null until the purse has been tapped once.
     */
    private Runnable mRunnable;
    private FasterAnimationsContainer giantWheelSequence;
    /**
     * Counts completed passes through the wheel sequence. The third pass ends the ride, and it is
     * never reset on this instance.
     */
    private int mRepeatCount = 0;
    /**
     * True from onPause until the next onResume, so onResume only restores state after a real
     * pause and not on the first resume.
     */
    private boolean isOnPaused = false;
    /**
     * True while a ride start is scheduled but has not yet run. onResume uses it to repost the
     * runnable that onPause removed.
     */
    private boolean mAnimationStarted = false;
    /**
     * Set when the current voice clip finishes or is stopped, so onPause does not record its
     * position and onResume does not restart it.
     */
    private boolean mIsVoiceCompleted = false;

    @Nullable
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment instance, and so every field above, survives configuration changes while
        // its view is rebuilt.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {

        // The shared flag starts false so that leaving by pausing the app pauses the background
        // music. The menu switches set it to true first.
        mActivityCalling = false;
        mLayout = inflater.inflate(R.layout.giantwheel_ride_screen, container, false);
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        // The event is tagged with the simple class name and the hash code of the class object,
        // not of this instance.
        setLogEvent(firebaseAnalytics, "Giant WheelRide", GiantWheelRideScreenFragment.class.getSimpleName(), GiantWheelRideScreenFragment.class.hashCode());

        return mLayout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The fragment is retained across view rebuilds, so it drops its hold on the old layout
        // here.
        mLayout = null;
        // A coin board still open goes with the view, so its window does not outlive the activity.
        if (mOutcomePopup != null) {
            mOutcomePopup.dismiss();
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init(view);
        // Only the purse gets this listener here. Coin views get it later, when the board opens,
        // and only if they are unused.
        mIvGiantWheelPurse.setOnClickListener(this);

        CommonMethods.overrideFonts(getActivity(),mPrlRootView);

        blinkAnimation(mIvGiantWheelPurse);
        setSound(R.raw.dimen_for_ride,getActivity(),"sound");
        // Listens on whatever player setSound left in mMediaPlayer, so the flag tracks the intro
        // clip started just above.
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                mIsVoiceCompleted = true;
            }
        });

        /** Go back to the menu screen */
        mIvHomeBtn.setVisibility(View.VISIBLE);
        mIvHomeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before the switch so that the onPause this triggers clears the fragment
                // cache instead of pausing the background music.
                mActivityCalling = true;
                // getActivity is null once the fragment is detached. In that case only the player
                // is stopped.
                if (getActivity() != null) {

                    Fragment mFragment = new MenuScreenFragment();
                    switchFragment(getActivity(), mFragment, "MenuScreenFragment");
                }
                stopMediaPlayer();
            }
        });

        /** Adview call method  */
        View rlAdView = view.findViewById(R.id.rlGiantRideAdViewContainer);
        // The container is cast to RelativeLayout, so the layout must declare it as one.
        showAdd(getActivity(),(RelativeLayout)rlAdView);

    }

    /**
     * Initialized views
     * @param view root view of the fragment
     */
    private void init(View view){

        mIvGiantWheelPurse = (ImageView)view.findViewById(R.id.ivGiantWheelPurse);
        mIvGiantWheel=(ImageView)view.findViewById(R.id.ivGiantWheel);
        mViewGiantWheelSeq = view.findViewById(R.id.viewGiantWheelSeq);
        mIvHomeBtn=(ImageView)view.findViewById(R.id.ivGiantRideHomeBtn);
        mPrlRootView = view.findViewById(R.id.GiantRideRootView);

    }

    /**
     * Each purse tap builds a fresh dialog and fresh status arrays and resets the counts, so
     * choices never carry over between openings. The array sizes (15 pennies, 5 dimes, 3 quarters,
     * 10 nickels) must match the view ids filled in popupInit.
     */
    private void coinBoardPopup(){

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

        final Dialog outcomePopup=new Dialog(getActivity(), android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        // Kept in a field so onDestroyView can dismiss it if it is still open.
        mOutcomePopup = outcomePopup;
        outcomePopup.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // requestWindowFeature must come before setContentView, or the framework throws.
        outcomePopup.requestWindowFeature(Window.FEATURE_NO_TITLE);
        outcomePopup.setContentView(R.layout.coinboard_popupwindow);
        // Back presses and outside taps cannot close the board. It closes only through the close
        // button, the try-again label after a correct answer, or mRunnable.
        outcomePopup.setCancelable(false);
        outcomePopup.show();

        // Must run after setContentView, because findViewById on the dialog searches the content
        // set there.
        popupInit(coinPenniesArray,coinNickelArray, coinDimeArray, coinQuarterArray, outcomePopup);
        final TextView tryAgain=(TextView)outcomePopup.findViewById(R.id.tvTryAgain);
        ImageView closeBtn=(ImageView)outcomePopup.findViewById(R.id.ivCloseBtn);
        mIvDoneBtn = (ImageView)outcomePopup.findViewById(R.id.ivDoneBtn);

        /** Check or uncheck for selected coins */
        setTagAndCheckEnablityOfCoins(coinNickelArray,"Nickel_",mSelectedNickelCoinsStatus);
        setTagAndCheckEnablityOfCoins(coinPenniesArray,"Penny_",mSelectedPennyCoinsStatus);
        setTagAndCheckEnablityOfCoins(coinDimeArray,"Dimen_",mSelectedDimeCoinsStatus);
        setTagAndCheckEnablityOfCoins(coinQuarterArray,"Quarter_",mSelectedQuarterCoinsStatus);
        // Starts disabled because no coin is highlighted yet. highlightsSelectedCoin enables it
        // once any count is above zero.
        mIvDoneBtn.setEnabled(false);
        mIvDoneBtn.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);


        /**close dialog */
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                outcomePopup.dismiss();
            }
        });

        /** Popup alert for try again */
        tryAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same rule as Done: exactly two dimes and zero of every other kind. Tapping the
                // label after a correct answer brings the ride forward from 1500 ms to 700 ms.
                if (mQuarterCoinSelectedCount == 0 && mDimeCoinSelectedCount == 2 && mPennyCoinSelectedCount == 0 && mNickelCoinSelectedCount == 0) {
                    // Removing the pending post first ensures the runnable is queued only once.
                    mHandler.removeCallbacks(mRunnable);

                    mHandler.postDelayed(mRunnable,700);
                    mAnimationStarted = true;
                    outcomePopup.dismiss();
                }
                // The label hides on every tap. The next Done tap shows it again with new text.
                v.setVisibility(View.GONE);
                stopMediaPlayer();
                // The stopped clip has nothing left to resume.
                mIsVoiceCompleted = true;

            }
        });

        /** Check for correct selected coins */
        mIvDoneBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // For example, two dimes plus one penny gives penny count 1, so this fails and the
                // try-again text and sound are used instead.
                if (mQuarterCoinSelectedCount == 0 && mDimeCoinSelectedCount == 2 && mPennyCoinSelectedCount == 0 && mNickelCoinSelectedCount == 0) {
                    correctPopup(coinDimeArray,tryAgain);
                    setSound(R.raw.that_correct, getActivity(),"sound");
                }else {
                    tryAgain.setText(R.string.oh_no_ntryagain);
                    setSound(R.raw.tryagain,getActivity(),"sound");
                }
                // Shown for both outcomes, with the text chosen just above.
                tryAgain.setVisibility(View.VISIBLE);
            }
        });


        // Runs once per scheduled ride start. It closes the board, plays the completion clip,
        // loads the wheel frames and starts the sequence, and watches frame changes to end the
        // ride.
        mRunnable = new Runnable() {
            @Override
            public void run() {
                // Clearing mAnimationStarted stops onResume from scheduling this again. Clearing
                // mIsVoiceCompleted makes a pause during the new clip save its position.
                mAnimationStarted = false;
                mIsVoiceCompleted = false;
                outcomePopup.dismiss();
                setSound(R.raw.yeah_completed, getActivity(),"sound");
                // Replaces the intro listener, so the completion clip stops the player itself when
                // it ends.
                mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        mIsVoiceCompleted = true;
                        stopMediaPlayer();
                    }
                });
                // loadSequenceImages fills the 69 slots with resource ids for the "giant_wheel_"
                // frames. The array length also marks the last frame below.
                final int[] giantWheelSequenceRes = new int[69];
                loadSequenceImages(getActivity(), giantWheelSequenceRes, "giant_wheel_");
                //set below visibility main view
                mViewGiantWheelSeq.setVisibility(View.VISIBLE);
                //disable home btn while animation occur
                mIvHomeBtn.setEnabled(false);
                giantWheelSequence = FasterAnimationsContainer.getInstance(mIvGiantWheel,getActivity());

                /** start giant wheel animation */
                giantWheelSequence.addAllFrames(giantWheelSequenceRes, 20);
                // The frame listener is attached right after start, so it sees the frame changes
                // from then on.
                giantWheelSequence.start();

                giantWheelSequence.setOnAnimationFrameChangedListener(new FasterAnimationsContainer.OnAnimationFrameChangedListener() {

                    @Override
                    public void onAnimationFrameChanged(int index) {
                        Log.d(TAG, "Index : " + index);

                        // Only the last index, 68, counts as a finished pass. For example,
                        // mRepeatCount reaches 3 when frame 68 shows for the third time.
                        if (index == giantWheelSequenceRes.length - 1)
                            mRepeatCount += 1;

                        // Checked on every frame change. Once three passes are done, the sequence
                        // stops and the return to the menu is scheduled.
                        if (mRepeatCount == 3) {
                            giantWheelSequence.stop();
                            // The menu switch waits 2500 ms after the wheel stops.
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mActivityCalling = true;
                                    if (getActivity() != null) {
                                        // Sets the shared flag that tells the menu a level was
                                        // completed, then replaces this screen.
                                        mAfterCompletedLevel = true;
                                        /** Switch fragment */
                                        Fragment mFragment = new MenuScreenFragment();
                                        switchFragment(getActivity(), mFragment, "MenuScreenFragment");
                                    }

                                }
                            }, 2500);

                        }

                    }
                });
            }

        };
    }

    /**
     * Initialized popup
     * @param coinPennyArray
     * @param outcomePopup
     */
    private void popupInit(ImageView[] coinPennyArray, ImageView[] coinNickelArray, ImageView[] coinDimeArray, ImageView[] coinQuarterArray, Dialog outcomePopup){

        // Index i always holds the view numbered i + 1 (ivPenny1 goes to slot 0). onClick uses the
        // same indexes, and so do the tags built in setTagAndCheckEnablityOfCoins.
        coinPennyArray[0]=(ImageView)outcomePopup.findViewById(R.id.ivPenny1);
        coinPennyArray[1]=(ImageView)outcomePopup.findViewById(R.id.ivPenny2);
        coinPennyArray[2]=(ImageView)outcomePopup.findViewById(R.id.ivPenny3);
        coinPennyArray[3]=(ImageView)outcomePopup.findViewById(R.id.ivPenny4);
        coinPennyArray[4]=(ImageView)outcomePopup.findViewById(R.id.ivPenny5);
        coinPennyArray[5]=(ImageView)outcomePopup.findViewById(R.id.ivPenny6);
        coinPennyArray[6]=(ImageView)outcomePopup.findViewById(R.id.ivPenny7);
        coinPennyArray[7]=(ImageView)outcomePopup.findViewById(R.id.ivPenny8);
        coinPennyArray[8]=(ImageView)outcomePopup.findViewById(R.id.ivPenny9);
        coinPennyArray[9]=(ImageView)outcomePopup.findViewById(R.id.ivPenny10);
        coinPennyArray[10]=(ImageView)outcomePopup.findViewById(R.id.ivPenny11);
        coinPennyArray[11]=(ImageView)outcomePopup.findViewById(R.id.ivPenny12);
        coinPennyArray[12]=(ImageView)outcomePopup.findViewById(R.id.ivPenny13);
        coinPennyArray[13]=(ImageView)outcomePopup.findViewById(R.id.ivPenny14);
        coinPennyArray[14]=(ImageView)outcomePopup.findViewById(R.id.ivPenny15);

        coinDimeArray[0]=(ImageView)outcomePopup.findViewById(R.id.ivDimen1);
        coinDimeArray[1]=(ImageView)outcomePopup.findViewById(R.id.ivDimen2);
        coinDimeArray[2]=(ImageView)outcomePopup.findViewById(R.id.ivDimen3);
        coinDimeArray[3]=(ImageView)outcomePopup.findViewById(R.id.ivDimen4);
        coinDimeArray[4]=(ImageView)outcomePopup.findViewById(R.id.ivDimen5);

        coinNickelArray[0]=(ImageView)outcomePopup.findViewById(R.id.ivNickel1);
        coinNickelArray[1]=(ImageView)outcomePopup.findViewById(R.id.ivNickel2);
        coinNickelArray[2]=(ImageView)outcomePopup.findViewById(R.id.ivNickel3);
        coinNickelArray[3]=(ImageView)outcomePopup.findViewById(R.id.ivNickel4);
        coinNickelArray[4]=(ImageView)outcomePopup.findViewById(R.id.ivNickel5);
        coinNickelArray[5]=(ImageView)outcomePopup.findViewById(R.id.ivNickel6);
        coinNickelArray[6]=(ImageView)outcomePopup.findViewById(R.id.ivNickel7);
        coinNickelArray[7]=(ImageView)outcomePopup.findViewById(R.id.ivNickel8);
        coinNickelArray[8]=(ImageView)outcomePopup.findViewById(R.id.ivNickel9);
        coinNickelArray[9]=(ImageView)outcomePopup.findViewById(R.id.ivNickel10);


        coinQuarterArray[0]=(ImageView)outcomePopup.findViewById(R.id.ivQuarter1);
        coinQuarterArray[1]=(ImageView)outcomePopup.findViewById(R.id.ivQuarter2);
        coinQuarterArray[2]=(ImageView)outcomePopup.findViewById(R.id.ivQuarter3);




    }

    /**
     * Highlights or unhighlights the tapped coin and updates the done button
     * @param view
     * @param index
     */
    private void highlightsSelectedCoin(View view,int index,Boolean[] mSelectedCoinsStatus){

        // Toggles one coin between highlighted and plain, adjusts the matching count, and then
        // re-evaluates Done. For example, tapping ivDimen2 twice sets status[1] to true and the
        // dime count to 1, then back to false and 0, which disables Done again if nothing else is
        // picked.
        ImageView SelectedCoin =(ImageView)view;

        // Coins marked used start as true, but they are disabled and have no listener, so they
        // never reach this branch.
        if(!mSelectedCoinsStatus[index]){
            mSelectedCoinsStatus[index]=true;

            // The comparison uses ==, not contents, so the array passed in must be the very field
            // the board created. onClick always passes the field itself.
            if(mSelectedCoinsStatus == mSelectedPennyCoinsStatus){
                mPennyCoinSelectedCount++;
                SelectedCoin.setImageResource(R.drawable.coin_penny_highlighted);
            }else if(mSelectedCoinsStatus == mSelectedNickelCoinsStatus){
                mNickelCoinSelectedCount++;
                SelectedCoin.setImageResource(R.drawable.coin_nickel_highlighted);
            }else if(mSelectedCoinsStatus == mSelectedDimeCoinsStatus){
                mDimeCoinSelectedCount++;
                SelectedCoin.setImageResource(R.drawable.coin_dimen_highlighted);
            }else if(mSelectedCoinsStatus == mSelectedQuarterCoinsStatus){
                mQuarterCoinSelectedCount++;
                SelectedCoin.setImageResource(R.drawable.coin_quarter_highlighted);
            }

        }else{
            mSelectedCoinsStatus[index]=false;

            if(mSelectedCoinsStatus == mSelectedPennyCoinsStatus){
                mPennyCoinSelectedCount--;
                SelectedCoin.setImageResource(R.drawable.coin_penny);
            }else if(mSelectedCoinsStatus == mSelectedNickelCoinsStatus){
                mNickelCoinSelectedCount--;
                SelectedCoin.setImageResource(R.drawable.coin_nickel);
            }else if(mSelectedCoinsStatus == mSelectedDimeCoinsStatus){
                mDimeCoinSelectedCount--;
                SelectedCoin.setImageResource(R.drawable.coin_dimen);
            }else if(mSelectedCoinsStatus == mSelectedQuarterCoinsStatus){
                mQuarterCoinSelectedCount--;
                SelectedCoin.setImageResource(R.drawable.coin_quarter);
            }

        }

        // Done is enabled whenever at least one coin of any kind is highlighted, whether or not
        // the choice is correct.
        if(mPennyCoinSelectedCount == 0 && mNickelCoinSelectedCount == 0 && mDimeCoinSelectedCount == 0 && mQuarterCoinSelectedCount == 0) {
            mIvDoneBtn.setEnabled(false);
            mIvDoneBtn.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
        }else {
            mIvDoneBtn.setEnabled(true);
            // A transparent color in SCREEN mode leaves the pixels unchanged, which undoes the
            // gray tint.
            mIvDoneBtn.setColorFilter(Color.TRANSPARENT, PorterDuff.Mode.SCREEN);
        }


    }

    @Override
    public void onClick(View view) {

        // Each coin id maps to its status array and to an index one below the number in its id.
        // The purse id opens the board instead.
        switch (view.getId()){


            // Coin cases only fire after the board has been opened, since the coin listeners are
            // attached there.
            case R.id.ivPenny1:{
                highlightsSelectedCoin(view,0,mSelectedPennyCoinsStatus);
                break;
            }

            case R.id.ivPenny2:{
                highlightsSelectedCoin(view,1,mSelectedPennyCoinsStatus);
                break;
            }

            case R.id.ivPenny3:{
                highlightsSelectedCoin(view,2,mSelectedPennyCoinsStatus);
                break;
            }

            case R.id.ivPenny4:{
                highlightsSelectedCoin(view,3,mSelectedPennyCoinsStatus);
                break;
            }

            case R.id.ivPenny5:{
                highlightsSelectedCoin(view,4,mSelectedPennyCoinsStatus);
                break;
            }

            case R.id.ivPenny6:{
                highlightsSelectedCoin(view,5,mSelectedPennyCoinsStatus);
                break;
            }

            case R.id.ivPenny7:{
                highlightsSelectedCoin(view,6,mSelectedPennyCoinsStatus);
                break;
            }


            case R.id.ivPenny8:{
                highlightsSelectedCoin(view,7,mSelectedPennyCoinsStatus);
                break;
            }

            case R.id.ivPenny9:{
                highlightsSelectedCoin(view,8,mSelectedPennyCoinsStatus);
                break;
            }

            case R.id.ivPenny10:{
                highlightsSelectedCoin(view,9,mSelectedPennyCoinsStatus);
                break;
            }

            case R.id.ivPenny11:{
                highlightsSelectedCoin(view,10,mSelectedPennyCoinsStatus);
                break;
            }

            case R.id.ivPenny12:{
                highlightsSelectedCoin(view,11,mSelectedPennyCoinsStatus);
                break;
            }


            case R.id.ivPenny13:{
                highlightsSelectedCoin(view,12,mSelectedPennyCoinsStatus);
                break;
            }

            case R.id.ivPenny14:{
                highlightsSelectedCoin(view,13,mSelectedPennyCoinsStatus);
                break;
            }

            case R.id.ivPenny15:{
                highlightsSelectedCoin(view,14,mSelectedPennyCoinsStatus);
                break;
            }

            /** Nickel coins selection listener */
            case R.id.ivNickel1:{
                highlightsSelectedCoin(view,0,mSelectedNickelCoinsStatus);
                break;
            }

            case R.id.ivNickel2:{
                highlightsSelectedCoin(view,1,mSelectedNickelCoinsStatus);
                break;
            }

            case R.id.ivNickel3:{
                highlightsSelectedCoin(view,2,mSelectedNickelCoinsStatus);
                break;
            }

            case R.id.ivNickel4:{
                highlightsSelectedCoin(view,3,mSelectedNickelCoinsStatus);
                break;
            }

            case R.id.ivNickel5:{
                highlightsSelectedCoin(view,4,mSelectedNickelCoinsStatus);
                break;
            }

            case R.id.ivNickel6:{
                highlightsSelectedCoin(view,5,mSelectedNickelCoinsStatus);
                break;
            }

            case R.id.ivNickel7:{
                highlightsSelectedCoin(view,6,mSelectedNickelCoinsStatus);
                break;
            }


            case R.id.ivNickel8:{
                highlightsSelectedCoin(view,7,mSelectedNickelCoinsStatus);
                break;
            }

            case R.id.ivNickel9:{
                highlightsSelectedCoin(view,8,mSelectedNickelCoinsStatus);
                break;
            }

            case R.id.ivNickel10:{
                highlightsSelectedCoin(view,9,mSelectedNickelCoinsStatus);
                break;
            }


            case R.id.ivDimen1:{

                highlightsSelectedCoin(view,0,mSelectedDimeCoinsStatus);
                break;
            }


            case R.id.ivDimen2:{
                highlightsSelectedCoin(view,1,mSelectedDimeCoinsStatus);
                break;
            }

            case R.id.ivDimen3:{

                highlightsSelectedCoin(view,2,mSelectedDimeCoinsStatus);
                break;
            }

            case R.id.ivDimen4:{

                highlightsSelectedCoin(view,3,mSelectedDimeCoinsStatus);
                break;
            }

            case R.id.ivDimen5:{

                highlightsSelectedCoin(view,4,mSelectedDimeCoinsStatus);
                break;
            }

            case R.id.ivQuarter1:{

                highlightsSelectedCoin(view,0,mSelectedQuarterCoinsStatus);
                break;
            }


            case R.id.ivQuarter2:{
                highlightsSelectedCoin(view,1,mSelectedQuarterCoinsStatus);
                break;
            }

            case R.id.ivQuarter3:{

                highlightsSelectedCoin(view,2,mSelectedQuarterCoinsStatus);
                break;
            }


            // Every tap rebuilds the board from the start. Once a correct answer disables the
            // purse, taps stop arriving here.
            case R.id.ivGiantWheelPurse:{

                /** Open the coin board popup */
                coinBoardPopup();
                break;
            }

        }
    }


    /**
     * Tags each coin and disables the coins already used earlier
     * @param coinArray
     * @param coinName
     * @param mSelectedCoinsStatus
     */
    private void setTagAndCheckEnablityOfCoins(ImageView[] coinArray, String coinName, Boolean[] mSelectedCoinsStatus){

        // Builds the preference key for each coin from a prefix and its index. For example,
        // "Dimen_" and index 1 give "Dimen_1" for ivDimen2.
        for (int i = 0; i < coinArray.length; i++) {

            // The tag doubles as the preference key read just below.
            coinArray[i].setTag(coinName+i);
            Log.d(TAG, "coins_Tag : " + coinArray[i].getTag());
            // A key never stored comes back null here, and that case is handled as an unused coin.
            Boolean isCoinUsed = (Boolean) getValueFromPreference(getActivity(),BOOLEAN_PREFERENCE, (String) coinArray[i].getTag());

            // A used coin is grayed, disabled and marked true, so it cannot be picked or counted.
            // Every other coin gets the click listener and starts false.
            if (isCoinUsed != null && isCoinUsed) {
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
     * Stores the correct answer and starts the ride
     */
    private void correctPopup(ImageView[] coinDimeArray, final TextView tryAgain){

        // The purse is disabled so the coin board can't be opened again after a correct answer,
        // and Done so the same payment can't be counted twice.
        mIvGiantWheelPurse.setEnabled(false);
        mIvDoneBtn.setEnabled(false);
        // Saves a boolean flag under the "OctoEatShop" key, together with the ride counter below.
        storeValuetoPreference(getActivity(), BOOLEAN_PREFERENCE, "OctoEatShop", true);
        // Bumps the shared static counter and persists its new value right away.
        GiantWheelTime += 1;
        storeValuetoPreference(getActivity(), INT_PREFERENCE, "GiantWheelTime", GiantWheelTime);
        // Only dimes are passed, because a correct answer contains no coin of any other kind.
        CommonMethods.storePreferenceForUsedCoins(getActivity(),coinDimeArray, mSelectedDimeCoinsStatus);
        tryAgain.setText(R.string.that_is_correct);

        // The ride starts 1500 ms after Done, with any earlier pending post removed first so only
        // one remains.
        mHandler.removeCallbacks(mRunnable);
        mHandler.postDelayed(mRunnable,1500);
        // If the app pauses before the post runs, onPause removes it and this flag makes onResume
        // repost it.
        mAnimationStarted = true;



    }

    @Override
    public void onResume() {
        super.onResume();
        // The background music is resumed only after a pause this fragment saw.
        if(isOnPaused) {
            resumeBgmPlayer(getActivity());
        }

        // Restarts the unfinished voice clip from the position saved in onPause.
        if (!mIsVoiceCompleted && isOnPaused) {
            mMediaPlayer.seekTo(mPausedPosition);
            mMediaPlayer.start();
        }

        // Reposts the ride start that onPause removed, this time with a 500 ms delay.
        if(isOnPaused && mAnimationStarted) {
            mHandler.removeCallbacks(mRunnable);
            mHandler.postDelayed(mRunnable, 500);
        }

        // This restarts the wheel sequence that onPause stopped, unless its three turns are done.
        if(isOnPaused && mRepeatCount < 3) {
            if (giantWheelSequence != null)
                giantWheelSequence.start();
        }

        // Cleared last, because each block above depends on it.
        isOnPaused = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // When leaving through a menu switch the flag is true, so the fragment cache is cleared
        // and the music is left alone.
        if (!mActivityCalling) {
            pauseBgmPlayer();
        } else {
            CommonMethods.clearFragmentCache(mPrlRootView);
        }
        // Saves the clip position only while a clip is still unfinished. onResume seeks back to
        // it.
        if (!mIsVoiceCompleted) {
            mPausedPosition = CommonMethods.getPausePostion();
        }
        if (giantWheelSequence != null) {
            giantWheelSequence.stop();
        }
        // Cancels a pending ride start. mAnimationStarted stays true, so onResume can tell it must
        // be reposted.
        mHandler.removeCallbacks(mRunnable);
        isOnPaused = true;
    }
}
