/*
 * Shows the game's menu scene, where the player picks one of five shop mini-games, opens a book
 * popup, toggles sound and music, or returns home. Each shop tile is enabled from its unlock
 * preference and a play counter held in static CommonMethods fields, and it is greyed out once
 * that counter reaches two. When the menu follows a completed level, a balloon animation plays
 * first, and click listeners are attached only when it ends, sometimes after a continue dialog
 * that appears once per process. Taps that leave the menu set shared flags, and onPause reads
 * those flags to decide whether to pause the music or clear the fragment cache.
 */
package com.dortavik.money.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.percent.PercentRelativeLayout;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dortavik.money.R;
import com.dortavik.money.activity.HomeActivity;
import com.dortavik.money.util.CommonMethods;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * One retained instance acts as the click listener for every shop tile and every control, so
 * onClick dispatches on the view id.
 */
public class MenuScreenFragment extends Fragment implements View.OnClickListener {

    private View mLayout, mViewBlue, mIvMenuBookOpened, mPrlAudioControl;
    private PercentRelativeLayout mPrlBalloons;
    private AlertDialog.Builder mDialogResetGame;
    private boolean mIsOnPaused = false;
    private View mPrlRootView;
    /**
     * Set only by the home button, so that onPause neither pauses the music nor clears the cache
     * while leaving for the home screen.
     */
    private boolean mHomeBtnClicked = false;

    private ImageView mIvMenuPiggySpin, mIvMenuBurryCandyShop, mIvMenuGiantWheel, mIvMenuOctopusEatOutShop,
            mIvMenuPinBallCenter, mIvMenuHomeBtn, mIvSoundMenu, mIvSound, mIvMusic;

    /**
     * Boxed flag read from preferences in onViewCreated; both the level-completion branch and the
     * balloon end handler branch on it.
     */
    private Boolean mFinishedAllLevel;

    @Nullable
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance and its fields when the activity is recreated; onCreate does not run
        // again then, so per-view state has to be reset in onCreateView.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The shop and home taps set this flag before leaving, and onPause reads it to tell
        // leaving the menu apart from a plain pause.
        CommonMethods.mActivityCalling = false;
        // Reset on each view creation because the retained instance keeps this field across view
        // recreation. mIsOnPaused is kept, so that a pause before the recreation resumes the music.
        mHomeBtnClicked = false;

        mLayout = inflater.inflate(R.layout.menu_screen, container, false);
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        // Logs a screen event named after this class, using the hash code of the class object as
        // the identifier.
        CommonMethods.setLogEvent(mFirebaseAnalytics, "Menu Screen", MenuScreenFragment.class.getSimpleName(), MenuScreenFragment.class.hashCode());

        return mLayout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the reference to the old hierarchy once its view is destroyed; the widget fields
        // keep their old views until init runs for the next view.
        mLayout = null;
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Must run first, because checkEnablity and the balloon animation below read the widget
        // fields that init fills.
        init(view);
        mFinishedAllLevel = (Boolean) CommonMethods.getValueFromPreference(getActivity(), CommonMethods.BOOLEAN_PREFERENCE, "finishedAllLevel");
        // Greys tiles using the counters as they currently stand in the static fields; on the
        // balloon path those counters are reloaded below and checked again when the animation
        // ends.
        checkEnablity();

