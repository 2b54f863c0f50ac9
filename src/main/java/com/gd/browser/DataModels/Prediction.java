/*
 * Immutable search suggestion whose three fields are set once by the constructor and only read
 * afterwards. Unlike the other models it is not Serializable.
 */
package com.gd.browser.DataModels;

/**
 * One search prediction. Type: 3 - favorite, 1 - bookmark, 2 - history.
 */
public class Prediction {
    private int Type;
    private String Name;
    private String Url;

    public Prediction(int type, String name, String url){
        Type = type;
        Name = name;
        Url = url;
    }

    public int getType() {
        return Type;
    }

    public String getName() {
        return Name;
    }

    public String getUrl() {
        return Url;
    }
}
