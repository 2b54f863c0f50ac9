package com.gd.browser.Activities;

import android.view.View;

/**
 * Click listener that passes the stored activity and the clicked view to
 * MainActivity._lambda$new$3.
 */
final class LambdaNew3ClickListener implements View.OnClickListener {
    private final MainActivity activity;

    private LambdaNew3ClickListener(MainActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(MainActivity activity) {
        return new LambdaNew3ClickListener(activity);
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        MainActivity._lambda$new$3(this.activity, view);
    }
}
