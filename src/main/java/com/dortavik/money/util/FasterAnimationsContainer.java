package com.dortavik.money.util;

import android.content.Context;
import android.os.Handler;
import android.widget.ImageView;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Frame-by-frame animation of one ImageView. Each frame is shown for the same time, one after the
 * other and round again from the first, until stop. The listener is told the index of every frame
 * shown. start after stop goes on from the frame where it stopped.
 */
public class FasterAnimationsContainer {

    private static final Map<ImageView, FasterAnimationsContainer> sInstances = new WeakHashMap<>();

    private final ImageView mImageView;
    private final Handler mHandler = new Handler();
    private int[] mFrames = new int[0];
    private int mDuration;
    private int mIndex = 0;
    private boolean mRunning = false;
    private OnAnimationFrameChangedListener mOnAnimationFrameChangedListener;

    private final Runnable mNextFrame = new Runnable() {
        @Override
        public void run() {
            if (!mRunning || mFrames.length == 0) {
                return;
            }
            int index = mIndex;
            mImageView.setImageResource(mFrames[index]);
            mIndex = (index + 1) % mFrames.length;
            mHandler.postDelayed(this, mDuration);
            if (mOnAnimationFrameChangedListener != null) {
                mOnAnimationFrameChangedListener.onAnimationFrameChanged(index);
            }
        }
    };

    private FasterAnimationsContainer(ImageView imageView) {
        mImageView = imageView;
    }

    /**
     * One container for each ImageView, so a second call for the same view gets the same container
     * and its frames are replaced through addAllFrames.
     */
    public static FasterAnimationsContainer getInstance(ImageView imageView, Context context) {
        FasterAnimationsContainer container = sInstances.get(imageView);
        if (container == null) {
            container = new FasterAnimationsContainer(imageView);
            sInstances.put(imageView, container);
        }
        return container;
    }

    /**
     * Replaces the frames with the given drawable ids, each shown for duration ms, from the first.
     */
    public void addAllFrames(int[] frames, int duration) {
        mFrames = frames.clone();
        mDuration = duration;
        mIndex = 0;
    }

    public void start() {
        if (!mRunning) {
            mRunning = true;
            mHandler.post(mNextFrame);
        }
    }

    public void stop() {
        mRunning = false;
        mHandler.removeCallbacks(mNextFrame);
    }

    public void setOnAnimationFrameChangedListener(OnAnimationFrameChangedListener listener) {
        mOnAnimationFrameChangedListener = listener;
    }

    public interface OnAnimationFrameChangedListener {
        void onAnimationFrameChanged(int index);
    }
}
