/*
 * Plays a penguin intro for the bowling section, then switches to BowlingScreenFragment when the
 * sound clip completes, or to MenuScreenFragment if the home button is pressed first. A frame
 * animation on one ImageView runs alongside the clip on the shared static mMediaPlayer. onPause
 * and onResume keep both in step through mIsAnimationRunning, isOnPaused and mPausedPosition. The
 * shared static flag mActivityCalling tells onPause whether the pause follows this fragment's own
 * switch. Each new view also logs an analytics event and shows an ad.
 */
package com.dortavik.money.fragment;

import android.app.Fragment;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dortavik.money.R;
import com.dortavik.money.util.FasterAnimationsContainer;
import com.google.firebase.analytics.FirebaseAnalytics;

import static com.dortavik.money.util.CommonMethods.clearFragmentCache;
import static com.dortavik.money.util.CommonMethods.getPausePostion;
import static com.dortavik.money.util.CommonMethods.loadSequenceImagesReverse;
import static com.dortavik.money.util.CommonMethods.mActivityCalling;
import static com.dortavik.money.util.CommonMethods.mMediaPlayer;
import static com.dortavik.money.util.CommonMethods.pauseBgmPlayer;
import static com.dortavik.money.util.CommonMethods.resumeBgmPlayer;
import static com.dortavik.money.util.CommonMethods.setLogEvent;
import static com.dortavik.money.util.CommonMethods.setSound;
import static com.dortavik.money.util.CommonMethods.showAdd;
import static com.dortavik.money.util.CommonMethods.stopMediaPlayer;
import static com.dortavik.money.util.CommonMethods.switchFragment;

public class BowlingntroFragment extends Fragment implements
        View.OnClickListener {

    private ImageView mIvShopCharcter, mIvHomeBtn;
    private View mLayout;
    private FasterAnimationsContainer mSequenceAnimation;
    /**
     * Frame resource ids, filled by loadSequenceImagesReverse and then handed to the animation in
     * one call.
     */
    private int[] piguSequenceRes;
    /**
     * mIsAnimationRunning is true from start until the clip completes. isOnPaused records that
     * onPause ran, so that only a later onResume restarts anything.
     */
    private boolean mIsAnimationRunning, isOnPaused;
    /**
     * Clip position stored by onPause and sought back to by onResume.
     */
    private int mPausedPosition = 0;
    private View mPrlRootView;

    @Nullable
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The retained instance keeps these fields across activity recreation, including the saved
        // position and the running flag.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Reset on each new view, so a later onPause counts as external until this fragment starts
        // a switch itself.
        mActivityCalling = false;
        mLayout = inflater.inflate(R.layout.bowling_intro_screen, container,
                false);
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        setLogEvent(mFirebaseAnalytics, "pingu BowlingShop Intro", BowlingntroFragment.class.getSimpleName(),
                BowlingntroFragment.class.hashCode());
        return mLayout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The instance outlives its views, so the inflated layout is dropped here and the old
        // hierarchy is not held.
        mLayout = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        init(view);
        mIvShopCharcter.setImageResource(R.drawable.penguin_0);
        // Frames and sound start here, so the first onResume after creation finds isOnPaused false
        // and restarts nothing.
        mPenguinAnimation();

        mIvHomeBtn.setVisibility(View.VISIBLE);
        mIvHomeBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before switching, so the onPause that follows clears the view cache instead
                // of pausing background music.
                mActivityCalling = true;
                if (getActivity() != null) {
                    Fragment mFragment = new MenuScreenFragment();
                    switchFragment(getActivity(), mFragment, "MenuScreenFragment");
                }
                stopMediaPlayer();
            }
        });

        RelativeLayout mRlAdViewContainer = (RelativeLayout) view.findViewById(R.id.rlBowIntroAdViewContainer);
        showAdd(getActivity(), mRlAdViewContainer);
    }

    private void init(View view) {
        mIvShopCharcter = (ImageView) view.findViewById(R.id.ivBwlgIntoShopCharcter);
        mIvHomeBtn = (ImageView) view.findViewById(R.id.ivBwlgIntoHomeBtn);
        mPrlRootView = view.findViewById(R.id.bwlIntroRootView);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            default:
                break;
        }
    }

    private void mPenguinAnimation() {
        piguSequenceRes = new int[59];
        loadSequenceImagesReverse(getActivity(), piguSequenceRes,
                "penguin_", 30);

        mSequenceAnimation = FasterAnimationsContainer.getInstance(
                mIvShopCharcter, getActivity());

        mSequenceAnimation.addAllFrames(piguSequenceRes, 70);
        mSequenceAnimation.start();
        mIsAnimationRunning = true;
        setSound(R.raw.pingu_bowling, getActivity(), "sound");

        // Registered after setSound, on the player that call leaves in the shared field. On
        // completion the running flag goes false, so any later onPause stops the player rather
        // than saving a position.
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mSequenceAnimation.stop();
                mIsAnimationRunning = false;
                mActivityCalling = true;
                // The clip can end after the fragment has detached, when getActivity() returns
                // null. In that case no switch is made, but the player is still stopped.
                if (getActivity() != null) {
                    Fragment mFragment = new BowlingScreenFragment();
                    switchFragment(getActivity(), mFragment, "BowlingScreenFragment");
                }
                stopMediaPlayer();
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
        // Restarts only on return from a pause mid-clip. For example, a pause at 4200 ms stores
        // 4200, and seekTo(4200) lets the clip and the frames go on from there.
        if (isOnPaused && mIsAnimationRunning) {
            mMediaPlayer.seekTo(mPausedPosition);
            mMediaPlayer.start();
            mSequenceAnimation.start();
        }
        // Background music resumes after any pause, whether or not the clip was still running.
        if (isOnPaused) {
            resumeBgmPlayer(getActivity());
        }
        isOnPaused = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mIsAnimationRunning) {
            mPausedPosition = getPausePostion();
            mSequenceAnimation.stop();
        } else {
            // After completion there is nothing to resume, so the sound is stopped outright.
            stopMediaPlayer();
        }

        // A pause not caused by this fragment's own switch pauses background music. After its own
        // switch, the root view's cache is cleared instead.
        if (!mActivityCalling) {
            pauseBgmPlayer();
        } else {
            clearFragmentCache(mPrlRootView);
        }
        isOnPaused = true;
    }
}
