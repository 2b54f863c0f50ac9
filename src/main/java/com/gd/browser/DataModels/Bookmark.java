/*
 * Serializable name-and-URL pair for a bookmark. Both fields can be changed in place through their
 * setters, and neither is checked for null.
 */
package com.gd.browser.DataModels;

import java.io.Serializable;

public class Bookmark implements Serializable {
    private String Name;
    private String Url;

    public Bookmark(String name, String url){
        Name = name;
        Url = url;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getUrl() {
        return Url;
    }

    public void setUrl(String url) {
        Url = url;
    }
}
