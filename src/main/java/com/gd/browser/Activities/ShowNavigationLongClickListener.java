/*
 * Long-click listener that holds one MainActivity and passes each long click to the static
 * MainActivity.onShowNavigationLongClick.
 */
package com.gd.browser.Activities;

import android.view.View;

final class ShowNavigationLongClickListener implements View.OnLongClickListener {
    private final MainActivity activity;

    private ShowNavigationLongClickListener(MainActivity activity) {
        this.activity = activity;
    }

    public static View.OnLongClickListener create(MainActivity activity) {
        return new ShowNavigationLongClickListener(activity);
    }

    @Override
    public boolean onLongClick(View view) {
        // A true result tells Android the long click was handled.
        return MainActivity.onShowNavigationLongClick(this.activity, view);
    }
}
