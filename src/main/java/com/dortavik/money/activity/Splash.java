/*
 * Plays a bundled splash video in sensor landscape and then opens HomeActivity, either when the
 * video completes or at once if setting it up throws. A placeholder image covers the screen for
 * the first 300 ms and is then faded and hidden. onPause records the position of a playing video,
 * and onResume restarts it and seeks back to that position.
 */
package com.dortavik.money.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.VideoView;

import com.dortavik.money.R;

public class Splash extends Activity {

    private VideoView mVideoView;
    private ImageView mPlaceholder;
    private Animation mFadeOut;
    private int mDuration;
    private boolean mVideoPaused = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        setContentView(R.layout.activity_splash);
        mVideoView = (VideoView) findViewById(R.id.video_splash);
        mPlaceholder = (ImageView) findViewById(R.id.placeholder);
        mFadeOut = AnimationUtils.loadAnimation(this, R.anim.fade_out);

        // The URI is built from the package name and the video's resource id. If setting or starting
        // the video throws, the app goes straight to HomeActivity.
        try {
            Uri video = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.splash_video);
            mVideoView.setVideoURI(video);
            mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    jump();
                }
            });
            // This puts the video surface above the activity window.
            mVideoView.setZOrderOnTop(true);
            mVideoView.start();
        } catch (Exception e) {
            jump();
        }

        Handler viewHandler = new Handler();
        viewHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPlaceholder.startAnimation(mFadeOut);
                mPlaceholder.setVisibility(View.GONE);
            }
        }, 300);
    }

    private void jump() {
        // isFinishing is true once the first call has run finish(), so any later call starts
        // nothing.
        if (!isFinishing()) {
            Intent i = new Intent(this, HomeActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            // Both extras are set to true for HomeActivity.
            i.putExtra("Animation", true);
            i.putExtra("openedFromSplash", true);
            startActivity(i);
            overridePendingTransition(0, 0);
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only a video that is playing gets a saved position. mVideoPaused stays true after that,
        // so every later resume restarts the video.
        if (mVideoView != null && mVideoView.isPlaying()) {
            mVideoPaused = true;
            mVideoView.pause();
            mDuration = mVideoView.getCurrentPosition();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The video is started and then sought to the position saved in onPause.
        if (mVideoPaused) {
            mVideoView.start();
            mVideoView.seekTo(mDuration);
        }
    }
}
