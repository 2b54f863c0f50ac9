package com.gd.browser.Activities;

import android.view.View;

/**
 * Click listener bound to one activity. Every click is handed to
 * MainActivity.onFreePremiumDialogOk unchanged.
 */
final class FreePremiumDialogOkClickListener implements View.OnClickListener {
    private final MainActivity activity;

    private FreePremiumDialogOkClickListener(MainActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(MainActivity activity) {
        return new FreePremiumDialogOkClickListener(activity);
    }

    @Override
    public void onClick(View view) {
        MainActivity.onFreePremiumDialogOk(this.activity, view);
    }
}
