package com.gd.browser;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.WebView;

import com.gd.browser.Activities.MainActivity;
import com.gd.browser.Fragmnets.Page;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.time.Duration;

/** Starts the browser as Android does and plays the parts of the user and the web engine. */
@RunWith(RobolectricTestRunner.class)
public abstract class BrowserTest {
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    protected static Intent launcher() {
        return RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.gd.browser");
    }

    protected MainActivity start() {
        return start(launcher());
    }

    protected MainActivity start(Intent intent) {
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
        idle();
        return activity;
    }

    /** Pauses and ends the running browser, as leaving it does. */
    protected void stop() {
        controller.pause().stop().destroy();
        controller = null;
    }

    @After
    public void tearDown() {
        if (controller != null) {
            stop();
        }
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    protected View view(int id) {
        return activity.findViewById(id);
    }

    protected void click(int id) {
        click(view(id));
    }

    protected static void click(View view) {
        view.performClick();
        idle();
    }

    /** Holds a finger on the view until the long press fires, then lifts it. */
    protected static void longPress(View view) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + ViewConfiguration.getTapTimeout() + 100));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        idle();
    }

    protected Page page() {
        return activity.pages.get(activity.CurrentTab);
    }

    protected WebView web() {
        return page().getWebView();
    }

    protected ShadowWebView engine() {
        return shadowOf(web());
    }

    /** Types into the address bar and presses Enter. */
    protected void enter(String text) {
        activity.searchField.requestFocus();
        activity.searchField.setText(text);
        activity.searchField.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        idle();
    }

    /** The engine finishes loading the page it was given. */
    protected void finishLoading() {
        engine().getWebViewClient().onPageFinished(web(), web().getUrl());
        idle();
    }

    /** A small PNG image as a data: URI, as a page may hold one. */
    protected static String pngDataUri() {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        return "data:image/png;base64," + Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP);
    }
}
