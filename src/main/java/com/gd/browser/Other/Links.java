/*
 * Holds two shared, mutable static URLs that any code can read or set.
 */
package com.gd.browser.Other;

public class Links {
    public static String ContextUrl = "";
    public static String DownloadUrl="";
}
