/*
 * Exercises the tab strip of the browser activity: adding, selecting and closing tabs, the count
 * label, the favicon in each tab, the limit on tabs, and the private mode kept per tab. It also
 * drives the long-press menu on links and images. It first sets a hit test result on the web view,
 * then hands a message carrying url and src to the page's NodeHrefHandler before clicking an entry
 * of the menu dialog that appears. The same long-press helper is used for plain links, images, and
 * images inside links.
 */
package com.gd.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.gd.browser.Fragmnets.Page;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;

/** Tabs, their private or public mode, and the long-press menu of links and images. */
public class TabsTest extends BrowserTest {

    /**
     * Finds a view inside the custom view of the tab at index in the tab strip.
     */
    private View tabView(int index, int id) {
        return activity.tabLayout.getTabAt(index).getCustomView().findViewById(id);
    }

    @Test
    public void newSwitchCloseAndCloseAllButFirst() {
        start();
        click(R.id.addTab);
        click(R.id.addTab);
        assertEquals(3, activity.pages.size());
        // The newest tab becomes current, so CurrentTab is 2, the index of the third tab.
        assertEquals(2, activity.CurrentTab);
        assertEquals("3", ((TextView) view(R.id.tabCountText)).getText().toString());
        activity.tabLayout.getTabAt(0).select();
        // CurrentTab is checked only after idle, once the selection has been handled.
        idle();
        assertEquals(0, activity.CurrentTab);
        click(tabView(1, R.id.closeTab));
        assertEquals(2, activity.pages.size());
        click(R.id.addTab);
        // clearAllTabs closes every tab but the first, and the count label goes back to 1.
        click(R.id.clearAllTabs);
        assertEquals(1, activity.pages.size());
        assertEquals("1", ((TextView) view(R.id.tabCountText)).getText().toString());
    }

    @Test
    public void tabIconsFollowThePagesFavicon() {
        start();
        enter("https://a.example/");
        engine().setFavicon(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        // The timer task is run directly; it copies the favicon onto the tab, showing tabFavIcon
        // and hiding tabImageText.
        activity.new IconUpdateTimer().run();
        assertEquals(View.VISIBLE, tabView(0, R.id.tabFavIcon).getVisibility());
        assertEquals(View.GONE, tabView(0, R.id.tabImageText).getVisibility());
    }

    @Test
    public void thirtyTabsAtMost() {
        start();
        // Starting from one tab, 29 clicks reach 30; they use performClick with no idling between
        // them, and idle runs once afterwards.
        for (int i = 1; i < 30; i++) {
            view(R.id.addTab).performClick();
        }
        idle();
        // The 31st tab is refused with the MaxPages toast, and the count stays at 30.
        click(R.id.addTab);
        assertEquals(30, activity.pages.size());
        assertEquals(activity.getString(R.string.MaxPages), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void privateModePerTabFromEyeButtonAndMenu() {
        start();
        // The eye button sets the first tab's mode to false; the new tab is also false, and
        // HiddenMode then flips only the current tab to true.
        click(tabView(0, R.id.incognitoMode));
        assertFalse(activity.modes.get(0));
        click(R.id.addTab);
        assertFalse(activity.modes.get(1));
        click(R.id.HiddenMode);
        assertTrue(activity.modes.get(1));
        assertFalse(activity.modes.get(0));
    }

    /** Long-presses the page on a link or image; the engine then names the link and image. */
    private Dialog longPress(int type, String url, String src) {
        // For an image the hit test carries src, and for a plain link it carries url.
        engine().setHitTestResult(ShadowWebView.createHitTestResult(type, src != null ? src : url));
        engine().getOnLongClickListener().onLongClick(web());
        Message answer = Message.obtain();
        answer.getData().putString("url", url);
        answer.getData().putString("src", src);
        // Builds the message that NodeHrefHandler receives, with url and src in its data, and
        // hands it over directly; idle then lets the menu dialog appear.
        page().new NodeHrefHandler().handleMessage(answer);
        idle();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void linkMenuOpensShowsAndCopies() {
        start();
        enter("https://a.example/");
        Dialog menu = longPress(WebView.HitTestResult.SRC_ANCHOR_TYPE, "https://link.example/", null);
        // A plain link has no download entry in the menu.
        assertEquals(View.GONE, menu.findViewById(R.id.download).getVisibility());
        // backgroundtab opens the link in a new tab but keeps tab 0 current, while openinnewtab,
        // below, switches to the tab it opens.
        click(menu.findViewById(R.id.backgroundtab));
        assertEquals(2, activity.pages.size());
        assertEquals(0, activity.CurrentTab);
        click(longPress(WebView.HitTestResult.SRC_ANCHOR_TYPE, "https://link.example/", null).findViewById(R.id.openinnewtab));
        assertEquals(3, activity.pages.size());
        assertEquals(2, activity.CurrentTab);
        assertEquals("https://link.example/", shadowOf(activity.pages.get(2).getWebView()).getLastLoadedUrl());
        // showid shows the link in a toast, and copytoclip puts it on the clipboard.
        click(longPress(WebView.HitTestResult.SRC_ANCHOR_TYPE, "https://link.example/", null).findViewById(R.id.showid));
        assertEquals("https://link.example/", ShadowToast.getTextOfLatestToast());
        click(longPress(WebView.HitTestResult.SRC_ANCHOR_TYPE, "https://link.example/", null).findViewById(R.id.copytoclip));
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://link.example/", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void imageMenuSavesAndOpensImages() {
        // AsyncTasks now run at once on the calling thread, so the save of the data URI below is
        // finished when the click returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        start();
        enter("https://a.example/");
        click(longPress(WebView.HitTestResult.IMAGE_TYPE, null, "https://img.example/cat.png").findViewById(R.id.download));
        ShadowDownloadManager downloads = shadowOf((android.app.DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
        // An http image goes to the download manager as one request.
        assertEquals(1, downloads.getRequestCount());
        click(longPress(WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE, "https://blog.example/post/7", "https://img.example/post7.png").findViewById(R.id.download));
        // For an image inside a link, the download takes the image src, not the link URL.
        assertEquals("https://img.example/post7.png", shadowOf(downloads.getRequest(1)).getUri().toString());

        String dataUri = pngDataUri();
        // A data URI is not sent to the download manager; it is written to the Downloads folder as
        // image.png.
        click(longPress(WebView.HitTestResult.IMAGE_TYPE, null, dataUri).findViewById(R.id.download));
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "image.png");
        assertTrue(saved.exists());

        // openimage loads the image URL in a new tab, which becomes current.
        click(longPress(WebView.HitTestResult.IMAGE_TYPE, null, "https://img.example/cat.png").findViewById(R.id.openimage));
        assertEquals(2, activity.pages.size());
        assertEquals("https://img.example/cat.png", engine().getLastLoadedUrl());
    }
}
