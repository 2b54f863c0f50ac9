/*
 * Robolectric tests for moving around the browser: the address bar turning input into a URL or a
 * search, predictions, back, forward, reload and home, find on page, screen modes, video full
 * screen, orientation layouts and the back key. They act through views or call WebView callbacks
 * directly, then check the shadowed WebView's record of loads and calls. Pairs of stop and start
 * calls check which modes and positions survive a restart.
 */
package com.gd.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.res.Configuration;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;

import com.gd.browser.DataModels.Bookmark;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Address bar, predictions, page controls, find on page, screen modes and the back key. */
public class NavigationTest extends BrowserTest {

    @Test
    public void addressBarLoadsUrlAddsHttpsOrSearches() {
        start();
        // Input that has a scheme must load unchanged and make the web view visible.
        enter("http://example.com/a");
        assertEquals("http://example.com/a", engine().getLastLoadedUrl());
        assertEquals(View.VISIBLE, web().getVisibility());
        enter("example.org");
        assertEquals("https://example.org", engine().getLastLoadedUrl());
        enter("cats");
        assertEquals("https://www.google.com/search?q=cats", engine().getLastLoadedUrl());
    }

    @Test
    public void addressBarSearchesWithChosenEngine() {
        start();
        // The engine is switched between two entries, so each query must use the engine current at
        // that moment: Yandex builds /search/?text= and Bing builds /search?q=.
        activity.settingsManager.setSearchSystem(activity, "Yandex");
        enter("cats");
        assertEquals("https://yandex.com/search/?text=cats", engine().getLastLoadedUrl());
        activity.settingsManager.setSearchSystem(activity, "Bing");
        enter("dogs");
        assertEquals("https://www.bing.com/search?q=dogs", engine().getLastLoadedUrl());
    }

    private void touchAndType(String text) {
        activity.searchField.requestFocus();
        // The touch goes through the field's touch listener as a real tap would. The text change
        // and an idle then let the predictions update.
        activity.searchField.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        activity.searchField.setText(text);
        idle();
    }

    @Test
    public void predictionsShowWhileTypingAndOpenOnTap() {
        start();
        activity.bookmarkManager.Add(new Bookmark("Example docs", "https://docs.example/"));
        touchAndType("docs");
        // A translation of 0 means the prediction panel has slid fully into view, and the single
        // bookmark matching docs must be the only suggestion.
        assertEquals(0f, view(R.id.predictionLayout).getTranslationY(), 0);
        RecyclerView list = (RecyclerView) view(R.id.predictionRecycler);
        assertEquals(1, list.getAdapter().getItemCount());
        click(list.getChildAt(0));
        assertEquals("https://docs.example/", engine().getLastLoadedUrl());
    }

    @Test
    public void predictionsStayHiddenWhenTurnedOff() {
        start();
        activity.settingsManager.setShowPredictions(activity, false);
        activity.bookmarkManager.Add(new Bookmark("Example docs", "https://docs.example/"));
        touchAndType("docs");
        // With predictions off, the panel must stay shifted above its place (negative translation)
        // and the manager must hold no predictions.
        assertTrue(view(R.id.predictionLayout).getTranslationY() < 0);
        assertEquals(0, activity.predictionManager.getPredictions().size());
    }

    @Test
    public void backForwardHomeAndReload() {
        start();
        enter("https://a.example/");
        // Two entries pushed into the shadow's history give back and forward something to act on,
        // and the shadow counts each call.
        engine().pushEntryToHistory("https://a.example/");
        engine().pushEntryToHistory("https://b.example/");
        click(R.id.back);
        assertEquals(1, engine().getGoBackInvocations());
        click(R.id.forward);
        assertEquals(1, engine().getGoForwardInvocations());
        click(R.id.cancelrefresh);
        assertEquals(1, engine().getReloadInvocations());
        // Home must hide the web view, show the empty-favorites notice and clear the address bar.
        click(R.id.home);
        assertEquals(View.GONE, web().getVisibility());
        assertEquals(View.VISIBLE, page().getView().findViewById(R.id.Nofavorites).getVisibility());
        assertEquals("", activity.searchField.getText().toString());
    }

    @Test
    public void findOnPageCountsAndScrolls() {
        start();
        // Find on page with no page loaded must only show the EnterWebpage toast.
        click(R.id.FindOnPage);
        assertEquals(activity.getString(R.string.EnterWebpage), ShadowToast.getTextOfLatestToast());
        enter("https://a.example/");
        click(R.id.FindOnPage);
        assertEquals(0f, view(R.id.FindTextLAyout).getTranslationY(), 0);
        EditText find = (EditText) view(R.id.FindText);
        find.setText("word");
        find.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // The listener the app registered is read from the WebView's mFindListener wrapper,
        // through its mUserFindListener field, and is then called with a made-up result.
        Object distributor = ReflectionHelpers.getField(web(), "mFindListener");
        WebView.FindListener findListener = ReflectionHelpers.getField(distributor, "mUserFindListener");
        // Match index 1 of 3 must show as 2/3, so the shown position is the zero-based index plus
        // one.
        findListener.onFindResultReceived(1, 3, true);
        assertEquals("2/3", activity.findCountText.getText().toString());
        click(R.id.FindNext);
        web().scrollTo(0, 500);
        // Scroll up must return the page to the top from a scroll position of 500.
        click(R.id.scrollUp);
        assertEquals(0, web().getScrollY());
    }

