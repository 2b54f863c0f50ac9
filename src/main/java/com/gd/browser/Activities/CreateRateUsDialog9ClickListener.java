package com.gd.browser.Activities;

import android.view.View;

/**
 * Forwards each click, with the captured activity and the view, to
 * MainActivity._lambda$createRateUsDialog$9.
 */
final class CreateRateUsDialog9ClickListener implements View.OnClickListener {
    private final MainActivity activity;

    private CreateRateUsDialog9ClickListener(MainActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(MainActivity activity) {
        return new CreateRateUsDialog9ClickListener(activity);
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        MainActivity._lambda$createRateUsDialog$9(this.activity, view);
    }
}
