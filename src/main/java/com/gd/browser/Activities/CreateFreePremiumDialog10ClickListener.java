package com.gd.browser.Activities;

import android.view.View;

/**
 * Click listener bound to one activity. Every click is handed to
 * MainActivity._lambda$createFreePremiumDialog$10 unchanged.
 */
final class CreateFreePremiumDialog10ClickListener implements View.OnClickListener {
    private final MainActivity activity;

    private CreateFreePremiumDialog10ClickListener(MainActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(MainActivity activity) {
        return new CreateFreePremiumDialog10ClickListener(activity);
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        MainActivity._lambda$createFreePremiumDialog$10(this.activity, view);
    }
}
