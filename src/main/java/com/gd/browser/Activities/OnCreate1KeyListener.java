package com.gd.browser.Activities;

import android.view.KeyEvent;
import android.view.View;

final class OnCreate1KeyListener implements View.OnKeyListener {
    private final MainActivity activity;

    private OnCreate1KeyListener(MainActivity activity) {
        this.activity = activity;
    }

    public static View.OnKeyListener create(MainActivity activity) {
        return new OnCreate1KeyListener(activity);
    }

    /**
     * The handler decides whether the key is consumed. False lets the view process the key itself.
     */
    @Override // android.view.View.OnKeyListener
    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        return MainActivity._lambda$onCreate$1(this.activity, view, keyCode, keyEvent);
    }
}
