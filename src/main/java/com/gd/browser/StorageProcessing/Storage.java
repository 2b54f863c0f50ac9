/*
 * Reads and writes each kind of browser data as one Java-serialized object per file under the
 * app's data directory. This covers bookmark, history, saved page and favorite lists, open page
 * URLs, mode flags and the Settings object. Every write replaces the file's whole contents, so
 * callers pass the full list, and the managers load once and save back what they hold. Failures
 * inside the try blocks are caught: writers report false, and readers return null, except
 * getModes, which gives an empty list.
 */
package com.gd.browser.StorageProcessing;

import android.content.Context;

import com.gd.browser.DataModels.Bookmark;
import com.gd.browser.DataModels.Favorite;
import com.gd.browser.DataModels.History;
import com.gd.browser.DataModels.SavedPage;
import com.gd.browser.DataModels.Settings;
import com.gd.browser.Fragmnets.Page;
import com.gd.browser.R;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

public class Storage {

    //Bookmarks processing
    public static boolean addBookmark(Bookmark bookmark, Context context) {
        // Reads the stored list, appends the bookmark and writes the list back. A missing or
        // unreadable file counts as empty, so the first add creates the file. No duplicate check
        // is made, and true means only that the write succeeded.
        boolean success = false;

        String path = "";

        try {
            path = getPath(context.getResources().getString(R.string.bookmarks), context);
        } catch (Exception e) {
        }

        List<Bookmark> bookmarks = new ArrayList<>();
        try {
            ObjectInputStream objectInputStream = getObjectInputStream(path);
            bookmarks = (ArrayList<Bookmark>) objectInputStream.readObject();
            objectInputStream.close();
        } catch (Exception e) {
        }

        // A file holding a serialized null makes readObject return null, so this guard keeps the
        // append from failing.
        if (bookmarks == null) {
            bookmarks = new ArrayList<>();
        }

        bookmarks.add(bookmark);

        try {
            ObjectOutputStream objectOutputStream = getObjectOutputStream(path);
            objectOutputStream.writeObject(bookmarks);
            objectOutputStream.close();
            success = true;
        } catch (Exception e) {
        }

        return success;
    }

    /**
     * Overwrites the bookmark file with an empty list rather than deleting it, so later reads get
     * an empty list instead of null.
     */
    public static boolean clearBookmarks(Context context) {
        boolean success = true;
        try {
            String path = getPath(context.getResources().getString(R.string.bookmarks), context);
            List<Bookmark> bookmarks = new ArrayList<>();
            ObjectOutputStream objectOutputStream = getObjectOutputStream(path);
            objectOutputStream.writeObject(bookmarks);
            objectOutputStream.close();
        } catch (Exception e) {
            success = false;
        }
        return success;
    }

    /**
     * Replaces the file with the given list. A null path or stream leads to a NullPointerException
     * inside the try, which is reported as false.
     */
    public static boolean writeBookmarks(List<Bookmark> bookmarks, Context context) {
        boolean success = true;

        try {
            String path = getPath(context.getResources().getString(R.string.bookmarks), context);
            ObjectOutputStream objectOutputStream = getObjectOutputStream(path);
            objectOutputStream.writeObject(bookmarks);
            objectOutputStream.close();
        } catch (Exception e) {
            success = false;
        }

        return success;
    }

    /**
     * Loads the stored list, drops every entry whose url and name equal the argument's exactly,
     * without trimming, and writes the rest back.
     */
    public static boolean removeBookmark(Bookmark bookmark, Context context) {
        boolean success = true;

        String path = getPath(context.getResources().getString(R.string.bookmarks), context);

        List<Bookmark> bookmarks = getBookmarks(context);

        for (int i = 0; i < bookmarks.size(); i++) {
            // remove(i--) steps back after a removal so the element that slid into index i is also
            // checked.
            if (bookmarks.get(i).getUrl().equals(bookmark.getUrl()) && bookmarks.get(i).getName().equals(bookmark.getName()))
                bookmarks.remove(i--);
        }

        try {
            ObjectOutputStream objectOutputStream = getObjectOutputStream(path);
            objectOutputStream.writeObject(bookmarks);
            objectOutputStream.close();
        } catch (Exception e) {
            success = false;
        }

        return success;
    }

