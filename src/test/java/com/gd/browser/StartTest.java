package com.gd.browser;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.gd.browser.Activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launcherOpensHomeTab() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("com.gd.browser");
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, launch).setup();
        MainActivity a = c.get();
        assertEquals(1, a.pages.size());
        assertEquals(View.VISIBLE, a.pages.get(0).getView().findViewById(R.id.Nofavorites).getVisibility());
    }
}
