package com.gd.browser.Activities;

import android.support.v7.app.AlertDialog;
import android.view.View;

/**
 * Holds only the dialog, not an activity. Each click goes to
 * MainActivity.onDeleteDialogCancel with that dialog and the view.
 */
final class DeleteDialogCancelClickListener implements View.OnClickListener {
    private final AlertDialog dialog;

    private DeleteDialogCancelClickListener(AlertDialog alertDialog) {
        this.dialog = alertDialog;
    }

    public static View.OnClickListener create(AlertDialog alertDialog) {
        return new DeleteDialogCancelClickListener(alertDialog);
    }

    @Override
    public void onClick(View view) {
        MainActivity.onDeleteDialogCancel(this.dialog, view);
    }
}
