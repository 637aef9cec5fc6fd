/*
 * Plays a lion intro for the giant wheel. A frame animation on one ImageView runs alongside a
 * sound clip on the shared mMediaPlayer. When the clip completes the fragment moves on to
 * GiantWheelRideScreenFragment, and the home button leads to MenuScreenFragment. onPause saves a
 * running clip's position and stops the frames, and onResume seeks back and restarts both. The
 * static flag mActivityCalling decides whether a pause also pauses background music or clears the
 * view cache. Each new view logs an analytics event and shows an ad.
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

public class GiantWheelIntroFragment extends Fragment {

    private ImageView mIvShopCharcter, mIvHomeBtn;
    private View mLayout;
    private FasterAnimationsContainer mSequenceAnimation;
    private int[] lionSequenceRes;
    /**
     * True from start until completion. While true, onPause keeps the clip position; once false,
     * it stops the player.
     */
    private boolean mIsAnimationRunning;
    private int mPausedPosition = 0;
    /**
     * Lets onResume tell a return from a pause apart from the first resume after creation.
     */
    private boolean isOnPaused = false;
    private View mPrlRootView;

    @Nullable
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the instance, and so the saved clip state, across activity recreation.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Reset on each new view, so a pause counts as external until this fragment starts its own
        // switch.
        mActivityCalling = false;
        mLayout = inflater.inflate(R.layout.giant_intro_screen, container, false);
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        setLogEvent(mFirebaseAnalytics, "Giant Wheel", GiantWheelIntroFragment.class.getSimpleName(),
                GiantWheelIntroFragment.class.hashCode());
        return mLayout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropped because the retained instance would otherwise keep the old layout alive.
        mLayout = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        init(view);
        mIvShopCharcter.setImageResource(R.drawable.lion_0);
        // Frames and sound start together here, before any onResume, which is why the first
        // onResume leaves them alone.
        lionAnimation();

        mIvHomeBtn.setVisibility(View.VISIBLE);
        mIvHomeBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before the switch, so the following onPause clears the cache rather than
                // pausing background music.
                mActivityCalling = true;
                if (getActivity() != null) {
                    Fragment mFragment = new MenuScreenFragment();
                    switchFragment(getActivity(), mFragment, "MenuScreenFragment");
                }
                stopMediaPlayer();
            }
        });

        RelativeLayout mRlAdViewContainer = (RelativeLayout) view.findViewById(R.id.rlGiantIntroAdViewContainer);
        showAdd(getActivity(), mRlAdViewContainer);
    }

    private void init(View view){
        mIvShopCharcter = (ImageView) view.findViewById(R.id.ivShopCharcter);
        mIvHomeBtn = (ImageView) view.findViewById(R.id.ivGiantIntoHomeBtn);
        mPrlRootView = view.findViewById(R.id.giantIntroRootview);
    }

    private void lionAnimation() {
        // 59 frame ids, filled from "lion_" resources and then added to the animation in one call.
        lionSequenceRes = new int[59];
        loadSequenceImagesReverse(getActivity(), lionSequenceRes,
                "lion_", 30);

        mSequenceAnimation = FasterAnimationsContainer.getInstance(
                mIvShopCharcter, getActivity());

        mSequenceAnimation.addAllFrames(lionSequenceRes, 70);
        mSequenceAnimation.start();
        mIsAnimationRunning = true;
        setSound(R.raw.giantwheel, getActivity(), "sound");

        // The running flag is cleared first, so any pause from here on stops the player instead of
        // saving a position. The switch is then marked as this fragment's own.
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mIsAnimationRunning = false;
                mSequenceAnimation.stop();
                mActivityCalling = true;
                // The shared player is released and cleared before the next fragment is requested.
                stopMediaPlayer();
                // A clip that finishes after detach finds getActivity() null, and no switch is
                // requested.
                if (getActivity() != null) {
                    Fragment mFragment = new GiantWheelRideScreenFragment();
                    switchFragment(getActivity(), mFragment, "GiantWheelRideScreenFragment");
                }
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
        // Restarts only after a pause that caught the clip running. For example, a pause at 3000
        // ms stores 3000, and seekTo(3000) resumes the clip and frames there.
        if (isOnPaused && mIsAnimationRunning) {
            mMediaPlayer.seekTo(mPausedPosition);
            mMediaPlayer.start();
            mSequenceAnimation.start();
        }
        // Background music resumes after any pause, running clip or not.
        if (isOnPaused) {
            resumeBgmPlayer(getActivity());
        }
        isOnPaused = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // While the clip runs, its position is saved and the frames stop, so onResume can restart
        // both together.
        if (mIsAnimationRunning) {
            mPausedPosition = getPausePostion();
            mSequenceAnimation.stop();
        } else {
            // Nothing can be resumed after completion, so the sound is stopped.
            stopMediaPlayer();
        }

        // A pause from outside pauses background music. After this fragment's own switch, the root
        // view's cache is cleared instead.
        if (!mActivityCalling) {
            pauseBgmPlayer();
        } else {
            clearFragmentCache(mPrlRootView);
        }
        isOnPaused = true;
    }
}
