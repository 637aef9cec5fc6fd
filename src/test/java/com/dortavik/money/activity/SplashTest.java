/*
 * Checks Splash: it plays splash_video from the app's raw resources, and when the video ends it
 * starts HomeActivity with the Animation and openedFromSplash extras and finishes. Its placeholder
 * is gone within 300 ms, and pausing and resuming the screen pauses and restarts the video.
 */
package com.dortavik.money.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.VideoView;

import com.dortavik.money.Host;
import com.dortavik.money.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @Test
    public void whenTheVideoEndsHomeOpensWithItsExtras() {
        // Robolectric does not play the video, so the test reads the video's URI and then calls
        // the completion listener itself.
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        VideoView video = splash.findViewById(R.id.video_splash);
        assertEquals("android.resource://" + splash.getPackageName() + "/" + R.raw.splash_video,
                shadowOf(video).getVideoURIString());

        shadowOf(video).getOnCompletionListener().onCompletion(null);

        // These two extras make HomeActivity zoom Play in and start the background music.
        Intent home = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(home.getBooleanExtra("Animation", false));
        assertTrue(home.getBooleanExtra("openedFromSplash", false));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void thePlaceholderFadesAndLeavingTheAppPausesTheVideoUntilComingBack() {
        ActivityController<Splash> splash = Robolectric.buildActivity(Splash.class).setup();
        View placeholder = splash.get().findViewById(R.id.placeholder);
        ShadowVideoView video = shadowOf((VideoView) splash.get().findViewById(R.id.video_splash));
        assertEquals(View.VISIBLE, placeholder.getVisibility());
        // The placeholder starts visible over the video and is gone once 300 ms have passed.
        Host.idle(300);
        assertEquals(View.GONE, placeholder.getVisibility());

        // ShadowVideoView records the last start or pause call, so its state shows what Splash did
        // at each lifecycle step.
        splash.pause();
        assertEquals(ShadowVideoView.PAUSE, video.getCurrentVideoState());
        splash.resume();
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
    }
}
