/*
 * Builds the suggestion list for typed text from the favorite, bookmark and history lists it was
 * given. Those lists are held by reference, so changes made through their managers show up in the
 * next search. Each FindMatches call refills one predictions list, and getPredictions returns that
 * same object.
 */
package com.gd.browser.Managers;

import com.gd.browser.DataModels.Bookmark;
import com.gd.browser.DataModels.Favorite;
import com.gd.browser.DataModels.History;
import com.gd.browser.DataModels.Prediction;

import java.util.ArrayList;
import java.util.List;

public class PredictionManager {

    private List<Favorite> favorites;
    private List<History> histories;
    private List<Bookmark> bookmarks;

    private List<Prediction> predictions;

    public PredictionManager(List<Favorite> favorites, List<History> histories, List<Bookmark> bookmarks) {
        this.favorites = favorites;
        this.histories = histories;
        this.bookmarks = bookmarks;
        predictions = new ArrayList<>();
    }

    // Prediction types: 3 - favorite, 1 - bookmark, 2 - history
    public void FindMatches(String s, boolean all) {
        // Clearing instead of allocating means a caller holding the list sees its contents
        // replaced by the latest search.
        predictions.clear();
        // Results come in source order: favorites, then bookmarks, then history. An address
        // present in several sources appears once per source.
        if (!all) {
            for (Favorite item : favorites) {
                boolean first = item.getName().contains(s);
                boolean second = item.getUrl().contains(s);
                boolean third = item.getName().equals(s);
                boolean fourth = item.getUrl().equals(s);
                // A hit needs s to occur anywhere in the name or url, case-sensitively. With s
                // "mail", a name "Mail" fails but a url "mail/inbox" passes. An empty s matches
                // every entry, and the single | evaluates all four tests.
                if (first | second | third | fourth)
                    predictions.add(new Prediction(3, item.getName(), item.getUrl()));
            }

            for (Bookmark item : bookmarks) {
                boolean first = item.getName().contains(s);
                boolean second = item.getUrl().contains(s);
                boolean third = item.getName().equals(s);
                boolean fourth = item.getUrl().equals(s);
                if (first | second | third | fourth)
                    predictions.add(new Prediction(1, item.getName(), item.getUrl()));
            }

            for (History item : histories) {
                boolean first = item.getName().contains(s);
                boolean second = item.getUrl().contains(s);
                boolean third = item.getName().equals(s);
                boolean fourth = item.getUrl().equals(s);
                if (first | second | third | fourth)
                    predictions.add(new Prediction(2, item.getName(), item.getUrl()));
            }
        }
        else
        {
            // With all set, every entry of the three lists is listed unfiltered, in the same
            // source order.
            for (Favorite item : favorites) {
                predictions.add(new Prediction(3, item.getName(), item.getUrl()));
            }

            for (Bookmark item : bookmarks) {
                predictions.add(new Prediction(1, item.getName(), item.getUrl()));
            }

            for (History item : histories) {
                predictions.add(new Prediction(2, item.getName(), item.getUrl()));
            }
        }
    }

    public List<Prediction> getPredictions()
    {
        return predictions;
    }

}
