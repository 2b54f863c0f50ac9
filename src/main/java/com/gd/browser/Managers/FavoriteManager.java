/*
 * Holds the favorites list loaded from Storage and hands out increasing integer ids to new
 * entries. Edits stay in memory until Save, and entries are matched by trimmed name and url.
 * Replace edits matching entries in place, so their ids and objects survive.
 */
package com.gd.browser.Managers;

import android.content.Context;

import com.gd.browser.DataModels.Favorite;
import com.gd.browser.StorageProcessing.Storage;

import java.util.ArrayList;
import java.util.List;

public class FavoriteManager {

    private List<Favorite> favorites;
    /**
     * Holds the next id to assign. Because Add appends, the last stored entry carries the highest
     * id: stored ids 0, 1, 4 give a next id of 5, and an empty or missing file gives 0.
     */
    private int Id;

    public FavoriteManager(Context context) {
        favorites = Storage.readFavorites(context);
        if(favorites==null)
        {
            favorites = new ArrayList<>();
            Id = 0;
        }
        else {
            if(favorites.size()>0)
            Id = favorites.get(favorites.size()-1).getId()+1;
            else Id = 0;
        }
    }

    /**
     * Removes by list index, so position must lie from 0 to size minus one, or the list throws.
     */
    public void removeAt(int position) {
        favorites.remove(position);
    }

    public List<Favorite> getFavorites() {
        return favorites;
    }

    public void Save(Context context) {
        Storage.writeFavorites(context, favorites);
    }

    /**
     * A new entry is trimmed, given the current Id, and the counter advances. A duplicate returns
     * false and uses up no id.
     */
    public boolean Add(Favorite item) {
        boolean exist = checkIfFavoriteExist(item);
        if (!exist) {
            item.setName(item.getName().trim());
            item.setUrl(item.getUrl().trim());
            item.setId(Id);
            Id++;
            favorites.add(item);
            return true;
        }
        return false;
    }

    /**
     * Writes the empty list straight away rather than waiting for a later Save.
     */
    public void Clear(Context context)
    {
        favorites.clear();
        Storage.writeFavorites(context, favorites);
        Save(context);
    }

    public void Remove(Favorite item) {
        for (int i = 0; i < favorites.size(); i++) {
            if (favorites.get(i).getName().equals(item.getName().trim()) && favorites.get(i).getUrl().equals(item.getUrl().trim())) {
                favorites.remove(i);
                i--;
            }
        }
    }

    public void Replace(Favorite item, Favorite oldItem) {
        for (int i = 0; i < favorites.size(); i++) {
            if (favorites.get(i).getName().equals(oldItem.getName().trim()) && favorites.get(i).getUrl().equals(oldItem.getUrl().trim())) {
                favorites.get(i).setName(item.getName());
                favorites.get(i).setUrl(item.getUrl());
            }
        }
    }

    private boolean checkIfFavoriteExist(Favorite item) {
        boolean exist = false;
        if (favorites != null) {
            for (int i = 0; i < favorites.size(); i++) {
                if (favorites.get(i).getName().equals(item.getName().trim()) && favorites.get(i).getUrl().equals(item.getUrl().trim()))
                    return true;
            }
            return exist;
        }
        return exist;
    }

    public int getId()
    {
        return Id;
    }

}
