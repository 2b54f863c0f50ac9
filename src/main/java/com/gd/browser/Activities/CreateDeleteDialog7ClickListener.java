package com.gd.browser.Activities;

import android.support.v7.app.AlertDialog;
import android.view.View;

/**
 * Holds only the dialog, not an activity. Each click goes to
 * MainActivity._lambda$createDeleteDialog$7 with that dialog and the view.
 */
final class CreateDeleteDialog7ClickListener implements View.OnClickListener {
    private final AlertDialog dialog;

    private CreateDeleteDialog7ClickListener(AlertDialog alertDialog) {
        this.dialog = alertDialog;
    }

    public static View.OnClickListener create(AlertDialog alertDialog) {
        return new CreateDeleteDialog7ClickListener(alertDialog);
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        MainActivity._lambda$createDeleteDialog$7(this.dialog, view);
    }
}