        //After completing all proper level, reset the status to Level Activity
        if (CommonMethods.mAfterCompletedLevel) {
            // On this path no click listeners are attached until the last balloon finishes, so
            // taps on the tiles do nothing during the animation.
            mBalloonAnimation();

            //Get the Time duration of use of a shop for 2 times
            if (!mFinishedAllLevel) {
                // Loads each shop's saved play count into the static counters that setEnablity and
                // onClick compare against two.
                CommonMethods.SpinningWheelTime = (int) CommonMethods.getValueFromPreference(getActivity(), CommonMethods.INT_PREFERENCE, "SpinningWheelTime");
                CommonMethods.CandyShopTime = (int) CommonMethods.getValueFromPreference(getActivity(), CommonMethods.INT_PREFERENCE, "CandyShopTime");
                CommonMethods.GiantWheelTime = (int) CommonMethods.getValueFromPreference(getActivity(), CommonMethods.INT_PREFERENCE, "GiantWheelTime");
                CommonMethods.OctoFoodStallTime = (int) CommonMethods.getValueFromPreference(getActivity(), CommonMethods.INT_PREFERENCE, "OctoFoodStallTime");
                CommonMethods.BowlingShopTime = (int) CommonMethods.getValueFromPreference(getActivity(), CommonMethods.INT_PREFERENCE, "BowlingShopTime");
            } else if(!CommonMethods.OnceResetDialogVisible) {
                // Once all levels are finished, coin usage is reset by passing a key prefix and a
                // count for each coin kind; this happens only while the dialog flag is still
                // false, and the balloon end handler sets that flag.
                CommonMethods.resetCoinUsage(getActivity(), "Penny_", 15);
                CommonMethods.resetCoinUsage(getActivity(), "Nickel_", 10);
                CommonMethods.resetCoinUsage(getActivity(), "Dimen_", 5);
                CommonMethods.resetCoinUsage(getActivity(), "Quarter_", 3);
            }
            // Cleared so that a later view creation skips the balloons and takes the else branch
            // instead.
            CommonMethods.mAfterCompletedLevel = false;
        } else {
            setClickListener();
            checkEnablity();
        }

