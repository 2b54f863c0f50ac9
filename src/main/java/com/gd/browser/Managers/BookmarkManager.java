/*
 * Keeps the browser's bookmarks in a list loaded once from Storage. Add, Remove and Replace change
 * only that list, and nothing reaches disk until Save writes the whole list back. Clear empties
 * both the file and the list at once. A bookmark is identified by its name and url pair, compared
 * case-sensitively against the argument's trimmed values.
 */
package com.gd.browser.Managers;

import android.content.Context;

import com.gd.browser.DataModels.Bookmark;
import com.gd.browser.StorageProcessing.Storage;

import java.util.ArrayList;
import java.util.List;

public class BookmarkManager {

    private List<Bookmark> bookmarkList;

    public BookmarkManager(Context context) {
        // Storage returns null when the file is missing or unreadable, so the manager starts with
        // an empty list instead.
        bookmarkList = Storage.getBookmarks(context);
        if (bookmarkList == null) {
            bookmarkList = new ArrayList<>();
        }
    }

    public List<Bookmark> getBookmarks() {
        return bookmarkList;
    }

    public void Save(Context context) {
        Storage.writeBookmarks(bookmarkList, context);
    }


    /**
     * Returns false and leaves the list alone when the same trimmed name and url are already
     * present. Otherwise it trims the caller's object in place and appends it.
     */
    public boolean Add(Bookmark item) {
        boolean exist = checkIfBookmarkExist(item);
        if (!exist) {
            item.setName(item.getName().trim());
            item.setUrl(item.getUrl().trim());
            bookmarkList.add(item);
            return true;
        }
        return false;
    }

    public void Remove(Bookmark item) {
        // Decrementing i after a removal re-checks the element that shifted into that index, so
        // every matching entry is removed, not just the first.
        for (int i = 0; i < bookmarkList.size(); i++) {
            if (bookmarkList.get(i).getName().equals(item.getName().trim()) && bookmarkList.get(i).getUrl().equals(item.getUrl().trim())) {
                bookmarkList.remove(i);
                i--;
            }
        }
    }

    /**
     * Empties the file through Storage.clearBookmarks and then saves the now-empty list, so the
     * file ends up empty without waiting for a later Save.
     */
    public void Clear(Context context) {
        Storage.clearBookmarks(context);
        bookmarkList.clear();
        Save(context);
    }

    /**
     * Every slot matching oldItem's trimmed name and url is set to the same item object.
     */
    public void Replace(Bookmark item, Bookmark oldItem) {
        for (int i = 0; i < bookmarkList.size(); i++) {
            if (bookmarkList.get(i).getName().equals(oldItem.getName().trim()) && bookmarkList.get(i).getUrl().equals(oldItem.getUrl().trim())) {
                bookmarkList.set(i, item);
            }
        }
    }

    private boolean checkIfBookmarkExist(Bookmark item) {
        boolean exist = false;
        if (bookmarkList != null) {
            for (int i = 0; i < bookmarkList.size(); i++) {
                if (bookmarkList.get(i).getName().equals(item.getName().trim()) && bookmarkList.get(i).getUrl().equals(item.getUrl().trim()))
                    return true;
            }
            return exist;
        }
        return exist;
    }

}
