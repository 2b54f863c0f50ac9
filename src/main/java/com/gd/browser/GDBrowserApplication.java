/*
 * Application subclass exposing one public, mutable Selector field, which is null until something
 * assigns it.
 */
package com.gd.browser;

import android.app.Application;

public class GDBrowserApplication extends Application {
    public Selector selector;
}
