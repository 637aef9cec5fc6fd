/*
 * Static helpers shared by the screens: fragment and activity switching, one SharedPreferences
 * store accessed through type codes, two shared MediaPlayers, view-tree cleanup, a pulse
 * animation, ads and analytics. Sound state lives in static fields, so every caller works on the
 * same players: setSound reuses or creates the clip player, stopMediaPlayer releases and nulls it,
 * and pauseBgmPlayer stores the music position that resumeBgmPlayer seeks back to. Playback is
 * gated by boolean preferences such as Music, and a missing key reads as false.
 */
package com.dortavik.money.util;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortavik.money.R;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;

public class CommonMethods {
    /**
     * Type codes passed to storeValuetoPreference and getValueFromPreference; each one selects a
     * single SharedPreferences setter or getter.
     */
    public static final int BOOLEAN_PREFERENCE = 3;
    public static final int INT_PREFERENCE = 2;
    /**
     * Clip player shared by all screens; it is null after stopMediaPlayer, so code that uses it
     * directly must run after setSound.
     */
    public static MediaPlayer mMediaPlayer;
    public static MediaPlayer mBgmMediaPlayer;
    public static Boolean mAfterCompletedLevel = true;
    public static Boolean OnceResetDialogVisible = false;
    public static int SpinningWheelTime = 0, CandyShopTime = 0, GiantWheelTime = 0, OctoFoodStallTime = 0, BowlingShopTime = 0;
    /**
     * Fragments set this false when their view is created and true just before navigating, and
     * their onPause reads it.
     */
    public static Boolean mActivityCalling = true;
    private static final String STORAGE_NAME = "ApplicationPrefs";
    private static final int STRING_PREFERENCE = 1;
    private static final int ARRAY_LIST_PREFERENCE = 4;
    private static final int LONG_PREFERENCE = 5;
    private static Typeface mTypeface;
    /**
     * Background music position in milliseconds, saved by pauseBgmPlayer.
     */
    private static int currentDuration;
    private static ScaleAnimation mScaleAnimation;


    public static void switchFragment(Activity context, Fragment mFragment, String TAG) {
        // Replaces whatever the container holds and tags the new fragment; commit() only schedules
        // the transaction, so the swap happens after this returns.
        context.getFragmentManager().beginTransaction().replace(R.id.flFragmentContainer, mFragment, TAG).commit();
    }

    public static void switchActivity(Activity context, Class myclass) {
        Intent intent = new Intent(context, myclass);
        context.startActivity(intent);
        // Finishes the caller so it does not stay beneath the new activity.
        context.finish();
    }

    public static void resetCoinUsage(Activity activity, String keyName, int length) {
        // Writes false under keyName plus each index below length; for example, keyName coin with
        // length 3 clears coin0, coin1 and coin2, each in its own apply.
        for (int i = 0; i < length; i++) {
            CommonMethods.storeValuetoPreference(activity, CommonMethods.BOOLEAN_PREFERENCE, keyName + i, false);
        }
    }


