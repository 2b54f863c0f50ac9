package com.gd.browser.AsyncTasks;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;

public class Downloader extends AsyncTask {

    private Context context;

    public Downloader(Context context){
        this.context = context;
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        // objects[0] is the URL and objects[1] is used as both the title and the file name.
        String url = (String) objects[0];

        String destination = String.valueOf(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS));

        final DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        final DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));

        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI)
                .setAllowedOverRoaming(true)
                .setTitle(objects[1].toString())
                .setDescription("Download")
                .setDestinationInExternalPublicDir(getPublicExternalPath(destination),objects[1].toString());
        dm.enqueue(request);

        return null;
    }

    /**
     * Keeps only the last path segment, e.g. "/storage/emulated/0/Download" becomes "Download",
     * the standard directory name that DownloadManager requires.
     */
    private String getPublicExternalPath(String normalPath){

        String[] temp = normalPath.split("/");

        return temp[temp.length - 1];
    }

    /**
     * Builds a name from the current milliseconds plus the URL's extension. The extension is the
     * last "." of the path's last segment followed by letters and digits up to the first other
     * character, so ".../pic.jpg?x=1" yields "<millis>.jpg", and a segment with no "." adds none.
     */
    public static String getFileName(String val){

        String value = "";

        String segment = Uri.parse(val).getLastPathSegment();
        val = segment != null && segment.contains(".") ? segment.substring(segment.lastIndexOf(".")) : "";
        for(int i = 0; i < val.length(); i++){
            if(i == 0){
                value += val.charAt(i);
            }
            else{
                if(Character.isLetter(val.charAt(i)) || Character.isDigit(val.charAt(i))){
                    value += val.charAt(i);
                }
                else{
                    break;
                }
            }
        }

        return String.valueOf(System.currentTimeMillis() + value);
    }
}