    @Test
    public void screenModesAreRememberedAcrossStarts() {
        start();
        enter("https://a.example/");
        click(R.id.Fullscreen);
        click(R.id.HideNavigation);
        click(R.id.DesktopMode);
        // Desktop mode must switch to a user agent naming Macintosh, and hidden navigation must
        // hide the top controls.
        assertTrue(web().getSettings().getUserAgentString().contains("Macintosh"));
        assertEquals(View.GONE, view(R.id.topControls).getVisibility());
        stop();
        start();
        // After the restart all three modes must be back on, and the window must carry the
        // full-screen flag.
        assertTrue(activity.FullscreenMode && activity.NavigationHiddenMode && activity.Desktop);
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals(View.VISIBLE, activity.showNavigation.getVisibility());
        // The floating show-navigation button must be visible, and tapping it must bring the top
        // controls back.
        click(activity.showNavigation);
        assertEquals(View.VISIBLE, view(R.id.topControls).getVisibility());
    }

    @Test
    public void floatingButtonIsDraggedAndKeepsItsPlace() {
        start();
        click(R.id.HideNavigation);
        // A long press on the floating button starts a drag. The activity's onTouchEvent must then
        // move the button to 100,150, and the release ends the drag.
        activity.showNavigation.performLongClick();
        long now = SystemClock.uptimeMillis();
        activity.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 100, 150, 0));
        activity.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, 150, 0));
        idle();
        stop();
        start();
        // The restarted activity must place the button at the same 100,150, so the drop position
        // has to be stored.
        assertEquals(100f, activity.showNavigation.getX(), 0);
        assertEquals(150f, activity.showNavigation.getY(), 0);
    }

    @Test
    public void videoFullScreenShowsAndHidesCustomView() {
        start();
        enter("https://video.example/");
        WebChromeClient chrome = engine().getWebChromeClient();
        View video = new View(activity);
        boolean[] hidden = {false};
        // Showing the custom view must put the video into videoLayout and hide the main layout.
        chrome.onShowCustomView(video, () -> hidden[0] = true);
        assertEquals(View.VISIBLE, view(R.id.videoLayout).getVisibility());
        assertEquals(View.GONE, view(R.id.mainRelativeLayout).getVisibility());
        assertEquals(video.getParent(), view(R.id.videoLayout));
        // Hiding it must call the callback that was passed at show time and restore both layouts.
        chrome.onHideCustomView();
        assertTrue(hidden[0]);
        assertEquals(View.GONE, view(R.id.videoLayout).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.mainRelativeLayout).getVisibility());
    }

    @Test
    public void layoutFollowsOrientation() {
        start();
        // A qualifier switch followed by a configuration change must apply the landscape layout,
        // where the add-tab button's left padding is 12 dp.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange(new Configuration(RuntimeEnvironment.getApplication().getResources().getConfiguration()));
        assertEquals(activity.DPtoPX(activity, 12), view(R.id.addTab).getPaddingLeft());
        // Back in portrait the same padding must be 5 dp.
        RuntimeEnvironment.setQualifiers("+port");
        controller.configurationChange(new Configuration(RuntimeEnvironment.getApplication().getResources().getConfiguration()));
        assertEquals(activity.DPtoPX(activity, 5), view(R.id.addTab).getPaddingLeft());
    }

    @Test
    public void backKeyClosesPanelsThenGoesBackThenHomeThenCloses() {
        start();
        enter("https://a.example/");
        click(R.id.menu);
        // Back first closes the open menu panel, which leaves it translated below its shown place.
        activity.onBackPressed();
        idle();
        assertTrue(view(R.id.settings_layout).getTranslationY() > 0);
        // The WebView can now go back, so once the focus is cleared the next press must go back
        // one step.
        engine().setCanGoBack(true);
        activity.onBackPressed(); // the address bar has the focus: this press clears it
        activity.onBackPressed();
        assertEquals(1, engine().getGoBackInvocations());
        engine().setCanGoBack(false);
        // With no history left, back must go home and hide the web view.
        activity.onBackPressed();
        assertEquals(View.GONE, web().getVisibility());
        click(R.id.addTab);
        // With a second tab open, back must close that tab without finishing. Once a single home
        // tab remains, back must finish the activity.
        activity.onBackPressed();
        assertEquals(1, activity.pages.size());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
