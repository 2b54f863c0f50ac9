/*
 * Tracks saved pages loaded from Storage, assigning ids from a running counter and persisting only
 * on Save or Clear. Pages are unique by trimmed name alone, and removal matches by id.
 */
package com.gd.browser.Managers;

import android.content.Context;

import com.gd.browser.DataModels.SavedPage;
import com.gd.browser.StorageProcessing.Storage;

import java.util.ArrayList;
import java.util.List;

public class SavedPageManager {

    private List<SavedPage> savedPageList;
    private int Id;

    public SavedPageManager(Context context) {
        savedPageList = Storage.getSavedPages(context);
        if(savedPageList!=null) {
            if (savedPageList.size() > 0) {
                // Added pages are appended, so the last one carries the highest id, and that id
                // plus one is the next to assign.
                Id = savedPageList.get(savedPageList.size() - 1).getId() + 1;
            } else Id = 0;
        }
        if(savedPageList==null)
        {
            savedPageList = new ArrayList<>();
            Id = 0;
        }
    }

    public List<SavedPage> getSavedPages() {
        return savedPageList;
    }

    public void Save(Context context) {
        Storage.writeSavedPages(savedPageList, context);
    }

    /**
     * The result reports a clash. True means a page with the same trimmed name exists and nothing
     * was added. False means the item was stored with a fresh id. The caller's name is trimmed
     * either way.
     */
    public boolean Add(SavedPage item) {
        item.setName(item.getName().trim());
        boolean exist = false;
        for (int i = 0; i < savedPageList.size(); i++) {
            if (savedPageList.get(i).getName().equals(item.getName())) {
                exist = true;
                break;
            }
        }
        if (!exist) {
            item.setId(Id);
            Id++;
            savedPageList.add(item);
        }
        return exist;
    }

    public void Remove(SavedPage item, Context context) {
        for (int i = 0; i < savedPageList.size(); i++) {
            if (savedPageList.get(i).getId() == item.getId()) {
                savedPageList.remove(i);
            }
        }
    }

    public void Clear(Context context)
    {
        Storage.deleteSavedPages(context);
        savedPageList.clear();
        Save(context);
    }


}
