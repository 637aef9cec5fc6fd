/*
 * Plays the piggy spin intro: a forward-then-backward frame sequence runs on the character image
 * alongside a clip in the shared CommonMethods player. When the clip completes, this fragment is
 * removed and the spinning wheel screen takes the container; the home button does the same with
 * the menu. Both paths set CommonMethods.mActivityCalling to true before navigating, which makes
 * onPause empty the view tree rather than pause the background music. The pause fields let onPause
 * save the clip position and stop the frames, and let onResume restart both from there.
 */
package com.dortavik.money.fragment;

import android.app.Fragment;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dortavik.money.R;
import com.dortavik.money.util.CommonMethods;
import com.dortavik.money.util.FasterAnimationsContainer;
import com.google.firebase.analytics.FirebaseAnalytics;

public class SpinningIntroFragment extends Fragment {

    private View mLayout;
    private ImageView mIvShopCharcter, mIvHomeBtn;
    private int[] piggySequenceRes;
    private FasterAnimationsContainer mSequenceAnimation;
    private View mPrlRootView;
    private boolean isOnPaused = false;
    /**
     * Clip position in milliseconds captured by onPause while the intro runs.
     */
    private int mPausedPosition = 0;
    /**
     * Stays true until the clip completes, and selects between saving the position and releasing
     * the player on pause.
     */
    private boolean mIsAnimationRunning = false;


    @Nullable
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The retained instance keeps the pause state across configuration changes.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Each new view starts with the flag false, so a plain pause is treated as leaving the
        // app.
        CommonMethods.mActivityCalling = false;
        mLayout = inflater.inflate(R.layout.spinwheel_final_screen, container, false);
        FirebaseAnalytics mFireBaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        CommonMethods.setLogEvent(mFireBaseAnalytics, "Piggy Spin Intro", SpinningIntroFragment.class.getSimpleName(), SpinningIntroFragment.class.hashCode());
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
        // First frame is shown before the sequence starts.
        mIvShopCharcter.setImageResource(R.drawable.pig_0);
        piggyAnimation();
        mIvHomeBtn.setVisibility(View.VISIBLE);
        mIvHomeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Must be true before navigating so the coming onPause clears the views rather
                // than pausing the music.
                CommonMethods.mActivityCalling = true;
                if (getActivity() != null) {

                    // Removes this fragment in its own transaction; a second transaction then
                    // replaces the container's content with the menu.
                    getActivity().getFragmentManager().beginTransaction().remove(SpinningIntroFragment.this).commit();

                    Fragment mFragment = new MenuScreenFragment();
                    CommonMethods.switchFragment(getActivity(), mFragment, "MenuScreenFragment");

                }
                CommonMethods.stopMediaPlayer();
            }
        });
    }

    private void init(View view) {
        mIvShopCharcter = (ImageView) view.findViewById(R.id.ivSpinningShopCharcter);
        mIvHomeBtn = (ImageView) view.findViewById(R.id.ivSpinWheelIntoHomeBtn);
        mPrlRootView = view.findViewById(R.id.piggyIntro);
    }

    private void piggyAnimation() {
        // loading animation images
        CommonMethods.setSound(R.raw.piggy_spin, getActivity(), "sound");
        piggySequenceRes = new int[59];
        // Index 0..29 hold pig_0..pig_29 and 30..58 hold pig_28 down to pig_0, which fills all 59
        // slots.
        CommonMethods.loadSequenceImagesReverse(getActivity(), piggySequenceRes, "pig_", 30);
        mSequenceAnimation = FasterAnimationsContainer.getInstance(mIvShopCharcter, getActivity());
        mSequenceAnimation.addAllFrames(piggySequenceRes, 70);
        mSequenceAnimation.start();
        mIsAnimationRunning = true;
        CommonMethods.mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mediaPlayer) {
                // Completion of the clip, not of the frames, ends the intro and moves on to the
                // wheel.
                mSequenceAnimation.stop();
                CommonMethods.mActivityCalling = true;
                if (getActivity() != null) {
                    // Same remove-then-replace order as the home button, with the wheel screen as
                    // the target.
                    getActivity().getFragmentManager().beginTransaction().remove(SpinningIntroFragment.this).commit();
                    Fragment mFragment = new SpinningWheelScreenFragment();
                    CommonMethods.switchFragment(getActivity(), mFragment, "SpinningWheelScreenFragment");
                }
                // Cleared before the replace's pause, so that pause calls stopMediaPlayer on an
                // already-null player.
                mIsAnimationRunning = false;
                // Releases the player and clears it, so the next setSound creates a new player.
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

        // Restarts only an intro that was running when paused, seeking back to the saved position.
        if (isOnPaused && mIsAnimationRunning) {
            CommonMethods.mMediaPlayer.seekTo(mPausedPosition);
            CommonMethods.mMediaPlayer.start();
            mSequenceAnimation.start();

        }
        if (isOnPaused) {
            // Music resumes after any pause, subject to the Music preference inside
            // resumeBgmPlayer.
            CommonMethods.resumeBgmPlayer(getActivity());
        }
        isOnPaused = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mIsAnimationRunning) {
            // Also pauses the clip; returns 0 if no player exists.
            mPausedPosition = CommonMethods.getPausePostion();
            mSequenceAnimation.stop();
        } else {
            CommonMethods.stopMediaPlayer();
        }
        // False when the pause did not come from this screen's own navigation.
        if (!CommonMethods.mActivityCalling) {
            CommonMethods.pauseBgmPlayer();
        } else {
            // Unhooks background drawables and removes every child view before the fragment
            // leaves.
            CommonMethods.clearFragmentCache(mPrlRootView);
        }
        isOnPaused = true;
        // Logs the navigation flag at each pause.
        Log.d("ContentValues", "boolean mActivityCalling" + CommonMethods.mActivityCalling);
    }
}