    public static void storeValuetoPreference(Context context, int preference, String key, Object value) {
        SharedPreferences sharedPreference = context.getSharedPreferences(STORAGE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreference.edit();
        // The casts unbox the value, so a value of the wrong type for the code throws
        // ClassCastException; an unknown code writes nothing but still applies.
        if (preference == STRING_PREFERENCE) {
            edit.putString(key, (String) value);
        }
        if (preference == INT_PREFERENCE) {
            edit.putInt(key, (int) value);
        }
        if (preference == BOOLEAN_PREFERENCE) {
            edit.putBoolean(key, (boolean) value);
        }
        if (preference == ARRAY_LIST_PREFERENCE) {
            // Array-list values arrive as a String the caller has already built.
            edit.putString(key, (String) value);
        }
        if (preference == LONG_PREFERENCE) {
            edit.putLong(key, (long) value);
        }

        // apply() updates the in-memory values at once and writes to disk in the background.
        edit.apply();
    }

    public static Object getValueFromPreference(Context context, int preference, String key) {
        Object returnObject = null;
        SharedPreferences sharedPreference = context.getSharedPreferences(STORAGE_NAME, Context.MODE_PRIVATE);

        // Missing keys give an empty string, 0, false or 0L; the array-list code and unknown codes
        // match no branch and return null.
        if (preference == STRING_PREFERENCE) {
            returnObject = sharedPreference.getString(key, "");
        } else if (preference == INT_PREFERENCE) {
            returnObject = sharedPreference.getInt(key, 0);
        } else if (preference == BOOLEAN_PREFERENCE) {
            returnObject = sharedPreference.getBoolean(key, false);
        } else if (preference == LONG_PREFERENCE) {
            returnObject = sharedPreference.getLong(key, 0);
        }
        return returnObject;
    }

    /**
     * Each key is String.valueOf of the view's tag, so an untagged view writes under "null".
     * coinArray must be at least as long as CoinsStatus, and a null status throws on
     * unboxing.
     */
    public static void storePreferenceForUsedCoins(Context contexts, ImageView[] coinArray, Boolean[] CoinsStatus) {
        for (int i = 0; i < CoinsStatus.length; i++) {
            // Both branches write the status itself, so each tag key ends up holding its coin's
            // current status.
            if (CoinsStatus[i]) {
                CommonMethods.storeValuetoPreference(contexts, CommonMethods.BOOLEAN_PREFERENCE, String.valueOf(coinArray[i].getTag()), true);
            } else {
                CommonMethods.storeValuetoPreference(contexts, CommonMethods.BOOLEAN_PREFERENCE, String.valueOf(coinArray[i].getTag()), false);
            }
        }

    }


    public static void loadSequenceImages(Context context, int[] SequenceRes, String name) {
        for (int i = 0; i < SequenceRes.length; i++) {
            String fnm = name + i;
            String PACKAGE_NAME = context.getPackageName(); //package Name;

            // Index i gets the id of drawable name plus i; getIdentifier returns 0 when no such
            // drawable exists.
            SequenceRes[i] = context.getResources().getIdentifier(PACKAGE_NAME + ":drawable/" + fnm, null, null);
        }

    }

    /**
     * Builds a frame list that runs forward and then backward without repeating the last frame at
     * the turn; SequenceRes needs at least 2 × length − 1 slots.
     */
    public static void loadSequenceImagesReverse(Context context, int[]
            SequenceRes, String name, int length) {
        for (int i = 0; i < length; i++) {
            String fnm = name + i;
            Log.d("ContentValues", "name :" + i);
            String PACKAGE_NAME = context.getPackageName(); //package Name;

            SequenceRes[i] = context.getResources().getIdentifier(PACKAGE_NAME + ":drawable/" + fnm, null, null);
            if (i == length - 1) {
                // On the last forward step, slot length−1+j gets frame length−1−j; for length 30,
                // slot 30 gets name28 and slot 58 gets name0.
                for (int j = 1; j < length; j++) {
                    String fnmi = name + (length - 1 - j);

                    Log.d("ContentValues", "name index pos :" + (length + j) + ":name reverse:" + (length - 1 - j));
                    SequenceRes[(length - 1) + j] = context.getResources().getIdentifier(PACKAGE_NAME + ":drawable/" + fnmi, null, null);
                }
            }

        }
    }

    public static void setSound(int musicName, Activity activity, String soundPreKey) {
        try {
            if (mMediaPlayer != null) {
                // reset() returns the existing player to its idle state so a new data source can
                // be set on it.
                mMediaPlayer.reset();
            } else {
                mMediaPlayer = new MediaPlayer();
            }
            mMediaPlayer.setDataSource(activity, Uri.parse("android.resource://" + activity.getPackageName() + "/" + musicName));
            // Prepares synchronously, so this call blocks until the clip is ready.
            mMediaPlayer.prepare();
            // A disabled sound preference mutes the clip rather than skipping it, so the clip
            // still runs to completion and fires any completion listener a caller attaches.
            if (checkPreference(activity, soundPreKey)) {
                mMediaPlayer.setVolume(1f, 1f);
            } else {
                mMediaPlayer.setVolume(0f, 0f);
            }
            mMediaPlayer.start();
        } catch (Exception e) {
            // Failures are only printed, so mMediaPlayer may be left non-null but not playing.
            e.printStackTrace();
        }
    }

    public static void backgroundMusic(Activity activity) {
        // Music starts only when the Music preference is true; otherwise any existing player is
        // left as it is.
        boolean booleanValue = checkPreference(activity, "Music");
        try {
            if (booleanValue) {
                if (mBgmMediaPlayer != null) {
                    mBgmMediaPlayer.reset();
                } else {
                    mBgmMediaPlayer = new MediaPlayer();
                }
                mBgmMediaPlayer.setDataSource(activity, Uri.parse("android.resource://" + activity.getPackageName() + "/" + R.raw.background_music));
                mBgmMediaPlayer.prepare();
                mBgmMediaPlayer.start();
                mBgmMediaPlayer.setVolume(0.3f, 0.3f);
                mBgmMediaPlayer.setLooping(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void stopMediaPlayer() {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            // Nulling the field lets later null checks and setSound tell that no player exists.
            mMediaPlayer = null;
        }
    }

    public static void pauseBgmPlayer() {
        if (mBgmMediaPlayer != null) {
            mBgmMediaPlayer.pause();
            // Saves the position that resumeBgmPlayer seeks back to.
            currentDuration = mBgmMediaPlayer.getCurrentPosition();
        }
    }

    public static void resumeBgmPlayer(Activity activity) {
        // Seeks to the position from the last pauseBgmPlayer, or to 0 if none has been saved.
        if (checkPreference(activity, "Music") && mBgmMediaPlayer != null) {
            mBgmMediaPlayer.seekTo(currentDuration);
            mBgmMediaPlayer.start();
        }
    }

    public static void stopBgmPlayer() {
        if (mBgmMediaPlayer != null) {
            // Stops without releasing; backgroundMusic resets this player before giving it a new
            // source.
            mBgmMediaPlayer.stop();
        }
    }

    public static int getPausePostion() {
        // A local variable, separate from the static music position; pausing the clip is a side
        // effect of reading its position.
        int currentDuration = 0;
        if (mMediaPlayer != null) {
            mMediaPlayer.pause();
            currentDuration = mMediaPlayer.getCurrentPosition();
        }
        return currentDuration;
    }

    public static Boolean checkPreference(Context context, String pre) {
        // The cast comes from the boolean branch, and a missing key yields false.
        return (Boolean) CommonMethods.getValueFromPreference(context, BOOLEAN_PREFERENCE, pre);
    }

    public static void overrideFonts(final Context context, final View v) {
        if (mTypeface == null) {
            // Loaded once and cached in a static field for all later calls.
            mTypeface = Typeface.createFromAsset(context.getAssets(), "longdon.TTF");
        }
        try {
            // Walks the tree depth-first; a TextView subclass such as a Button also gets the
            // typeface.
            if (v instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) v;
                for (int i = 0; i < vg.getChildCount(); i++) {
                    View child = vg.getChildAt(i);
                    overrideFonts(context, child);
                }
            } else if (v instanceof TextView) {
                ((TextView) v).setTypeface(mTypeface);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void blinkAnimation(View view) {

        // Scales from 100% to 110% around the view's centre and back, 600 ms each way, repeating
        // until cleared; each call builds a new animation.
        ScaleAnimation mScaleAnimation = new ScaleAnimation(
                1, 1.1f, 1, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mScaleAnimation.setInterpolator(new LinearInterpolator());
        mScaleAnimation.setRepeatMode(Animation.REVERSE);
        mScaleAnimation.setRepeatCount(Animation.INFINITE);
        mScaleAnimation.setDuration(600);
        view.startAnimation(mScaleAnimation);

    }


    public static void clearFragmentCache(View view) {
        unbindDrawables(view);
        // Requests a collection once the drawables are detached.
        System.gc();
    }

    private static void unbindDrawables(View view) {
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);

        }
        if (view instanceof ViewGroup) {
            // Children are processed before removeAllViews detaches them from this group.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }
            ((ViewGroup) view).removeAllViews();
        }
    }

    private static void clearBitMap(ImageView... images) {
        // Detaches each image drawable's callback; a failure on one image is printed and the loop
        // moves on.
        for (ImageView image : images) {
            try {
                Drawable mBitmap = image.getDrawable();
                if (mBitmap != null) {
                    mBitmap.setCallback(null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void clearImageDrawable(View view) {
        // An ImageView is not a ViewGroup, so at most one of these branches runs for a given view.
        if (view instanceof ImageView) {
            clearBitMap((ImageView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                clearImageDrawable(((ViewGroup) view).getChildAt(i));
            }
            ((ViewGroup) view).removeAllViews();
        }
    }

    public static void showAdd(Activity activity, RelativeLayout relativeLayout) {
        // The banner placement id comes from a string resource, and the view is added to the
        // container before loading.
        AdView adView = new AdView(activity, activity.getString(R.string.facebook_add_id), AdSize.BANNER_320_50);
        relativeLayout.addView(adView);
        AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH");
        adView.loadAd();
    }

    public static void setLogEvent(FirebaseAnalytics firebaseAnalytics, String tag, String activityName, int id) {
        Bundle bundle = new Bundle();
        // The event is named by tag and carries id as item-id text and activityName as item name.
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, String.valueOf(id));
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, activityName);
        firebaseAnalytics.logEvent(tag, bundle);
    }
}
