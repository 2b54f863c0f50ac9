/*
 * Covers what the browser activity shows on start and what it restores: the empty home panel, the
 * favorites grid, tabs and their private flags across a stop and start, and links that arrive by a
 * view intent, including a malformed one.
 */
package com.gd.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.gd.browser.DataModels.Favorite;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Start, links from other apps, and what is kept from one start to the next. */
public class StartTest extends BrowserTest {

    @Test
    public void launcherOpensHomeTabWithNoFavoritesPanel() {
        start();
        assertEquals(1, activity.pages.size());
        // With no favorites, the Nofavorites panel shows, while the grid and the web view stay
        // hidden.
        assertEquals(View.VISIBLE, page().getView().findViewById(R.id.Nofavorites).getVisibility());
        assertEquals(View.GONE, page().getView().findViewById(R.id.homeLayout).getVisibility());
        assertEquals(View.GONE, web().getVisibility());
    }

    @Test
    public void favoritesShowAsGridOnNextStart() {
        start();
        activity.favoriteManager.Add(new Favorite("News", "https://news.example", "N", 0xFF2196F3));
        // The favorite is added without calling Save; the grid showing after the restart means it
        // was kept.
        stop();
        start();
        assertEquals(View.VISIBLE, page().getView().findViewById(R.id.homeLayout).getVisibility());
    }

    @Test
    public void tabsAndModesComeBackAfterPause() {
        start();
        enter("https://one.example/");
        click(R.id.addTab);
        // The restore below expects the first tab's mode true and the second tab's false, so
        // HiddenMode changed the mode the new tab started with.
        click(R.id.HiddenMode);
        enter("https://two.example/");
        stop();
        start();
        assertEquals(2, activity.pages.size());
        assertEquals("https://one.example/", engine(0));
        assertEquals("https://two.example/", engine(1));
        assertEquals(true, activity.modes.get(0));
        assertEquals(false, activity.modes.get(1));
    }

    /**
     * The last URL loaded into the web view of the tab at index, read from its shadow.
     */
    private String engine(int index) {
        return org.robolectric.Shadows.shadowOf(activity.pages.get(index).getWebView()).getLastLoadedUrl();
    }

    @Test
    public void viewIntentOpensLinkInTab() {
        // A view intent on the first start opens its link in the only tab and shows the web view.
        start(new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/page")));
        assertEquals(1, activity.pages.size());
        assertEquals("https://example.com/page", engine().getLastLoadedUrl());
        assertEquals(View.VISIBLE, web().getVisibility());
    }

    @Test
    public void viewIntentAddsItsTabToTheSavedOnes() {
        start();
        enter("https://one.example/");
        stop();
        // A view intent after a saved session adds a tab after the restored one and makes it
        // current; the next plain start restores both tabs and both modes.
        start(new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/page")));
        assertEquals(2, activity.pages.size());
        assertEquals("https://one.example/", engine(0));
        assertEquals("https://example.com/page", engine().getLastLoadedUrl());
        stop();
        start();
        assertEquals(2, activity.modes.size());
        assertEquals("https://example.com/page", engine(1));
    }

    @Test
    public void malformedViewIntentShowsWrongUrlAndFinishes() {
        // The unknown scheme is rejected with the WrongUrl toast, and the activity finishes.
        start(new Intent(Intent.ACTION_VIEW, Uri.parse("nope://example.com/page")));
        assertEquals(activity.getString(R.string.WrongUrl), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
