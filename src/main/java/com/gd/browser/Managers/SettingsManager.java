/*
 * Loads the browser settings from Storage and writes them back after every change made through its
 * setters. When no settings file can be read, Default builds a fresh set, saves it and marks the
 * navigation position for a one-time reset.
 */
package com.gd.browser.Managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.gd.browser.DataModels.Settings;
import com.gd.browser.StorageProcessing.Storage;

public class SettingsManager {

    private Settings settings;
    private boolean reset;

    public SettingsManager(Context context) {
        settings = Storage.getSettings(context);
        if(settings==null)
        {
            Default(context);
        }
    }

    /**
     * Moves the view to the given coordinates only when Default has run since the last reset, then
     * clears the flag, so later calls do nothing.
     */
    public void resetNavigation(View view, float X, float Y)
    {
        if(reset)
        {
            view.setX(X);
            view.setY(Y);
            reset = false;
        }
    }

    public void Default(Context context){
        reset = true;
        settings = new Settings(true,"Google",false,true);
        // Clears CUSTOM_COORDS in the preferences opened with a null name, the same call
        // FreeReceiver uses.
        SharedPreferences sharedPreferences = context.getSharedPreferences((String) null, Context.MODE_PRIVATE);
        sharedPreferences.edit().putBoolean("CUSTOM_COORDS",false).apply();
        Storage.saveSettings(context, settings);
    }

    public Settings getSettings()
    {
        return settings;
    }
    public void Save(Context context)
    {
        Storage.saveSettings(context, settings);
    }

    public void setOnlyPortrait(Context context, boolean onlyPortrait)
    {
        settings.setOnlyPortrait(onlyPortrait);
        Save(context);
    }

    public void setLoadImages(Context context, boolean loadImages)
    {
        settings.setLoadImages(loadImages);
        Save(context);
    }

    public void setShowPredictions(Context context, boolean showPredictions)
    {
        settings.setSearchPrediction(showPredictions);
        Save(context);
    }

    public void setSearchSystem(Context context, String searchSystem)
    {
        settings.setSearchSystem(searchSystem);
        Save(context);
    }

}
