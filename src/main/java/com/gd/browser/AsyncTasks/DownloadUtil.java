/*
 * Sends a GET in the background to the URL given as the first argument and prints the file name
 * taken from the Content-Disposition header; the result is always null.
 */
package com.gd.browser.AsyncTasks;

import android.os.AsyncTask;
import android.support.v7.app.AppCompatActivity;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class DownloadUtil extends AsyncTask {

    private AppCompatActivity activity;

    public DownloadUtil(AppCompatActivity activity){
        this.activity = activity;
    }

    @Override
    protected Object doInBackground(Object[] objects) {

        HttpClient client = new DefaultHttpClient();

        try {
            HttpResponse response =  client.execute(new HttpGet(objects[0].toString()));
            String name = getFileName(response.getFirstHeader("Content-Disposition").toString());
            System.out.println(name);

        }
        catch (Exception e){
            System.out.println("error!");
        }
        // Runs after success and after any caught failure, such as a missing header.
        client.getConnectionManager().shutdown();

        return null;
    }

    private String getFileName(String val){
        // For the header text 'Content-Disposition: attachment; filename="a.pdf"', cutting after
        // the last "name=" gives '"a.pdf"'. Dropping its first and last characters then gives
        // a.pdf.
        val = val.substring(val.lastIndexOf("name=") + 5);
        if(val.charAt(0)=='"'){
            val = val.substring(1,val.length() - 1);
        }
        return val;
    }
}
