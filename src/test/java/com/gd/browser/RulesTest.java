/*
 * Checks, under Robolectric with the application context, the rules that the managers and storage
 * helpers keep. These cover trimming and uniqueness of bookmarks, favorites, history and saved
 * pages, how ids are given out, what survives a Save when a new manager is built on the same
 * context, and what the storage readers return before anything is written. It also pins prediction
 * matching and order, the name a download gets, the file names the image saver picks, and the name
 * the download utility prints for a response that carries a Content-Disposition header. Stored
 * state is always read back through a new manager rather than the one that changed it.
 */
package com.gd.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import com.gd.browser.Ads.InterstitialAdmob;
import com.gd.browser.AsyncTasks.DownloadUtil;
import com.gd.browser.AsyncTasks.Downloader;
import com.gd.browser.AsyncTasks.ImageSaver;
import com.gd.browser.DataModels.Bookmark;
import com.gd.browser.DataModels.Favorite;
import com.gd.browser.DataModels.History;
import com.gd.browser.DataModels.Prediction;
import com.gd.browser.DataModels.SavedPage;
import com.gd.browser.Managers.BookmarkManager;
import com.gd.browser.Managers.FavoriteManager;
import com.gd.browser.Managers.HistoryManager;
import com.gd.browser.Managers.PredictionManager;
import com.gd.browser.Managers.SavedPageManager;
import com.gd.browser.Managers.SettingsManager;
import com.gd.browser.StorageProcessing.Storage;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The rules the jobs rest on: the managers, storage, predictions, file names and ads. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    /**
     * The application context from Robolectric; every manager and storage call in a test shares
     * it, so a Save in one step is seen by a manager built later in the same test.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void bookmarksAreTrimmedKeptUniqueAndSaved() {
        BookmarkManager bookmarks = new BookmarkManager(context);
        // Add trims both the name and the URL, so this padded bookmark and the plain one on the
        // next line count as the same entry, and the second Add returns false.
        assertTrue(bookmarks.Add(new Bookmark("  Docs ", " https://d.example/ ")));
        assertFalse(bookmarks.Add(new Bookmark("Docs", "https://d.example/")));
        assertEquals("https://d.example/", bookmarks.getBookmarks().get(0).getUrl());
        // Replace takes the new bookmark first and the one to replace second; the old one still
        // matches after trimming, even with a leading space in the name and a trailing space in
        // the URL.
        bookmarks.Replace(new Bookmark("New", "https://n.example/"), new Bookmark(" Docs", "https://d.example/ "));
        bookmarks.Save(context);
        // A new manager reads from storage, so this checks that Save wrote the replaced entry and
        // not the old one.
        assertEquals("New", new BookmarkManager(context).getBookmarks().get(0).getName());
        // Remove also matches on trimmed values, so the trailing space in the name does not stop
        // the removal.
        bookmarks.Remove(new Bookmark("New ", "https://n.example/"));
        assertEquals(0, bookmarks.getBookmarks().size());
        bookmarks.Add(new Bookmark("Kept", "https://k.example/"));
        bookmarks.Save(context);
        // Clear is expected to empty the stored list as well as the one in memory, because a fresh
        // manager built afterwards finds nothing, even though Kept had been saved.
        bookmarks.Clear(context);
        assertEquals(0, new BookmarkManager(context).getBookmarks().size());
    }

    @Test
    public void favoriteIdsFollowTheOrderOfAddingAcrossStarts() {
        FavoriteManager favorites = new FavoriteManager(context);
        assertTrue(favorites.Add(new Favorite("A", "https://a.example/", "A", 1)));
        // A leading space in the name does not make a new favorite; the duplicate is refused.
        assertFalse(favorites.Add(new Favorite(" A", "https://a.example/", "A", 1)));
        assertTrue(favorites.Add(new Favorite("B", "https://b.example/", "B", 2)));
        // Ids follow the order of adding: A got 0, and B, at index 1, got 1.
        assertEquals(1, favorites.getFavorites().get(1).getId());
        favorites.Save(context);
        FavoriteManager again = new FavoriteManager(context);
        // On a manager loaded from storage, getId gives the next id to hand out; with two saved
        // favorites it is 2, so ids keep counting across starts.
        assertEquals(2, again.getId());
        // These three-argument favorites carry no color; the asserts below show that Replace takes
        // the new name and keeps the old entry's id 0 and color 1.
        again.Replace(new Favorite("A2", "https://a2.example/", "A"), new Favorite("A ", "https://a.example/", "A"));
        assertEquals("A2", again.getFavorites().get(0).getName());
        assertEquals(0, again.getFavorites().get(0).getId());
        assertEquals(1, again.getFavorites().get(0).getColor());
    }

    @Test
    public void historyPutsNewestFirstAndRemovesById() {
        HistoryManager history = new HistoryManager(context);
        // History values are trimmed and new entries go to the front, so after the second Add, B
        // is at index 0 and this entry, with its URL trimmed, is at index 1.
        history.Add(new History(" https://a.example/ ", " A ", "10:00", "01.01.2026"));
        history.Add(new History("https://b.example/", "B", "10:01", "01.01.2026"));
        assertEquals("B", history.getHistory().get(0).getName());
        // Ids count up from 0 in the order of adding: A got 0 and B got 1, even though B is listed
        // first.
        assertEquals(1, history.getHistory().get(0).getId());
        assertEquals("https://a.example/", history.getHistory().get(1).getUrl());
        history.Save(context);
        assertEquals(2, new HistoryManager(context).getHistory().size());
        // Removing the entry at index 1, which is A, leaves only B at index 0.
        history.Remove(history.getHistory().get(1));
        assertEquals("B", history.getHistory().get(0).getName());
        assertEquals(1, history.getHistory().size());
        history.Clear(context);
        assertEquals(0, new HistoryManager(context).getHistory().size());
    }

    @Test
    public void savedPageAddTellsWhetherTheNameWasTaken() {
        SavedPageManager pages = new SavedPageManager(context);
        // Here Add returns whether the trimmed name was already taken, not whether the page was
        // added: the first Page gives false, the repeated Page gives true, and a new name gives
        // false again.
        assertFalse(pages.Add(new SavedPage(" Page ", "<p>1</p>")));
        assertTrue(pages.Add(new SavedPage("Page", "<p>2</p>")));
        assertFalse(pages.Add(new SavedPage("Other", "<p>3</p>")));
        // The page at index 1 is the second Page, with id 1, so pages are kept in the order of
        // adding and ids start at 0.
        assertEquals(1, pages.getSavedPages().get(1).getId());
        pages.Save(context);
        // After Save, a reload still finds the first page's content at index 0.
        assertEquals("<p>1</p>", new SavedPageManager(context).getSavedPages().get(0).getHtmlContent());
    }

    @Test
    public void storageReadersOnMissingFilesAndDefaultSettings() {
        assertNull(Storage.getBookmarks(context));
        assertNull(Storage.getHistory(context));
        assertNull(Storage.getSavedPages(context));
        assertNull(Storage.readFavorites(context));
        assertNull(Storage.readPagesStates(context));
        assertNull(Storage.getSettings(context));
        assertEquals(0, Storage.getModes(context).size());
        // Building a SettingsManager is expected to write default settings when none exist, since
        // getSettings is no longer null afterwards: search system Google, images and predictions
        // on, portrait lock off.
        new SettingsManager(context);
        assertEquals("Google", Storage.getSettings(context).getSearchSystem());
        assertTrue(Storage.getSettings(context).isLoadImages() && Storage.getSettings(context).isSearchPrediction());
        assertFalse(Storage.getSettings(context).isOnlyPortrait());
    }

    /**
     * Collects the type of each current prediction in order, so a test can compare which sources
     * matched as a plain list of integers.
     */
    private static List<Integer> types(PredictionManager predictions) {
        List<Integer> types = new ArrayList<>();
        for (Prediction prediction : predictions.getPredictions()) {
            types.add(prediction.getType());
        }
        return types;
    }

    @Test
    public void predictionsMatchNameOrUrlCaseSensitivelyInSourceOrder() {
        List<Favorite> favorites = new ArrayList<>(Arrays.asList(new Favorite("Docs", "https://fav.example/docs")));
        List<Bookmark> bookmarks = new ArrayList<>(Arrays.asList(new Bookmark("docs", "https://bm.example/")));
        List<History> history = new ArrayList<>(Arrays.asList(new History("https://h.example/", "Other", "", "")));
        PredictionManager predictions = new PredictionManager(favorites, history, bookmarks);
        // Matching is case-sensitive on name or URL: "docs" matches the favorite by its URL and
        // the bookmark by its name, giving types 3 then 1, while the history entry matches
        // neither.
        predictions.FindMatches("docs", false);
        assertEquals(Arrays.asList(3, 1), types(predictions));
        // With "Docs" only the favorite's name matches; the bookmark's lowercase name and all of
        // the URLs miss.
        predictions.FindMatches("Docs", false);
        assertEquals(Arrays.asList(3), types(predictions));
        // The test expects the manager to see this entry, added to the list it was given, at the
        // next FindMatches.
        history.add(new History("https://docs.example/", "Docs site", "", ""));
        // The empty query matches every entry, and with the second argument true the result lists
        // favorites, then bookmarks, then both history entries: 3, 1, 2, 2.
        predictions.FindMatches("", true);
        assertEquals(Arrays.asList(3, 1, 2, 2), types(predictions));
    }

    @Test
    public void downloaderNamesFileByTimeAndExtension() {
        // The name is expected to be digits followed by the extension from the URL path, with the
        // query string dropped.
        assertTrue(Downloader.getFileName("https://x.example/pic.jpg?x=1").matches("\\d+\\.jpg"));
    }

    @Test
    public void imageSaverPicksAFreeFileName() {
        String dataUri = BrowserTest.pngDataUri();
        // Three saves of the same data: the first takes image.png, and each later save adds -1,
        // then -2, before the extension, as the loop below checks.
        for (int i = 0; i < 3; i++) {
            new ImageSaver(context, dataUri).doInBackground(new Object[]{dataUri});
        }
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        for (String name : new String[]{"image.png", "image-1.png", "image-2.png"}) {
            assertTrue(name, new File(downloads, name).exists());
        }
        // From here the decoder shadow refuses invalid image data, so this save is expected to
        // fail and leave no image-3.png behind.
        org.robolectric.shadows.ShadowBitmapFactory.setAllowInvalidImageData(false);
        String unreadable = "data:image/png;base64,AAAA";
        new ImageSaver(context, unreadable).doInBackground(new Object[]{unreadable});
        assertFalse(new File(downloads, "image-3.png").exists());
    }

    @Test
    public void downloadUtilPrintsTheNameTheDispositionGives() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below to build the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/file", exchange -> {
            exchange.getResponseHeaders().add("Content-Type", "application/pdf");
            exchange.getResponseHeaders().add("Content-Disposition", "attachment; filename=\"report.pdf\"");
            // A length of 0 starts a chunked body, and closing the exchange ends it empty; only
            // the headers matter to this test.
            exchange.sendResponseHeaders(200, 0);
            exchange.close();
        });
        server.start();
        // DownloadUtil reports the name on standard output, so the output is captured in a buffer
        // and restored in finally, even if the call throws.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/file";
            // doInBackground is called through reflection on a DownloadUtil built with null; only
            // the printed name is checked.
            ReflectionHelpers.callInstanceMethod(new DownloadUtil(null), "doInBackground",
                    ClassParameter.from(Object[].class, new Object[]{url}));
        } finally {
            System.setOut(out);
            server.stop(0);
        }
        // The name comes from the quoted filename in the Content-Disposition header, not from the
        // URL path /file.
        assertEquals("report.pdf", printed.toString().trim());
    }

    @Test
    public void interstitialIsNotAvailableWhileTheAdServiceServesNone() {
        // Right after construction, with no ad served under the test runner, isAvaliable is
        // expected to be false.
        InterstitialAdmob interstitial = new InterstitialAdmob(context);
        assertFalse(interstitial.isAvaliable());
    }
}
