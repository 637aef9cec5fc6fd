package com.dortavik.money.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.dortavik.money.R;
import com.dortavik.money.util.CommonMethods;

/**
 * Home screen. Opened from the splash it zooms the Play control in and starts the background
 * music; the menu's home button brings it back without either. Play opens IntroScreenActivity.
 */
public class HomeActivity extends Activity implements View.OnClickListener {

    private boolean isOnPaused = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonMethods.mActivityCalling = false;
        setContentView(R.layout.activity_home);
        View play = findViewById(R.id.ivPlay);
        play.setOnClickListener(this);
        Intent intent = getIntent();
        if (intent.getBooleanExtra("Animation", false)) {
            YoYo.with(Techniques.ZoomIn).duration(700).playOn(play);
        }
        if (intent.getBooleanExtra("openedFromSplash", false)) {
            CommonMethods.backgroundMusic(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ivPlay) {
            // Keeps onPause from pausing the background music during the switch.
            CommonMethods.mActivityCalling = true;
            startActivity(new Intent(this, IntroScreenActivity.class));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (!CommonMethods.mActivityCalling) {
            CommonMethods.pauseBgmPlayer();
        }
        isOnPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isOnPaused) {
            CommonMethods.resumeBgmPlayer(this);
        }
        isOnPaused = false;
    }
}
