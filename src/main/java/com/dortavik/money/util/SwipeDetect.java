package com.dortavik.money.util;

import android.view.MotionEvent;
import android.view.View;

/**
 * Tells an upward swipe from a downward one on the view it listens to. An upward swipe counts
 * once the finger has gone up half the view's height. A downward swipe is reported with how far
 * the finger went down and how far it must go to count: half the view's width.
 */
public class SwipeDetect implements View.OnTouchListener {

    private float mStartX, mStartY;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mStartX = event.getRawX();
                mStartY = event.getRawY();
                return true;
            case MotionEvent.ACTION_UP:
                float distanceX = event.getRawX() - mStartX;
                float distanceY = event.getRawY() - mStartY;
                // A swipe that goes further sideways than up or down is neither.
                if (Math.abs(distanceY) > Math.abs(distanceX)) {
                    if (distanceY < 0 && -distanceY >= v.getHeight() / 2f) {
                        onSwipeTop();
                    } else if (distanceY > 0) {
                        onSwipeBottom(distanceY, v.getWidth() / 2f);
                    }
                }
                return true;
            default:
                return true;
        }
    }

    public void onSwipeTop() {
    }

    public void onSwipeBottom(float pos, float width) {
    }
}
