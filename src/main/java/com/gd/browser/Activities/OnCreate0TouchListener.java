package com.gd.browser.Activities;

import android.view.MotionEvent;
import android.view.View;

final class OnCreate0TouchListener implements View.OnTouchListener {
    private final MainActivity activity;

    private OnCreate0TouchListener(MainActivity activity) {
        this.activity = activity;
    }

    public static View.OnTouchListener create(MainActivity activity) {
        return new OnCreate0TouchListener(activity);
    }

    /**
     * Returning true consumes the touch, and the view's own touch handling is then skipped.
     */
    @Override // android.view.View.OnTouchListener
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return MainActivity._lambda$onCreate$0(this.activity, view, motionEvent);
    }
}
