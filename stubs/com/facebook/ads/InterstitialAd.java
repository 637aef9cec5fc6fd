/*
 * Stand-in for the ad network's full-screen ad. No ad network can be reached here, so loadAd
 * answers, on the main thread, through the listener's onError; show has nothing to show. A
 * destroyed ad has no listener left, so it answers nothing.
 */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {

    private final String mPlacementId;
    private InterstitialAdListener mListener;

    public InterstitialAd(Context context, String placementId) {
        mPlacementId = placementId;
    }

    public void setAdListener(InterstitialAdListener listener) {
        mListener = listener;
    }

    public void loadAd() {
        final InterstitialAdListener listener = mListener;
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(InterstitialAd.this, new AdError("No ad network: no ad for " + mPlacementId));
                }
            });
        }
    }

    public void show() {
    }

    public void destroy() {
        mListener = null;
    }
}
