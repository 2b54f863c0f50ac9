/*
 * Saves an image to the public Downloads directory by one of two paths, chosen from the URL given
 * to the constructor. An http URL is queued with DownloadManager under its last path segment.
 * Anything else is treated as a base64 data URI, decoded to a bitmap and written as a PNG whose
 * name generateNewFileName makes unique. doInBackground returns the argument array it received.
 */
package com.gd.browser.AsyncTasks;

import android.app.DownloadManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageSaver extends AsyncTask {

    private Context context;
    private String downloadURL;

    public ImageSaver(Context context,String urlToDownload){
        this.context = context;
        this.downloadURL = urlToDownload;
    }

    @Override
    public Object doInBackground(Object[] objects) {

        String destination = String.valueOf(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS));

        int type = downloadURL.contains(".") && downloadURL.contains("http") && !downloadURL.contains("base64") ? 1 : 2;


        if(type == 1) {

            // Creates the Downloads directory if it is absent before the request is queued.
            File direct = new File(destination);
            if(!direct.exists()){
                direct.mkdirs();
            }

            final DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            final Uri dlUri = Uri.parse(downloadURL);

            final DownloadManager.Request request = new DownloadManager.Request(dlUri);

            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI)
                    .setAllowedOverRoaming(true)
                    .setTitle(getFileName(downloadURL))
                    .setDescription("Download")
                    .setDestinationInExternalPublicDir(getPublicExternalPath(destination), getFileName(downloadURL));
            dm.enqueue(request);

        }
        else if(type == 2){

            // Drops the data URI header up to and including the first comma.
            downloadURL = downloadURL.substring(downloadURL.indexOf(",") + 1);

            try {
                // Base64.decode throws IllegalArgumentException on malformed input, which the
                // catch below reports.
                byte[] bytes = Base64.decode(downloadURL.getBytes(), Base64.DEFAULT);
                Bitmap bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                // A payload that is not base64 or does not decode to an image writes no file.
                if (bmp == null) return objects;

                FileOutputStream outputStream = new FileOutputStream(destination + "/" + generateNewFileName(destination,"image.png"));

                bmp.compress(Bitmap.CompressFormat.PNG,100,outputStream);
                outputStream.close();

            } catch (IOException | IllegalArgumentException e) {
                e.printStackTrace();
            }

        }

        return objects;
    }


    /**
     * Returns the last "/" segment, which for the Downloads path is the directory name passed to
     * setDestinationInExternalPublicDir.
     */
    private String getPublicExternalPath(String normalPath){

        String[] temp = normalPath.split("/");

        return temp[temp.length - 1];
    }

    private String getFileName(String val){

        String value = "";

        String[] array = val.split("/");
        value = array[array.length - 1];

        return value;
    }

    /**
     * Returns val unchanged if no file of that name exists in directory. Otherwise it raises a
     * numeric "-N" suffix before the extension until the name is free, so "image.png" becomes
     * "image-1.png", then "image-2.png". val must contain a "." or the substring call throws.
     */
    private String generateNewFileName(String directory,String val){

        File file = new File(directory + "/" + val);

        if(file.exists()){

            while(file.exists()){
                String name = val.substring(0,val.lastIndexOf('.'));
                if(name.contains("-")){
                    if(name.length() > name.lastIndexOf("-") + 1){
                        String index = name.substring(name.lastIndexOf("-") + 1);

                        boolean alldigits = true;

                        for(int i = 0; i < index.length();i++){
                            if(!Character.isDigit(index.charAt(i))){
                                alldigits = false;
                            }
                        }

                        // Only an all-digit suffix is incremented; "my-pic" or a name ending in
                        // "-" gets "-1" appended instead, giving "my-pic-1" or "image--1".
                        if(alldigits){
                            name = name.substring(0,name.lastIndexOf("-") + 1) + String.valueOf(Integer.valueOf(index) + 1);
                        }
                        else{
                            name += "-1";
                        }
                    }
                    else{
                        name += "-1";
                    }
                }
                else{
                    name += "-1";
                }
                val = name + val.substring(val.lastIndexOf("."));
                file = new File(directory + "/" + val);
            }

        }

        return val;
    }
}
