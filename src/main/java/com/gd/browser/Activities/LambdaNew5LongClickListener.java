package com.gd.browser.Activities;

import android.view.View;

final class LambdaNew5LongClickListener implements View.OnLongClickListener {
    private final MainActivity activity;

    private LambdaNew5LongClickListener(MainActivity activity) {
        this.activity = activity;
    }

    public static View.OnLongClickListener create(MainActivity activity) {
        return new LambdaNew5LongClickListener(activity);
    }

    /**
     * Returns the handler's result. True marks the long click as consumed, so no ordinary click
     * follows.
     */
    @Override // android.view.View.OnLongClickListener
    public boolean onLongClick(View view) {
        return MainActivity._lambda$new$5(this.activity, view);
    }
}
