package com.gd.browser.Activities;

import android.support.v7.app.AlertDialog;
import android.view.View;

/**
 * The activity, clearCache and dialog are fixed at creation, so every click sees the clearCache
 * value given to create.
 */
final class DeleteDialogOkClickListener implements View.OnClickListener {
    private final MainActivity activity;
    private final boolean clearCache;
    private final AlertDialog dialog;

    private DeleteDialogOkClickListener(MainActivity activity, boolean clearCache, AlertDialog alertDialog) {
        this.activity = activity;
        this.clearCache = clearCache;
        this.dialog = alertDialog;
    }

    public static View.OnClickListener create(MainActivity activity, boolean clearCache, AlertDialog alertDialog) {
        return new DeleteDialogOkClickListener(activity, clearCache, alertDialog);
    }

    @Override
    public void onClick(View view) {
        MainActivity.onDeleteDialogOk(this.activity, this.clearCache, this.dialog, view);
    }
}
