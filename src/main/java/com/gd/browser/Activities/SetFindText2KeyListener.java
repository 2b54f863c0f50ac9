package com.gd.browser.Activities;

import android.view.KeyEvent;
import android.view.View;

final class SetFindText2KeyListener implements View.OnKeyListener {
    private final MainActivity activity;

    private SetFindText2KeyListener(MainActivity activity) {
        this.activity = activity;
    }

    public static View.OnKeyListener create(MainActivity activity) {
        return new SetFindText2KeyListener(activity);
    }

    /**
     * Key code and event pass through untouched. The handler's boolean decides whether the view
     * still gets the key.
     */
    @Override // android.view.View.OnKeyListener
    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        return MainActivity._lambda$setFindText$2(this.activity, view, keyCode, keyEvent);
    }
}
