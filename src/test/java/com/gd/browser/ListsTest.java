/*
 * Robolectric tests for the favorites, bookmarks, history and saved-page lists, and for clearing
 * the cache and starting downloads. Each test starts the activity through BrowserTest, acts
 * through clicks, typing and long presses, then reads state back from the activity's managers,
 * from toasts and from the shadowed WebView. The helpers find views inside the dialog fragment
 * tagged "tag", fill in its text fields and force a RecyclerView to lay out so that its rows
 * exist. Several tests call stop and then start to check that state survives a restart.
 */
package com.gd.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.SeekBar;
import android.widget.TextView;

import com.gd.browser.DataModels.Bookmark;
import com.gd.browser.DataModels.Favorite;
import com.gd.browser.DataModels.History;
import com.gd.browser.Fragmnets.Page;
import com.gd.browser.TimeUtils.TimeUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** Favorites, bookmarks, history, saved pages, downloads and clearing them. */
public class ListsTest extends BrowserTest {

    /**
     * Looks up a view in the dialog fragment registered under the tag "tag". If no such fragment
     * is attached, the lookup returns null and the call fails with an exception, so a missing
     * dialog fails the test at once.
     */
    private View dialogView(int id) {
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("tag")).getView().findViewById(id);
    }

    /**
     * Searches from the root view, so the field is found anywhere in the dialog's window and not
     * only under the view passed in.
     */
    private void type(View dialogView, int id, String text) {
        ((TextView) dialogView.getRootView().findViewById(id)).setText(text);
    }

    /**
     * Measuring and laying out the list by hand at an exact 300 by 1000 pixels makes it create its
     * child views. Without this, getChildAt can return null because no rows have been laid out.
     */
    private View row(int recyclerId, int index) {
        RecyclerView list = (RecyclerView) view(recyclerId);
        list.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 300, 1000);
        return list.getChildAt(index);
    }

    /** Two taps before the list lays out again, as a quick double tap gives. */
    private static void tapTwice(View view) {
        view.performClick();
        view.performClick();
        // The looper runs only after both taps, so the assertions see the combined effect of both
        // clicks.
        idle();
    }

    @Test
    public void addFavoriteWithColourShowsTileThatOpens() {
        start();
        click(R.id.AddFavorite);
        View done = dialogView(R.id.favoriteDone);
        // Pressing done with both fields empty must be refused with the EmptyFields toast.
        click(done);
        assertEquals(activity.getString(R.string.EmptyFields), ShadowToast.getTextOfLatestToast());
        type(done, R.id.favoriteName, "News");
        type(done, R.id.favoriteUrl, "https://news.example/");
        ((SeekBar) dialogView(R.id.pickerRed)).setProgress(100);
        ((SeekBar) dialogView(R.id.pickerGreen)).setProgress(0);
        ((SeekBar) dialogView(R.id.pickerBlue)).setProgress(0);
        // With red at 100 and green and blue at 0, the test expects opaque pure red, 0xFFFF0000.
        // The tile title is expected to be N, the first letter of News.
        click(done);
        Favorite added = activity.favoriteManager.getFavorites().get(0);
        assertEquals("N", added.getTitle());
        assertEquals(0xFFFF0000, added.getColor());
        // Adding a favorite must show the home grid on the current page.
        assertEquals(View.VISIBLE, page().getView().findViewById(R.id.homeLayout).getVisibility());

        // A second add with the same name and URL is refused with AlreadyExist, which leaves one
        // favorite.
        click(R.id.AddFavorite);
        type(dialogView(R.id.favoriteDone), R.id.favoriteName, "News");
        type(dialogView(R.id.favoriteDone), R.id.favoriteUrl, "https://news.example/");
        click(dialogView(R.id.favoriteDone));
        assertEquals(activity.getString(R.string.AlreadyExist), ShadowToast.getTextOfLatestToast());
        assertEquals(1, activity.favoriteManager.getFavorites().size());

        RecyclerView tiles = page().getView().findViewById(R.id.homeRecycler);
        // Tapping the first tile loads its URL in the current page's WebView.
        click(tiles.getChildAt(0));
        assertEquals("https://news.example/", engine().getLastLoadedUrl());
    }

    @Test
    public void favoriteTilesReorderAndSwipeAway() {
        start();
        // Four favorites go straight into the manager. UpdateFavorites then refreshes the grid so
        // that it holds four tiles.
        activity.favoriteManager.Add(new Favorite("A", "https://a.example/", "A", 0));
        activity.favoriteManager.Add(new Favorite("B", "https://b.example/", "B", 0));
        activity.favoriteManager.Add(new Favorite("C", "https://c.example/", "C", 0));
        activity.favoriteManager.Add(new Favorite("D", "https://d.example/", "D", 0));
        activity.UpdateFavorites();
        idle();
        Page home = page();
        RecyclerView tiles = home.getView().findViewById(R.id.homeRecycler);
        // The drag-and-swipe callback is read from the page's simpleCallback field and called
        // directly, in place of a real finger drag.
        ItemTouchHelper.SimpleCallback drag = ReflectionHelpers.getField(home, "simpleCallback");
        // Moving position 0 to position 3 takes A out and puts it back last, so ABCD becomes BCDA.
        // A plain swap of A and D would have given DBCA instead.
        drag.onMove(tiles, tiles.findViewHolderForAdapterPosition(0), tiles.findViewHolderForAdapterPosition(3));
        assertEquals("BCDA", names());
        // Swiping the tile now at position 0, which is B, removes it, so BCDA becomes CDA.
        drag.onSwiped(tiles.findViewHolderForAdapterPosition(0), ItemTouchHelper.START);
        assertEquals("CDA", names());
        // After a restart the order must still be CDA, which shows that both the move and the
        // removal were stored.
        stop();
        start();
        assertEquals("CDA", names());
    }

    /**
     * Joins the favorite names in list order, so one string checks both which favorites exist and
     * their order.
     */
    private String names() {
        StringBuilder names = new StringBuilder();
        for (Favorite favorite : activity.favoriteManager.getFavorites()) {
            names.append(favorite.getName());
        }
        return names.toString();
    }

    @Test
    public void bookmarkAddListOpenEditRemove() {
        start();
        // A page is loaded first. Pressing done without typing anything must then store that
        // page's URL as the bookmark.
        enter("https://a.example/");
        click(R.id.AddBookmark);
        click(dialogView(R.id.BookmarkAddDone));
        assertEquals("https://a.example/", activity.bookmarkManager.getBookmarks().get(0).getUrl());
        // Bookmarking the same page again is refused with AlreadyExist.
        click(R.id.AddBookmark);
        click(dialogView(R.id.BookmarkAddDone));
        assertEquals(activity.getString(R.string.AlreadyExist), ShadowToast.getTextOfLatestToast());

        click(R.id.Bookmarks);
        assertEquals(activity.getString(R.string.Bookmarks), ((TextView) view(R.id.infoTypeText)).getText().toString());
        // Home hides the web view, so tapping a row must show it again by loading the bookmark.
        click(R.id.home);
        click(row(R.id.navigationRecyclerBookmarks, 0));
        assertEquals(View.VISIBLE, web().getVisibility());

        // The row's edit button reopens the bookmark dialog. Changing only the name must rename
        // the stored bookmark.
        click(row(R.id.navigationRecyclerBookmarks, 0).findViewById(R.id.editBookmark));
        type(dialogView(R.id.BookmarkAddDone), R.id.BookmarkName, "Renamed");
        click(dialogView(R.id.BookmarkAddDone));
        assertEquals("Renamed", activity.bookmarkManager.getBookmarks().get(0).getName());

        // After a double tap on the remove button the list must be empty, and the second tap must
        // not throw once the row is gone.
        tapTwice(row(R.id.navigationRecyclerBookmarks, 0).findViewById(R.id.removeBookmark));
        assertEquals(0, activity.bookmarkManager.getBookmarks().size());
    }

    @Test
    public void bookmarkLongPressOpensHereNewOrBackgroundTab() {
        start();
        activity.bookmarkManager.Add(new Bookmark("B", "https://b.example/"));
        click(R.id.Bookmarks);
        // A long press on a row opens a choice dialog. No page has been loaded yet, so the web
        // view is still hidden.
        longPress(row(R.id.navigationRecyclerBookmarks, 0));
        assertEquals(View.GONE, web().getVisibility());
        // Background tab adds a second page but keeps tab 0 current.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.backgroundtab));
        assertEquals(2, activity.pages.size());
        assertEquals(0, activity.CurrentTab);
        // New tab adds a third page at index 2 and switches to it.
        row(R.id.navigationRecyclerBookmarks, 0).performLongClick();
        click(ShadowDialog.getLatestDialog().findViewById(R.id.newtab));
        assertEquals(2, activity.CurrentTab);
        // Current tab loads the bookmark in the tab now shown, which is tab 2.
        row(R.id.navigationRecyclerBookmarks, 0).performLongClick();
        click(ShadowDialog.getLatestDialog().findViewById(R.id.currenttab));
        assertEquals("https://b.example/", engine().getLastLoadedUrl());
    }

    @Test
    public void clearAllAsksFirstAndSaysWhenEmpty() {
        start();
        click(R.id.Bookmarks);
        // With nothing stored, clear all shows only the NothingToDelete toast.
        click(R.id.clearAllData);
        assertEquals(activity.getString(R.string.NothingToDelete), ShadowToast.getTextOfLatestToast());
        activity.bookmarkManager.Add(new Bookmark("B", "https://b.example/"));
        // Once data exists a confirmation dialog appears, and cancel keeps the single bookmark.
        click(R.id.clearAllData);
        Dialog confirm = ShadowDialog.getLatestDialog();
        click(confirm.findViewById(R.id.actionCancel));
        assertEquals(1, activity.bookmarkManager.getBookmarks().size());
        // OK empties the list and switches the header to the NoBookmarks text.
        click(R.id.clearAllData);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.actionOk));
        assertEquals(0, activity.bookmarkManager.getBookmarks().size());
        assertEquals(activity.getString(R.string.NoBookmarks), ((TextView) view(R.id.infoTypeText)).getText().toString());
    }

    @Test
    public void historyRecordsPublicPagesWithDateAndTime() {
        start();
        enter("https://a.example/");
        finishLoading();
        History visit = activity.historyManager.getHistory().get(0);
        assertEquals("https://a.example/", visit.getUrl());
        // The date must match today's formatted date exactly. Only the length of the time is
        // compared, because the minute can change between the visit and this check.
        assertEquals(TimeUtils.getDate(), visit.getDate());
        assertEquals(TimeUtils.getTime().length(), visit.getTime().length());
        // In hidden mode a finished page must not be recorded, so the count stays at 1.
        click(R.id.HiddenMode);
        enter("https://secret.example/");
        finishLoading();
        assertEquals(1, activity.historyManager.getHistory().size());

        click(R.id.History);
        click(R.id.home);
        // A long press on a history row offers the same tab choice as for bookmarks, and new tab
        // gives two pages.
        longPress(row(R.id.navigationRecyclerHistory, 0));
        assertEquals(View.GONE, web().getVisibility());
        click(ShadowDialog.getLatestDialog().findViewById(R.id.newtab));
        assertEquals(2, activity.pages.size());
        // Tapping the row loads the visit's URL in the current tab.
        click(row(R.id.navigationRecyclerHistory, 0));
        assertEquals("https://a.example/", engine().getLastLoadedUrl());
        // Removing the only entry leaves the list empty and sets the NoHistory header.
        tapTwice(row(R.id.navigationRecyclerHistory, 0).findViewById(R.id.removeHistory));
        assertEquals(0, activity.historyManager.getHistory().size());
        assertEquals(activity.getString(R.string.NoHistory), ((TextView) view(R.id.infoTypeText)).getText().toString());
    }

    @Test
    public void historyIdsStayApartAfterARestart() {
        // Two visits before a restart and one after it give a newest-first list of c, b, a.
        start();
        enter("https://a.example/");
        finishLoading();
        enter("https://b.example/");
        finishLoading();
        stop();
        start();
        enter("https://c.example/");
        finishLoading();
        List<History> history = activity.historyManager.getHistory();
        // Removing index 1, which is b, must leave c and a. If the visit after the restart had
        // reused an id from before it, Remove could take out the wrong entry.
        activity.historyManager.Remove(history.get(1));
        assertEquals("https://c.example/", history.get(0).getUrl());
        assertEquals("https://a.example/", history.get(1).getUrl());
    }

    @Test
    public void savePageListOpenOfflineRemoveAndClear() {
        start();
        enter("https://a.example/");
        finishLoading();
        ((Page.JSInterface) engine().getJavascriptInterface("droid")).print("<p>Saved text</p>");
        // The save dialog must store the HTML that was handed to the droid JavaScript interface's
        // print just above, under the name typed into the dialog.
        click(R.id.SavePage);
        type(dialogView(R.id.SavedPageAddDone), R.id.SavedPageName, "My page");
        click(dialogView(R.id.SavedPageAddDone));
        assertEquals("<p>Saved text</p>", activity.savedPageManager.getSavedPages().get(0).getHtmlContent());

        click(R.id.SavedPages);
        click(R.id.home);
        // Opening a saved page must load the stored HTML through loadDataWithBaseURL rather than
        // by fetching a URL.
        click(row(R.id.navigationRecyclerSavedPages, 0));
        assertEquals("<p>Saved text</p>", engine().getLastLoadDataWithBaseURL().data);
        tapTwice(row(R.id.navigationRecyclerSavedPages, 0).findViewById(R.id.removePage));
        assertEquals(0, activity.savedPageManager.getSavedPages().size());

        activity.savedPageManager.Add(new com.gd.browser.DataModels.SavedPage("Other", "<p/>"));
        // Clear all, confirmed with OK on the saved pages panel, must empty the saved pages as
        // well.
        click(R.id.clearAllData);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.actionOk));
        assertEquals(0, activity.savedPageManager.getSavedPages().size());
    }

    @Test
    public void clearCacheRemovesCookiesAndHistory() {
        start();
        enter("https://a.example/");
        finishLoading();
        CookieManager.getInstance().setCookie("https://a.example/", "id=1");
        // Confirming clear cache must drop the cookie set for the visited site and also empty the
        // history list.
        click(R.id.ClearCache);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.actionOk));
        assertNull(CookieManager.getInstance().getCookie("https://a.example/"));
        assertEquals(0, activity.historyManager.getHistory().size());
    }

    @Test
    public void downloadsMenuAndPageDownloadAskFirst() {
        // Runs async tasks inline, so any background work behind the download dialog finishes
        // before the assertions.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        start();
        click(R.id.Downloads);
        // The Downloads menu item must start the system downloads screen.
        assertEquals(DownloadManager.ACTION_VIEW_DOWNLOADS, shadowOf(activity).getNextStartedActivity().getAction());
        enter("https://a.example/");
        // A download with an attachment disposition asks first, and the dialog shows the quoted
        // file name, report.pdf.
        engine().getDownloadListener().onDownloadStart("https://a.example/r.pdf", "", "attachment; filename=\"report.pdf\"", "application/pdf", 10);
        idle();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("report.pdf", ((TextView) ask.findViewById(R.id.actionMessage)).getText().toString());
        // OK must enqueue exactly one request with the system DownloadManager.
        click(ask.findViewById(R.id.actionOk));
        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(manager).getRequestCount());

        // The quoted name contains both a forward slash and backslashes. The dialog must show only
        // c.zip, the part after the last separator of either kind.
        engine().getDownloadListener().onDownloadStart("https://a.example/d", "", "attachment; filename=\"a/b\\\\c.zip\"", "application/zip", 10);
        idle();
        assertEquals("c.zip", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.actionMessage)).getText().toString());
        click(ShadowDialog.getLatestDialog().findViewById(R.id.actionCancel));

        // An inline disposition must open no dialog. Instead the URL goes out as the data of a
        // started activity intent.
        engine().getDownloadListener().onDownloadStart("https://a.example/x", "", "inline", "text/plain", 1);
        Intent fallback = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://a.example/x", fallback.getDataString());
    }
}
