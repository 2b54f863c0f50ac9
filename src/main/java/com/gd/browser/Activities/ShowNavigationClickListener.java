package com.gd.browser.Activities;

import android.view.View;

/**
 * Click listener that passes the stored activity and the clicked view to
 * MainActivity.onShowNavigationClick.
 */
final class ShowNavigationClickListener implements View.OnClickListener {
    private final MainActivity activity;

    private ShowNavigationClickListener(MainActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(MainActivity activity) {
        return new ShowNavigationClickListener(activity);
    }

    @Override
    public void onClick(View view) {
        MainActivity.onShowNavigationClick(this.activity, view);
    }
}
