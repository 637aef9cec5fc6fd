/*
 * Plays a rabbit intro for the candy machine. A frame animation on one ImageView runs alongside a
 * sound clip on the shared mMediaPlayer. When the clip completes the fragment switches to
 * BunnyCloseupScreenFragment, and the home button leads to MenuScreenFragment. In onPause a
 * running clip's position is saved for onResume, and mActivityCalling decides between pausing
 * background music and clearing the view cache. This screen logs no analytics event and shows no
 * ad.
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

import com.dortavik.money.R;
import com.dortavik.money.util.FasterAnimationsContainer;

import static com.dortavik.money.util.CommonMethods.clearFragmentCache;
import static com.dortavik.money.util.CommonMethods.getPausePostion;
import static com.dortavik.money.util.CommonMethods.loadSequenceImagesReverse;
import static com.dortavik.money.util.CommonMethods.mActivityCalling;
import static com.dortavik.money.util.CommonMethods.mMediaPlayer;
import static com.dortavik.money.util.CommonMethods.pauseBgmPlayer;
import static com.dortavik.money.util.CommonMethods.resumeBgmPlayer;
import static com.dortavik.money.util.CommonMethods.setSound;
import static com.dortavik.money.util.CommonMethods.stopMediaPlayer;
import static com.dortavik.money.util.CommonMethods.switchFragment;

public class CandyShopIntroFragment extends Fragment implements
        OnClickListener {

    private ImageView mIvShopCharcter, mIvHomeBtn;
    private View mLayout;
    private FasterAnimationsContainer mSequenceAnimation;
    private int[] rabbitSequenceRes;
    /**
     * True from start until the clip completes. onPause uses it to choose between saving a
     * position and stopping the player.
     */
    private boolean mIsAnimationRunning;
    private int mPausedPosition = 0;
    /**
     * False until the first onPause, so the onResume right after creation restarts nothing.
     */
    private boolean isOnPaused = false;
    private View mPrlRootView;

    @Nullable
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retained across activity recreation, so fields such as the saved position survive with
        // the instance.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Cleared on each new view. Only the home button or the completion handler set it again
        // before a switch.
        mActivityCalling = false;
        mLayout = inflater.inflate(R.layout.candymachine_intro_screen, container,
                false);
        return mLayout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The instance is retained, so the layout reference is dropped with its view.
        mLayout = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init(view);
        mIvShopCharcter.setImageResource(R.drawable.rabbit_0);
        mBurryAnimation();

        mIvHomeBtn.setVisibility(View.VISIBLE);
        mIvHomeBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the coming pause as this fragment's own, so onPause clears the view cache
                // rather than pausing background music.
                mActivityCalling = true;
                if (getActivity() != null) {
                    Fragment mFragment = new MenuScreenFragment();
                    switchFragment(getActivity(), mFragment, "MenuScreenFragment");
                }
                stopMediaPlayer();
            }
        });
    }

    private void init(View view) {
        mIvShopCharcter = (ImageView) view.findViewById(R.id.ivShopCharcter);
        mIvHomeBtn = (ImageView) view.findViewById(R.id.ivCandyIntoHomeBtn);
        mPrlRootView = view.findViewById(R.id.candyIntroRootView);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            default:
                break;
        }
    }

    private void mBurryAnimation() {
        // 59 slots, filled from resources with the "rabbit_" prefix before all frames are added at
        // once.
        rabbitSequenceRes = new int[59];
        loadSequenceImagesReverse(getActivity(), rabbitSequenceRes,
                "rabbit_", 30);

        mSequenceAnimation = FasterAnimationsContainer.getInstance(
                mIvShopCharcter, getActivity());

        mSequenceAnimation.addAllFrames(rabbitSequenceRes, 70);
        mSequenceAnimation.start();
        mIsAnimationRunning = true;
        setSound(R.raw.candymachine, getActivity(), "sound");

        // Completion stops the frames, marks the switch as this fragment's own and clears the
        // running flag. From then on a pause stops the player instead of saving a position.
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mSequenceAnimation.stop();
                mActivityCalling = true;
                // getActivity() is null if the fragment has detached before the clip ends. Then
                // only the flag and player updates below take effect.
                if (getActivity() != null) {
                    Fragment mFragment = new BunnyCloseupScreenFragment();
                    switchFragment(getActivity(), mFragment, "BunnyCloseupScreenFragment");
                }
                mIsAnimationRunning = false;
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
        // Only a pause during the clip leads to a restart. For example, paused at 1500 ms, the
        // player seeks to 1500 and plays on together with the frames.
        if (isOnPaused && mIsAnimationRunning) {
            mMediaPlayer.seekTo(mPausedPosition);
            mMediaPlayer.start();
            mSequenceAnimation.start();
        }
        // Background music comes back after every pause, even one that came after completion.
        if (isOnPaused) {
            resumeBgmPlayer(getActivity());
        }
        isOnPaused = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // A running clip keeps its position for onResume. Otherwise the player is stopped, since
        // nothing is left to resume.
        if (mIsAnimationRunning) {
            mPausedPosition = getPausePostion();
            mSequenceAnimation.stop();
        } else {
            stopMediaPlayer();
        }

        // An external pause pauses background music. A pause from this fragment's own switch
        // clears the root view's cache instead.
        if (!mActivityCalling) {
            pauseBgmPlayer();
        } else {
            clearFragmentCache(mPrlRootView);
        }
        isOnPaused = true;
    }
}
