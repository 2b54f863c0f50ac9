/*
 * Serializable record of one visit. Time and date are fixed by the constructor and have no
 * setters, so only the name and URL can change later.
 */
package com.gd.browser.DataModels;

import java.io.Serializable;

/**
 * A visited page: its URL, its title (the name), and the time and date of the visit.
 */
public class History implements Serializable {
    private String Name;
    private String Url;
    private String Time;
    private String Date;
    /**
     * The constructor does not set this, so it stays 0 until setId is called.
     */
    private int Id;

    /**
     * Takes the URL before the name, which is the reverse of Bookmark's constructor order.
     */
    public History(String url, String name, String time, String date){
        Url = url;
        Name = name;
        Time = time;
        Date = date;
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

    public String getTime() {
        return Time;
    }

    public String getDate() {
        return Date;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }
}
