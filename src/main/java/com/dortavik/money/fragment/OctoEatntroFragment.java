/*
 * Plays the octopus food-stall intro: a forward-then-backward frame sequence runs on the character
 * image while a narration clip plays through the shared player in CommonMethods. When the clip
 * completes, the screen switches to the buying screen; the home button switches to the menu
 * instead. Both paths set CommonMethods.mActivityCalling to true first, and onPause reads that
 * flag to tell in-app navigation (empty the view tree) from leaving the app (pause the background
 * music). onPause and onResume share mIsAnimationRunning, isOnPaused and mPausedPosition so that
 * an interrupted intro can stop and later restart the clip and frames where they were.
 */
package com.dortavik.money.fragment;

import android.app.Fragment;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dortavik.money.R;
import com.dortavik.money.util.CommonMethods;
import com.dortavik.money.util.FasterAnimationsContainer;
import com.google.firebase.analytics.FirebaseAnalytics;

public class OctoEatntroFragment extends Fragment {

    private View mLayout;
    private ImageView mIvShopCharcter, mIvHomeBtn;
    private int[] octopusSequenceRes;
    private FasterAnimationsContainer mSequenceAnimation;
    private View mPrlRootView;
    /**
     * True from start until the clip completes; it decides whether onPause saves the clip position
     * or releases the player.
     */
    private boolean mIsAnimationRunning;
    private boolean isOnPaused = false;
    /**
     * Clip position in milliseconds, saved by onPause and sought to by onResume.
     */
    private int mPausedPosition;


    @Nullable
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance across configuration changes, so the pause fields survive a
        // rotation.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Cleared for each new view, so a pause counts as leaving the app until a navigation path
        // sets it back to true.
        CommonMethods.mActivityCalling = false;
        mLayout = inflater.inflate(R.layout.octfoodshop_intro_screen, container, false);
        FirebaseAnalytics mFireBaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        CommonMethods.setLogEvent(mFireBaseAnalytics, "Oct EatOut Intro", OctoEatntroFragment.class.getSimpleName(), OctoEatntroFragment.class.hashCode());

        return mLayout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mLayout = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init(view);
        // Shows the first frame before the sequence starts.
        mIvShopCharcter.setImageResource(R.drawable.octopus_0);
        octopusSequenceAnimation();
        mIvHomeBtn.setVisibility(View.VISIBLE);
        mIvHomeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Set before the switch so the onPause that follows the replace empties the view
                // tree instead of pausing the music.
                CommonMethods.mActivityCalling = true;
                if (getActivity() != null) {
                    Fragment mFragment = new MenuScreenFragment();
                    CommonMethods.switchFragment(getActivity(), mFragment, "MenuScreenFragment");

                }
                CommonMethods.stopMediaPlayer();
            }
        });
        CommonMethods.showAdd(getActivity(), (RelativeLayout) view.findViewById(R.id.rlOctIntroAdViewContainer));
    }

    private void init(View view) {
        mIvShopCharcter = (ImageView) view.findViewById(R.id.ivShopCharcter);
        mIvHomeBtn = (ImageView) view.findViewById(R.id.ivOctoIntoHomeBtn);
        mPrlRootView = view.findViewById(R.id.octoEatIntroRootView);
    }

    private void octopusSequenceAnimation() {
        // loading animation images
        octopusSequenceRes = new int[59];
        // Fills indices 0..29 with octopus_0..octopus_29, then 30..58 with octopus_28 back down to
        // octopus_0, so 2 × 30 − 1 = 59 entries play forward and back without repeating the
        // turning frame.
        CommonMethods.loadSequenceImagesReverse(getActivity(), octopusSequenceRes, "octopus_", 30);
        mSequenceAnimation = FasterAnimationsContainer.getInstance(mIvShopCharcter, getActivity());
        mSequenceAnimation.addAllFrames(octopusSequenceRes, 60);

        mSequenceAnimation.start();
        mIsAnimationRunning = true;
        // Creates or resets CommonMethods.mMediaPlayer, so it must run before the completion
        // listener below is attached to that player.
        CommonMethods.setSound(R.raw.octofoodstall, getActivity(), "sound");
        CommonMethods.mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            public void onCompletion(MediaPlayer mediaPlayer) {
                // The clip's length, not the frame loop, decides when the intro ends.
                mSequenceAnimation.stop();
                CommonMethods.mActivityCalling = true;
                if (getActivity() != null) {
                    Fragment mFragment = new OctoEatBuyingScreenFragment();
                    CommonMethods.switchFragment(getActivity(), mFragment, "OctoEatBuyingScreenFragment");
                }
                // Cleared before the replace's onPause runs, so that pause takes the release
                // branch and finds the player already null.
                mIsAnimationRunning = false;
                CommonMethods.stopMediaPlayer();
            }

        });
        mSequenceAnimation.setOnAnimationFrameChangedListener(new FasterAnimationsContainer.OnAnimationFrameChangedListener() {
            @Override
            public void onAnimationFrameChanged(int index) {
                // Set at start() too, so a pause before the first frame is shown keeps the clip's
                // position like any later pause.
                mIsAnimationRunning = true;
            }
        });

    }


    @Override
    public void onResume() {
        super.onResume();

        // Only a pause that interrupted the intro restarts the clip and frames; after completion
        // nothing restarts.
        if (isOnPaused && mIsAnimationRunning) {
            CommonMethods.mMediaPlayer.seekTo(mPausedPosition);
            CommonMethods.mMediaPlayer.start();
            mSequenceAnimation.start();
        }
        if (isOnPaused) {
            // Any return from a pause resumes the music, which resumeBgmPlayer still gates on the
            // Music preference.
            CommonMethods.resumeBgmPlayer(getActivity());
        }
        isOnPaused = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mIsAnimationRunning) {
            // Pauses the shared clip and returns its position, or 0 if the player is gone.
            mPausedPosition = CommonMethods.getPausePostion();
            mSequenceAnimation.stop();
        } else {
            CommonMethods.stopMediaPlayer();
        }
        // False means this screen's own navigation did not cause the pause, for example when the
        // app goes to the background.
        if (!CommonMethods.mActivityCalling) {
            CommonMethods.pauseBgmPlayer();
        } else {
            // Detaches background drawables and empties the view tree before the replaced fragment
            // goes away.
            CommonMethods.clearFragmentCache(mPrlRootView);
        }
        isOnPaused = true;
    }
}
