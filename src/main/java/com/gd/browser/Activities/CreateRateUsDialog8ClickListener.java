package com.gd.browser.Activities;

import android.view.View;

/**
 * Forwards each click, with the activity captured at creation, to
 * MainActivity._lambda$createRateUsDialog$8.
 */
final class CreateRateUsDialog8ClickListener implements View.OnClickListener {
    private final MainActivity activity;

    private CreateRateUsDialog8ClickListener(MainActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(MainActivity activity) {
        return new CreateRateUsDialog8ClickListener(activity);
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        MainActivity._lambda$createRateUsDialog$8(this.activity, view);
    }
}
