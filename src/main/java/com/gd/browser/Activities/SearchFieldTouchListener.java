/*
 * Touch listener that holds one MainActivity and forwards every motion event to the static
 * MainActivity.onSearchFieldTouch.
 */
package com.gd.browser.Activities;

import android.view.MotionEvent;
import android.view.View;

final class SearchFieldTouchListener implements View.OnTouchListener {
    private final MainActivity activity;

    private SearchFieldTouchListener(MainActivity activity) {
        this.activity = activity;
    }

    public static View.OnTouchListener create(MainActivity activity) {
        return new SearchFieldTouchListener(activity);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // A true result consumes the touch and keeps the view's own onTouchEvent from running.
        return MainActivity.onSearchFieldTouch(this.activity, view, motionEvent);
    }
}
