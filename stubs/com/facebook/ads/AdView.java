/*
 * Stand-in for the ad network's banner. No ad network can be reached here, so the banner is an
 * empty view that shows nothing and loadAd only writes to the log.
 */
package com.facebook.ads;

import android.content.Context;
import android.util.Log;
import android.view.View;

public class AdView extends View implements Ad {

    private final String mPlacementId;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        mPlacementId = placementId;
    }

    public void loadAd() {
        Log.i("AdView", "no ad network here, banner " + mPlacementId + " stays empty");
    }
}
