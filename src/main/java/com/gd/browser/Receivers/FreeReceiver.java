package com.gd.browser.Receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class FreeReceiver extends BroadcastReceiver {
    /**
     * On any broadcast delivered here, sets FREE_PREMIUM to false in the preferences opened with a
     * null name, the same ones SettingsManager writes.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        SharedPreferences premium = context.getSharedPreferences((String) null,Context.MODE_PRIVATE);
        premium.edit().putBoolean("FREE_PREMIUM", false).apply();
    }
}