    /**
     * Returns null for a missing or unreadable file, and also when the stored object is not an
     * ArrayList, since that ClassCastException is caught too.
     */
    public static List<Bookmark> getBookmarks(Context context) {
        List<Bookmark> bookmarks = null;
        try {
            String path = getPath(context.getResources().getString(R.string.bookmarks), context);
            ObjectInputStream objectInputStream = getObjectInputStream(path);
            bookmarks = (ArrayList<Bookmark>) objectInputStream.readObject();
            objectInputStream.close();

        } catch (Exception e) {
            bookmarks = null;
        }

        return bookmarks;
    }

    //History processing
    public static boolean writeHistory(List<History> history, Context context) {
        // Uses the same overwrite pattern as writeBookmarks, with the file named by the histoty
        // resource.
        boolean success = true;

        try {
            String path = getPath(context.getResources().getString(R.string.histoty), context);
            ObjectOutputStream objectOutputStream = getObjectOutputStream(path);
            objectOutputStream.writeObject(history);
            objectOutputStream.close();
        } catch (Exception e) {
            success = false;
        }

        return success;
    }

    /**
     * Leaves history null on any failure, which HistoryManager replaces with an empty list.
     */
    public static List<History> getHistory(Context context) {
        List<History> history = null;

        try {
            String path = getPath(context.getResources().getString(R.string.histoty), context);
            ObjectInputStream objectInputStream = getObjectInputStream(path);
            history = (ArrayList<History>) objectInputStream.readObject();
            objectInputStream.close();
        } catch (Exception e) {
        }

        return history;
    }

    /**
     * Writes an empty list rather than removing the file.
     */
    public static boolean deleteHistory(Context context) {
        boolean success = true;

        try {
            String path = getPath(context.getResources().getString(R.string.histoty), context);
            ObjectOutputStream objectOutputStream = getObjectOutputStream(path);
            List<History> history = new ArrayList<>();
            objectOutputStream.writeObject(history);
            objectOutputStream.close();
        } catch (Exception e) {
            success = false;
        }

        return success;
    }

    //Saved pages
    public static boolean writeSavedPages(List<SavedPage> savedPages, Context context) {
        // Replaces the saved pages file with the given list and reports failure as false.
        boolean success = true;

        try {
            String path = getPath(context.getResources().getString(R.string.savedpages), context);
            ObjectOutputStream objectOutputStream = getObjectOutputStream(path);
            objectOutputStream.writeObject(savedPages);
            objectOutputStream.close();
        } catch (Exception e) {
            success = false;
        }

        return success;
    }

    /**
     * Returns null on any failure, which SavedPageManager turns into an empty list with id 0.
     */
    public static List<SavedPage> getSavedPages(Context context) {
        List<SavedPage> list = null;
        try {
            String path = getPath(context.getResources().getString(R.string.savedpages), context);
            ObjectInputStream objectInputStream = getObjectInputStream(path);
            list = (ArrayList<SavedPage>) objectInputStream.readObject();
            objectInputStream.close();
        } catch (Exception e) {
        }
        return list;
    }

    /**
     * Writes an empty list rather than removing the file.
     */
    public static boolean deleteSavedPages(Context context) {
        boolean success = true;

        try {
            String path = getPath(context.getResources().getString(R.string.savedpages), context);
            ObjectOutputStream objectOutputStream = getObjectOutputStream(path);
            List<SavedPage> savedPages = new ArrayList<>();
            objectOutputStream.writeObject(savedPages);
            objectOutputStream.close();
        } catch (Exception e) {
            success = false;
        }

        return success;
    }

    //Open pages
    public static boolean writePagesStates(List<Page> pages, Context context) {
        // Stores only each open page's current WebView URL, in list order, as a list of strings.
        // The URLs are gathered before the file is opened, so an exception while reading a page
        // returns false and leaves the previous file untouched.
        boolean success = true;
        try {
            List<String> urls = new ArrayList<>();
            for (int i = 0; i < pages.size(); i++) {
                urls.add(pages.get(i).getWebView().getUrl());
            }

            String path = getPath(context.getResources().getString(R.string.saved_states), context);
            ObjectOutputStream objectOutputStream = getObjectOutputStream(path);
            objectOutputStream.writeObject(urls);
            objectOutputStream.close();
        } catch (Exception e) {
            success = false;
        }
        return success;
    }

    /**
     * Returns the saved URLs in the order they were written, or null when none can be read.
     */
    public static List<String> readPagesStates(Context context) {
        List<String> strings = null;
        try {
            String path = getPath(context.getResources().getString(R.string.saved_states), context);
            ObjectInputStream objectInputStream = getObjectInputStream(path);
            strings = (List<String>) objectInputStream.readObject();
            objectInputStream.close();
        } catch (Exception e) {
            strings = null;
        }
        return strings;
    }

