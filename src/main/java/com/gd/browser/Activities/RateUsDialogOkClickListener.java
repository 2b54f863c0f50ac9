package com.gd.browser.Activities;

import android.view.View;

/**
 * Forwards each click, with the captured activity and the view, to
 * MainActivity.onRateUsDialogOk.
 */
final class RateUsDialogOkClickListener implements View.OnClickListener {
    private final MainActivity activity;

    private RateUsDialogOkClickListener(MainActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(MainActivity activity) {
        return new RateUsDialogOkClickListener(activity);
    }

    @Override
    public void onClick(View view) {
        MainActivity.onRateUsDialogOk(this.activity, view);
    }
}
