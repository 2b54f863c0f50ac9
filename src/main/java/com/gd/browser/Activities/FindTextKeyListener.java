/*
 * Key listener that holds one MainActivity and forwards every key event to the static
 * MainActivity.onFindTextKey.
 */
package com.gd.browser.Activities;

import android.view.KeyEvent;
import android.view.View;

final class FindTextKeyListener implements View.OnKeyListener {
    private final MainActivity activity;

    private FindTextKeyListener(MainActivity activity) {
        this.activity = activity;
    }

    public static View.OnKeyListener create(MainActivity activity) {
        return new FindTextKeyListener(activity);
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        // Its result tells Android whether the key event was consumed.
        return MainActivity.onFindTextKey(this.activity, view, keyCode, keyEvent);
    }
}
