package com.gd.browser.Activities;

import android.view.View;

/**
 * Click listener that passes the stored activity and the clicked view to
 * MainActivity.onTabCloseClick.
 */
final class TabCloseClickListener implements View.OnClickListener {
    private final MainActivity activity;

    private TabCloseClickListener(MainActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(MainActivity activity) {
        return new TabCloseClickListener(activity);
    }

    @Override
    public void onClick(View view) {
        MainActivity.onTabCloseClick(this.activity, view);
    }
}
