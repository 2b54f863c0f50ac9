/*
 * Key listener that holds one MainActivity and forwards every key event to the static
 * MainActivity.onSearchFieldKey.
 */
package com.gd.browser.Activities;

import android.view.KeyEvent;
import android.view.View;

final class SearchFieldKeyListener implements View.OnKeyListener {
    private final MainActivity activity;

    private SearchFieldKeyListener(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * The private constructor makes this factory the only way to build one.
     */
    public static View.OnKeyListener create(MainActivity activity) {
        return new SearchFieldKeyListener(activity);
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        return MainActivity.onSearchFieldKey(this.activity, view, keyCode, keyEvent);
    }
}
