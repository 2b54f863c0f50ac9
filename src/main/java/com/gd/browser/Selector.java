package com.gd.browser;

import android.support.v7.app.AppCompatActivity;

/**
 * Hands the running MainActivity to the other screens through the application.
 */
public class Selector {

    private AppCompatActivity activity;

    public Selector(AppCompatActivity activity) {
        this.activity = activity;
    }

    public AppCompatActivity getActivity() {
        return activity;
    }
}
