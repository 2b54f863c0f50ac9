/*
 * Keeps browsing history newest first, loaded from Storage at construction and written back only
 * by Save or Clear. Each added entry gets the next id, and removal matches by id rather than by
 * name and url.
 */
package com.gd.browser.Managers;

import android.content.Context;

import com.gd.browser.DataModels.History;
import com.gd.browser.StorageProcessing.Storage;

import java.util.ArrayList;
import java.util.List;

public class HistoryManager {

    private List<History> historyList;
    private int Id;

    /**
     * The next id is one past the id of the newest stored entry (index 0), or 0 when nothing is
     * stored.
     */
    public HistoryManager(Context context) {
        historyList = Storage.getHistory(context);
        if(historyList!=null) {
            if (historyList.size() > 0) {
                Id = historyList.get(0).getId() + 1;
            } else Id = 0;
        }
        if(historyList==null)
        {
            historyList = new ArrayList<>();
            Id = 0;
        }
    }

    public List<History> getHistory() {
        return historyList;
    }

    public void Save(Context context) {
        Storage.writeHistory(historyList, context);
    }

    /**
     * No duplicate check is made, so repeated visits each get an entry. With ids 7, 6, 5 stored,
     * the new entry gets 8 and is inserted at index 0, ahead of them.
     */
    public void Add(History item) {
        item.setName(item.getName().trim());
        item.setUrl(item.getUrl().trim());
        item.setId(Id);
        Id++;
        historyList.add(0,item);
    }

    public void Remove(History item) {
        for (int i = 0; i < historyList.size(); i++) {
            if (historyList.get(i).getId() == item.getId()) {
                historyList.remove(i);
            }
        }
    }

    public void Clear(Context context)
    {
        Storage.deleteHistory(context);
        historyList.clear();
        Save(context);
    }

}
