package com.gd.browser.Activities;

import android.view.View;

/**
 * Click listener that passes the stored activity and the clicked view to
 * MainActivity._lambda$new$4.
 */
final class LambdaNew4ClickListener implements View.OnClickListener {
    private final MainActivity activity;

    private LambdaNew4ClickListener(MainActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(MainActivity activity) {
        return new LambdaNew4ClickListener(activity);
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        MainActivity._lambda$new$4(this.activity, view);
    }
}