        // The ad is placed in this container on both paths, whether or not balloons play.
        RelativeLayout mRlAdViewContainer = (RelativeLayout) view.findViewById(R.id.rlMenuAdViewContainer);
        CommonMethods.showAdd(getActivity(), mRlAdViewContainer);


    }

    /**
     * The spinning wheel is always treated as unlocked, so only its counter decides; each of the
     * other four shops also needs its unlock preference to be true.
     */
    private void checkEnablity() {
        setEnablity(true, CommonMethods.SpinningWheelTime, mIvMenuPiggySpin);

        setEnablity(CommonMethods.checkPreference(getActivity(), "CandyShop"), CommonMethods
                .CandyShopTime, mIvMenuBurryCandyShop);

        setEnablity(CommonMethods.checkPreference(getActivity(), "GiantWheel"), CommonMethods
                .GiantWheelTime, mIvMenuGiantWheel);

        setEnablity(CommonMethods.checkPreference(getActivity(), "OctoEatShop"), CommonMethods
                .OctoFoodStallTime, mIvMenuOctopusEatOutShop);

        setEnablity(CommonMethods.checkPreference(getActivity(), "BowlingShop"), CommonMethods
                .BowlingShopTime, mIvMenuPinBallCenter);
    }

    //Balloon Popping Animation
    private void mBalloonAnimation() {
        // The blue overlay and the balloon layer are shown only for the duration of this animation
        // and are hidden again in the end handler.
        mPrlBalloons.setVisibility(View.VISIBLE);
        mViewBlue.setVisibility(View.VISIBLE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        Animation mAnimation;
        int mDuration = 200;

        for (int i = 0; i < mPrlBalloons.getChildCount(); i++) {

            // Each balloon moves from one screen height below its place to one screen height above
            // it; on a display 1920 pixels tall, that is from +1920 to -1920.
            mAnimation = new TranslateAnimation(0f, 0f, displayMetrics.heightPixels, -displayMetrics.heightPixels);
            // Durations grow by 150 ms per child, starting at 350: child 0 takes 350 ms, child 1
            // takes 500 ms and child 2 takes 650 ms, so the last child always finishes last and
            // its end marks the end of all of them.
            mDuration = mDuration + 150;
            mAnimation.setDuration(mDuration);
            mPrlBalloons.getChildAt(i).startAnimation(mAnimation);
            // Fill-after keeps each balloon at its off-screen end position until the end handler
            // removes the views.
            mAnimation.setFillAfter(true);

            // Only the last child gets the listener; if the layer has no children, the loop never
            // runs and none of the end handler below, including attaching the listeners, takes
            // place.
            if (mPrlBalloons.getChildCount() - 1 == i) {
                mAnimation.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        mViewBlue.setVisibility(View.GONE);
                        mPrlBalloons.setVisibility(View.GONE);

                        // Removes children from the highest index down, so removing one never
                        // shifts the index of a child still waiting to be removed.
                        for (int i = mPrlBalloons.getChildCount() - 1; i >= 0; i--) {
                            mPrlBalloons.removeViewAt(i);
                        }

                        Boolean mReset = (Boolean) CommonMethods.getValueFromPreference(getActivity(), CommonMethods.BOOLEAN_PREFERENCE, "RESET");
                        // The dialog appears only when RESET is stored as true, not all levels are
                        // finished, and it has not yet been shown in this process, because the
                        // flag is set after either branch.
                        if (mReset && !mFinishedAllLevel && !CommonMethods.OnceResetDialogVisible) {
                            mDialogResetGame = new AlertDialog.Builder(getActivity());
                            mDialogResetGame.setTitle("Money");
                            // Not cancelable, so the player has to press a button, and each button
                            // attaches the tile listeners itself.
                            mDialogResetGame.setCancelable(false);
                            mDialogResetGame.setMessage("Do you want to continue?");
                            mDialogResetGame.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Yes keeps the player's unlocks: the tiles are enabled again
                                    // from the stored unlock flags and the reloaded counters.
                                    setClickListener();
                                    //check button enability
                                    setEnablity(true, CommonMethods.SpinningWheelTime, mIvMenuPiggySpin);
                                    setEnablity(CommonMethods.checkPreference(getActivity(), "CandyShop"), CommonMethods
                                            .CandyShopTime, mIvMenuBurryCandyShop);
                                    setEnablity(CommonMethods.checkPreference(getActivity(), "GiantWheel"), CommonMethods
                                            .GiantWheelTime, mIvMenuGiantWheel);
                                    setEnablity(CommonMethods.checkPreference(getActivity(), "OctoEatShop"), CommonMethods
                                            .OctoFoodStallTime, mIvMenuOctopusEatOutShop);
                                    setEnablity(CommonMethods.checkPreference(getActivity(), "BowlingShop"), CommonMethods
                                            .BowlingShopTime, mIvMenuPinBallCenter);
                                }
                            });
                            mDialogResetGame.setNegativeButton("No", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // No clears the unlock flag of the four shops that have one,
                                    // then zeroes coin usage, the play counters and their stored
                                    // copies.
                                    CommonMethods.storeValuetoPreference(getActivity(), CommonMethods.BOOLEAN_PREFERENCE, "CandyShop", false);
                                    CommonMethods.storeValuetoPreference(getActivity(), CommonMethods.BOOLEAN_PREFERENCE, "GiantWheel", false);
                                    CommonMethods.storeValuetoPreference(getActivity(), CommonMethods.BOOLEAN_PREFERENCE, "OctoEatShop", false);
                                    CommonMethods.storeValuetoPreference(getActivity(), CommonMethods.BOOLEAN_PREFERENCE, "BowlingShop", false);
                                    resetShopStatus();
                                    setClickListener();
                                    // The counters are now zero, so the spinning wheel comes out
                                    // enabled, while the other four tiles are forced off whatever
                                    // their counters say.
                                    setEnablity(true, CommonMethods.SpinningWheelTime, mIvMenuPiggySpin);
                                    setEnablity(false, CommonMethods
                                            .CandyShopTime, mIvMenuBurryCandyShop);

                                    setEnablity(false, CommonMethods
                                            .GiantWheelTime, mIvMenuGiantWheel);

                                    setEnablity(false, CommonMethods
                                            .OctoFoodStallTime, mIvMenuOctopusEatOutShop);

                                    setEnablity(false, CommonMethods
                                            .BowlingShopTime, mIvMenuPinBallCenter);

                                }
                            });
                            mDialogResetGame.show();
                        } else {
                            // When no dialog is needed, the listeners and the tile states are
                            // applied straight away, just as in onViewCreated's else branch.
                            setClickListener();
                            checkEnablity();
                        }

                        // Set after either branch, so neither the dialog nor the coin reset in
                        // onViewCreated happens again in this process.
                        CommonMethods.OnceResetDialogVisible = true;
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
            }
        }

        //Make the sky blue smoothly
        Animation animation = new AlphaAnimation(1, 0); //to change visibility from visible to invisible
        // The fade starts 500 ms in and runs for 1000 ms, so the overlay is transparent by 1500
        // ms; fill-after holds it there until the balloon end handler sets it GONE.
        animation.setStartOffset(500);
        animation.setDuration(1000); //1 second duration for each animation cycle
        animation.setFillAfter(true);
        mViewBlue.startAnimation(animation);
    }

    /**
     * Reached only through setClickListener, so the book, sound, music and home controls become
     * active at the same moment as the shop tiles.
     */
    private void setClickToActionBtns() {
        mIvMenuBookOpened.setOnClickListener(this);
        mIvSound.setOnClickListener(this);
        mIvSoundMenu.setOnClickListener(this);
        mIvMusic.setOnClickListener(this);
        mIvMenuHomeBtn.setOnClickListener(this);
    }

    /**
     * Returns the progress tracked here to zero: coin usage, the static counters and their stored
     * preference copies, so a later reload in onViewCreated reads zeros.
     */
    private void resetShopStatus() {
        //Reset coin status
        CommonMethods.resetCoinUsage(getActivity(), "Penny_", 15);
        CommonMethods.resetCoinUsage(getActivity(), "Nickel_", 10);
        CommonMethods.resetCoinUsage(getActivity(), "Dimen_", 5);
        CommonMethods.resetCoinUsage(getActivity(), "Quarter_", 3);

        //Reset time duration of all shop play to zero;
        CommonMethods.SpinningWheelTime = 0;
        CommonMethods.CandyShopTime = 0;
        CommonMethods.GiantWheelTime = 0;
        CommonMethods.OctoFoodStallTime = 0;
        CommonMethods.BowlingShopTime = 0;

        //Store it to preference
        CommonMethods.storeValuetoPreference(getActivity(), CommonMethods.INT_PREFERENCE, "SpinningWheelTime", CommonMethods.SpinningWheelTime);
        CommonMethods.storeValuetoPreference(getActivity(), CommonMethods.INT_PREFERENCE, "CandyShopTime", CommonMethods.BowlingShopTime);
        CommonMethods.storeValuetoPreference(getActivity(), CommonMethods.INT_PREFERENCE, "GiantWheelTime", CommonMethods.GiantWheelTime);
        CommonMethods.storeValuetoPreference(getActivity(), CommonMethods.INT_PREFERENCE, "OctoFoodStallTime", CommonMethods.OctoFoodStallTime);
        CommonMethods.storeValuetoPreference(getActivity(), CommonMethods.INT_PREFERENCE, "BowlingShopTime", CommonMethods.BowlingShopTime);
    }

    /**
     * Runs on each new view, because the retained instance outlives its old views and all of these
     * fields must point into the current hierarchy.
     */
    private void init(View view) {
        mIvMenuPiggySpin = (ImageView) view.findViewById(R.id.ivMenuPiggySpin);
        mIvMenuBurryCandyShop = (ImageView) view.findViewById(R.id.ivMenuBurryCandyShop);
        mIvMenuGiantWheel = (ImageView) view.findViewById(R.id.ivMenuGiantWheel);
        mIvMenuOctopusEatOutShop = (ImageView) view.findViewById(R.id.ivMenuOctopusEatOutShop);
        mIvMenuPinBallCenter = (ImageView) view.findViewById(R.id.ivMenuPinBallCenter);
        mIvMenuBookOpened = view.findViewById(R.id.ivMenuBookOpened);
        mIvSoundMenu = (ImageView) view.findViewById(R.id.ivSoundMenu);
        mIvSound = (ImageView) view.findViewById(R.id.ivSound);
        mIvMusic = (ImageView) view.findViewById(R.id.ivMusic);
        mIvMenuHomeBtn = (ImageView) view.findViewById(R.id.ivMenuHomeBtn);
        mPrlAudioControl = view.findViewById(R.id.prlAudioControl);
        mPrlBalloons = (PercentRelativeLayout) view.findViewById(R.id.prlBalloons);
        mViewBlue = view.findViewById(R.id.ViewBlue);
        // The root view found here is passed to clearFragmentCache in onPause.
        mPrlRootView = view.findViewById(R.id.activity_main);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            //Accessing all other scenes
            case R.id.ivMenuBookOpened:
                // Opens the book popup, whose cancel listener enables this button again.
                coinPopup();
                // Disabled so a second tap cannot open another book popup; closing the popup, by
                // its close button, Back or a tap outside, enables it again.
                v.setEnabled(false);
                break;
            case R.id.ivMenuPiggySpin:

                // This check mirrors setEnablity: a shop opens only while its play counter is
                // below two, so counts 0 and 1 open it and a count of 2 does nothing.
                if (CommonMethods.SpinningWheelTime < 2) {
                    // Marks navigation, so onPause keeps the music playing and clears the cache,
                    // and clears the level flag so a later menu does not replay the balloons.
                    CommonMethods.mActivityCalling = true;
                    CommonMethods.mAfterCompletedLevel = false;
                    // The menu fragment is removed before the shop's intro fragment is switched
                    // in; the other four shop cases follow the same order.
                    getActivity().getFragmentManager().beginTransaction().remove(this).commit();
                    SpinningIntroFragment mFragment = new SpinningIntroFragment();
                    CommonMethods.switchFragment(getActivity(), mFragment, "SpinningIntroFragment");
                }

                break;

            case R.id.ivMenuOctopusEatOutShop:

                if (CommonMethods.OctoFoodStallTime < 2) {
                    CommonMethods.mActivityCalling = true;
                    CommonMethods.mAfterCompletedLevel = false;
                    getActivity().getFragmentManager().beginTransaction().remove(this).commit();
                    OctoEatntroFragment mFragment = new OctoEatntroFragment();
                    CommonMethods.switchFragment(getActivity(), mFragment, "OctoEatntroFragment");
                }

                break;

            case R.id.ivMenuBurryCandyShop:

                if (CommonMethods.CandyShopTime < 2) {
                    CommonMethods.mActivityCalling = true;
                    CommonMethods.mAfterCompletedLevel = false;
                    getActivity().getFragmentManager().beginTransaction().remove(this).commit();
                    CandyShopIntroFragment mFragment = new CandyShopIntroFragment();
                    CommonMethods.switchFragment(getActivity(), mFragment, "CandyShopIntroFragment");
                }

                break;

            case R.id.ivMenuGiantWheel:

                if (CommonMethods.GiantWheelTime < 2) {
                    CommonMethods.mActivityCalling = true;
                    CommonMethods.mAfterCompletedLevel = false;
                    getActivity().getFragmentManager().beginTransaction().remove(this).commit();
                    GiantWheelIntroFragment mFragment = new GiantWheelIntroFragment();
                    CommonMethods.switchFragment(getActivity(), mFragment, "GiantWheelIntroFragment");
                }

                break;

            case R.id.ivMenuPinBallCenter:

                if (CommonMethods.BowlingShopTime < 2) {
                    CommonMethods.mActivityCalling = true;
                    CommonMethods.mAfterCompletedLevel = false;
                    getActivity().getFragmentManager().beginTransaction().remove(this).commit();
                    BowlingntroFragment mFragment = new BowlingntroFragment();
                    CommonMethods.switchFragment(getActivity(), mFragment, "BowlingntroFragment");
                }

                break;
            case R.id.ivSoundMenu:
                // Toggles the audio panel: it zooms in when hidden, and otherwise the zoom-out
                // starts and the panel is set GONE at once.
                if (mPrlAudioControl.getVisibility() == View.GONE) {
                    mPrlAudioControl.setVisibility(View.VISIBLE);
                    YoYo.with(Techniques.ZoomIn)
                            .duration(300)
                            .playOn(mPrlAudioControl);
                } else {
                    YoYo.with(Techniques.ZoomOut)
                            .duration(250)
                            .playOn(mPrlAudioControl);
                    mPrlAudioControl.setVisibility(View.GONE);
                }

                // Both icons are refreshed from the stored preferences each time the panel
                // toggles, so they always match the saved values.
                if (CommonMethods.checkPreference(getActivity(), "sound")) {
                    mIvSound.setImageResource(R.drawable.sound_on);
                } else {
                    mIvSound.setImageResource(R.drawable.sound_off);
                }

                if (CommonMethods.checkPreference(getActivity(), "Music"))
                    mIvMusic.setImageResource(R.drawable.music_on);
                else
                    mIvMusic.setImageResource(R.drawable.music_off);
                break;

            case R.id.ivSound:
                soundOnOff();
                break;

            case R.id.ivMusic:
                musicOnOff();
                break;

            case R.id.ivMenuHomeBtn:
                // Both flags are set: mActivityCalling stops onPause from pausing the music, and
                // mHomeBtnClicked stops it from clearing the cache.
                CommonMethods.mActivityCalling = true;
                mHomeBtnClicked = true;
                Intent i = new Intent(getActivity(), HomeActivity.class);
                // FLAG_ACTIVITY_CLEAR_TOP brings an existing HomeActivity in the task to the top
                // and closes the activities above it; this activity is finished in any case.
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.putExtra("Animation", false);
                startActivity(i);
                getActivity().finish();
                break;
        }
    }

    private void coinPopup() {
        // A full-screen dialog with a transparent window background, so the book page layout draws
        // over the menu.
        final Dialog outcomePopup = new Dialog(getActivity(), android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        outcomePopup.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The no-title feature is requested before setContentView, which Android requires for
        // window features.
        outcomePopup.requestWindowFeature(Window.FEATURE_NO_TITLE);
        outcomePopup.setContentView(R.layout.book_page);
        outcomePopup.show();

        // Fonts are applied after setContentView, once the popup's views exist.
        CommonMethods.overrideFonts(getActivity(), outcomePopup.findViewById(R.id.rootView));

        outcomePopup.findViewById(R.id.ivCloseBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses cancel rather than dismiss so that the cancel listener below also runs for
                // the close button.
                outcomePopup.cancel();
            }
        });
        outcomePopup.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mIvMenuBookOpened.setEnabled(true);
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();

        // The music resumes only after a pause this instance has seen; the first resume after the
        // fragment is created skips it.
        if (mIsOnPaused) {
            CommonMethods.resumeBgmPlayer(getActivity());
        }

        mIsOnPaused = false;

    }

    @Override
    public void onPause() {
        super.onPause();

        // There are three outcomes: with no navigation pending, the music is paused; when a shop
        // is opening, the music keeps playing and the root view's cache is cleared; when going
        // home, neither happens.
        if (!CommonMethods.mActivityCalling)
            CommonMethods.pauseBgmPlayer();
        else if (!mHomeBtnClicked)
            CommonMethods.clearFragmentCache(mPrlRootView);

        // Set in every case, including navigation, so the next onResume on this instance always
        // calls resumeBgmPlayer.
        mIsOnPaused = true;
    }

    private void soundOnOff() {
        // Flips the stored sound flag and its icon; nothing is played or stopped here.
        if (CommonMethods.checkPreference(getActivity(), "sound")) {
            CommonMethods.storeValuetoPreference(getActivity(), CommonMethods.BOOLEAN_PREFERENCE, "sound", false);
            mIvSound.setImageResource(R.drawable.sound_off);
        } else {
            CommonMethods.storeValuetoPreference(getActivity(), CommonMethods.BOOLEAN_PREFERENCE, "sound", true);
            mIvSound.setImageResource(R.drawable.sound_on);
        }
    }

    private void musicOnOff() {
        // Flips the stored music flag and also stops or starts the background player to match it.
        if (CommonMethods.checkPreference(getActivity(), "Music")) {
            CommonMethods.storeValuetoPreference(getActivity(), CommonMethods.BOOLEAN_PREFERENCE, "Music", false);
            mIvMusic.setImageResource(R.drawable.music_off);
            CommonMethods.stopBgmPlayer();
        } else {
            CommonMethods.storeValuetoPreference(getActivity(), CommonMethods.BOOLEAN_PREFERENCE, "Music", true);
            mIvMusic.setImageResource(R.drawable.music_on);
            CommonMethods.backgroundMusic(getActivity());
        }
    }

    /**
     * A tile is enabled only when it is unlocked and has been played fewer than two times: (true,
     * 1) enables it, while (true, 2) and (false, 0) grey it out with a MULTIPLY filter; an enabled
     * tile gets a transparent SCREEN filter in place of the grey.
     */
    private void setEnablity(Boolean isEnable, int mCount, ImageView mImageView) {
        if (isEnable && mCount < 2) {
            mImageView.setEnabled(true);
            mImageView.setColorFilter(Color.TRANSPARENT, PorterDuff.Mode.SCREEN);
        } else {
            mImageView.setEnabled(false);
            mImageView.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
        }
    }

    /**
     * Attaches this fragment to all five tiles and then to the action buttons; every path that
     * lets the player act goes through here.
     */
    private void setClickListener() {
        mIvMenuPiggySpin.setOnClickListener(this);
        mIvMenuBurryCandyShop.setOnClickListener(this);
        mIvMenuGiantWheel.setOnClickListener(this);
        mIvMenuOctopusEatOutShop.setOnClickListener(this);
        mIvMenuPinBallCenter.setOnClickListener(this);
        setClickToActionBtns();
    }
}
