/*
 * Adapts the click callback to a static MainActivity handler. The private constructor leaves
 * create as the only way to build one, and the instance holds nothing but the activity reference.
 */
package com.gd.browser.Activities;

import android.view.View;

/**
 * Forwards each click, with the activity captured at creation, to
 * MainActivity.onRateUsDialogCancel.
 */
final class RateUsDialogCancelClickListener implements View.OnClickListener {
    private final MainActivity activity;

    private RateUsDialogCancelClickListener(MainActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(MainActivity activity) {
        return new RateUsDialogCancelClickListener(activity);
    }

    @Override
    public void onClick(View view) {
        MainActivity.onRateUsDialogCancel(this.activity, view);
    }
}