    //Modes
    public static boolean saveModes(Context context, List<Boolean> modes) {
        // Overwrites the modes file with the flag list as given.
        boolean success = true;
        try {
            String path = getPath(context.getResources().getString(R.string.modes), context);
            ObjectOutputStream objectOutputStream = getObjectOutputStream(path);
            objectOutputStream.writeObject(modes);
            objectOutputStream.close();
        } catch (Exception e) {
            success = false;
        }
        return success;
    }

    /**
     * Unlike the other readers, a failed read here yields an empty list rather than null.
     */
    public static List<Boolean> getModes(Context context) {
        List<Boolean> modes = new ArrayList<>();
        try {
            String path = getPath(context.getResources().getString(R.string.modes), context);
            ObjectInputStream objectInputStream = getObjectInputStream(path);
            modes = (List<Boolean>) objectInputStream.readObject();
            objectInputStream.close();
        } catch (Exception e) {
            modes = new ArrayList<>();
        }
        return modes;
    }

    //Favorite
    public static List<Favorite> readFavorites(Context context) {
        // Returns null on failure, and FavoriteManager then starts empty with id 0.
        List<Favorite> favorites = null;
        try {
            String path = getPath(context.getResources().getString(R.string.favorites), context);
            ObjectInputStream objectInputStream = getObjectInputStream(path);
            favorites = (ArrayList<Favorite>) objectInputStream.readObject();
            objectInputStream.close();
        } catch (Exception e) {
            favorites = null;
        }
        return favorites;
    }

    public static boolean writeFavorites(Context context, List<Favorite> favorites) {
        boolean success = true;

        try {
            String path = getPath(context.getResources().getString(R.string.favorites), context);
            ObjectOutputStream objectOutputStream = getObjectOutputStream(path);
            objectOutputStream.writeObject(favorites);
            objectOutputStream.close();
        } catch (Exception e) {
            success = false;
        }

        return success;
    }

    /**
     * Overwrites the favorites file with an empty list.
     */
    public static boolean clearFavorites(Context context) {
        List<Favorite> favorites = new ArrayList<>();

        boolean success = true;

        try {
            String path = getPath(context.getResources().getString(R.string.favorites), context);
            ObjectOutputStream objectOutputStream = getObjectOutputStream(path);
            objectOutputStream.writeObject(favorites);
            objectOutputStream.close();
        } catch (Exception e) {
            success = false;
        }

        return success;
    }

    //Settings

    public static Settings getSettings(Context context) {
        // Returns null when no settings file can be read, which makes SettingsManager build and
        // save defaults.
        Settings settings = null;
        try {
            String path = getPath(context.getResources().getString(R.string.settings), context);
            ObjectInputStream objectInputStream = getObjectInputStream(path);
            settings = (Settings) objectInputStream.readObject();
            objectInputStream.close();
        } catch (Exception e) {
        }
        return settings;
    }

    /**
     * Failures are swallowed with no return value, so callers cannot tell whether the settings
     * reached disk.
     */
    public static void saveSettings(Context context, Settings settings) {
        try {
            String path = getPath(context.getResources().getString(R.string.settings), context);
            ObjectOutputStream objectOutputStream = getObjectOutputStream(path);
            objectOutputStream.writeObject(settings);
            objectOutputStream.close();
        } catch (Exception e) {
        }
    }

    //General helpers
    public static String getPath(String path, Context context) {
        // Appends the given name directly to the app's data directory with no separator, so the
        // resource string must supply any leading slash. Returns null if the package lookup fails.
        String resultPath = null;
        try {
            resultPath = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).applicationInfo.dataDir + path;
        } catch (Exception e) {
        }
        return resultPath;
    }

    /**
     * Returns null instead of throwing when the file cannot be opened or lacks a valid stream
     * header. Each caller then hits a NullPointerException inside its own try block, which becomes
     * its failure result.
     */
    private static ObjectInputStream getObjectInputStream(String path) {
        ObjectInputStream objectInputStream = null;
        try {
            objectInputStream = new ObjectInputStream(new FileInputStream(path));
        } catch (Exception e) {
        }
        return objectInputStream;
    }

    /**
     * FileOutputStream truncates an existing file, so opening the stream already erases the old
     * contents, even if the write that follows fails.
     */
    private static ObjectOutputStream getObjectOutputStream(String path) {
        ObjectOutputStream objectOutputStream = null;
        try {
            objectOutputStream = new ObjectOutputStream(new FileOutputStream(path));
        } catch (Exception e) {
        }
        return objectOutputStream;
    }


}
