/*
 * Serializable stored page holding a display name and the page's HTML. The HTML has no setter, so
 * only the name can change, and Id stays 0 until setId is called.
 */
package com.gd.browser.DataModels;

import java.io.Serializable;

public class SavedPage implements Serializable {
    private String Name;
    private String HtmlContent;
    private int Id;

    public SavedPage(String name, String htmlContent){
        Name = name;
        HtmlContent = htmlContent;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getHtmlContent() {
        return HtmlContent;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }
}
