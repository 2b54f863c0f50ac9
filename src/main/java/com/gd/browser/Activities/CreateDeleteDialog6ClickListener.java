package com.gd.browser.Activities;

import android.support.v7.app.AlertDialog;
import android.view.View;

/**
 * The activity, flag and dialog are fixed at creation, so every click sees the flag value given to
 * create.
 */
final class CreateDeleteDialog6ClickListener implements View.OnClickListener {
    private final MainActivity activity;
    private final boolean flag;
    private final AlertDialog dialog;

    private CreateDeleteDialog6ClickListener(MainActivity activity, boolean flag, AlertDialog alertDialog) {
        this.activity = activity;
        this.flag = flag;
        this.dialog = alertDialog;
    }

    public static View.OnClickListener create(MainActivity activity, boolean flag, AlertDialog alertDialog) {
        return new CreateDeleteDialog6ClickListener(activity, flag, alertDialog);
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        MainActivity._lambda$createDeleteDialog$6(this.activity, this.flag, this.dialog, view);
    }
}
