/*
 * Serializable model of a favorite: a name, URL, optional title, integer color and integer id. The
 * four constructors cover the combinations of title and color. Fields not passed keep Java
 * defaults (null title, color 0), and the id is set only through setId.
 */
package com.gd.browser.DataModels;

import java.io.Serializable;

public class Favorite implements Serializable {
    private String Name;
    private String Url;
    private String Title;
    /**
     * Packed color int as built with Color.rgb in AddFavoritesDialog; 0 when a constructor without
     * a color is used.
     */
    private int Color;

    public Favorite(String name, String url){
        Name = name;
        Url = url;
    }
    public Favorite(String name, String url,int color){
        Name = name;
        Url = url;
        Color = color;
    }

    public Favorite(String name, String url, String title,int color){
        Name = name;
        Url = url;
        Title = title;
        Color=color;
    }

    public Favorite(String name, String url, String title){
        Name = name;
        Url = url;
        Title = title;
    }

    public int getColor() {
        return Color;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public void setColor(int color) {
        Color = color;
    }

    public String getName() {
        return Name;
    }

    private int Id;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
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
