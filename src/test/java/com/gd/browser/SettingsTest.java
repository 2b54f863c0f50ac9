/*
 * Drives the settings screen opened from the browser activity, and the dialogs shown at start:
 * settings switches, the search engine picker, the store and premium flow, free premium granted by
 * partner packages, and the rate and free-premium prompts. State passes through shared preferences
 * under keys such as PREMIUM, FREE_PREMIUM, FREE_AVALIABLE, FREE_EXPIRE, RATE and toFree. Tests
 * set these before a start to force a case and read them back afterwards. The settings activity is
 * reached by clicking Settings in the main activity and building an activity from the intent it
 * started.
 */
package com.gd.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.graphics.Typeface;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.android.vending.billing.StoreActivity;
import com.gd.browser.Activities.SettingsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The settings screen, premium, free premium and the start dialogs. */
public class SettingsTest extends BrowserTest {

    private SettingsActivity settings;

    /**
     * The preferences the tests read and write, opened by a null name in private mode.
     */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences((String) null, Context.MODE_PRIVATE);
    }

    private SettingsActivity openSettings() {
        start();
        click(R.id.Settings);
        // The Settings click only records an intent; the settings activity is built and set up
        // from that intent, so its switches act on the running main activity.
        settings = Robolectric.buildActivity(SettingsActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        return settings;
    }

    private boolean checked(int id) {
        return ((Switch) settings.findViewById(id)).isChecked();
    }

    @Test
    public void switchesChangeSettingsAndResetRestoresDefaults() {
        openSettings();
        // Each row click toggles its switch and applies the change at once, to the web view, the
        // activity and the saved settings, as the asserts below show.
        click(settings.findViewById(R.id.loadImages));
        click(settings.findViewById(R.id.onlyPortrait));
        click(settings.findViewById(R.id.searchPrediction));
        assertFalse(checked(R.id.loadImagesSwitch));
        assertFalse(web().getSettings().getLoadsImagesAutomatically());
        assertTrue(checked(R.id.onlyPortraitSwitch));
        // The portrait lock applies to both the main activity and the settings screen.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, settings.getRequestedOrientation());
        assertFalse(activity.settingsManager.getSettings().isSearchPrediction());
        // A fresh SettingsManager reads the stored settings, so this shows the change was saved
        // and not only held in memory.
        assertFalse(new com.gd.browser.Managers.SettingsManager(activity).getSettings().isLoadImages());

        // Reset turns images and predictions back on, turns the portrait lock off, and returns the
        // main activity to sensor orientation.
        click(settings.findViewById(R.id.resetToDefault));
        assertTrue(checked(R.id.loadImagesSwitch) && !checked(R.id.onlyPortraitSwitch) && checked(R.id.searchPredictionSwitch));
        assertTrue(web().getSettings().getLoadsImagesAutomatically());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, activity.getRequestedOrientation());
    }

    @Test
    public void searchEngineDialogChoosesEngine() {
        openSettings();
        click(settings.findViewById(R.id.searchSystem));
        Dialog engines = ShadowDialog.getLatestDialog();
        // The current engine, here the default, is shown in bold in the picker.
        assertEquals(Typeface.DEFAULT_BOLD, ((TextView) engines.findViewById(R.id.textGoogle)).getTypeface());
        click(engines.findViewById(R.id.BingSearch));
        assertEquals("Bing", activity.settingsManager.getSettings().getSearchSystem());
        // Choosing an engine saves it and dismisses the picker.
        assertFalse(engines.isShowing());
    }

    @Test
    public void teamPageAndFreePremiumOffer() {
        openSettings();
        click(settings.findViewById(R.id.teamPageGooglePlay));
        // The team link opens a developer page on the app store.
        assertTrue(shadowOf(settings).getNextStartedActivity().getDataString().startsWith("https://play.google.com/store/apps/developer"));
        click(settings.findViewById(R.id.freePremium));
        Dialog offer = ShadowDialog.getLatestDialog();
        click(offer.findViewById(R.id.okfp));
        assertFalse(offer.isShowing());
        // With FREE_AVALIABLE false, the offer gives way to the NotAvaliable toast; once PREMIUM
        // is true, the AlreadyOwned toast is shown instead, even though FREE_AVALIABLE is still
        // false.
        prefs().edit().putBoolean("FREE_AVALIABLE", false).commit();
        click(settings.findViewById(R.id.freePremium));
        assertEquals(settings.getString(R.string.NotAvaliable), ShadowToast.getTextOfLatestToast());
        prefs().edit().putBoolean("PREMIUM", true).commit();
        click(settings.findViewById(R.id.freePremium));
        assertEquals(settings.getString(R.string.AlreadyOwned), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void storeAnswersUnpaidAndPremiumStaysOff() {
        openSettings();
        assertEquals(View.VISIBLE, view(R.id.adView).getVisibility());
        click(settings.findViewById(R.id.upgradeToPremium));
        ShadowActivity.IntentForResult purchase = shadowOf(settings).getNextStartedActivityForResult();
        // The purchase is started for a result, and the test pins this exact request code.
        assertEquals(1488, purchase.requestCode);
        // The store activity under the test runner answers without a purchase; its result code and
        // intent are fed back to settings, which shows Failed! and leaves PREMIUM unset.
        Activity store = Robolectric.buildActivity(StoreActivity.class, purchase.intent).setup().get();
        shadowOf(settings).receiveResult(purchase.intent, shadowOf(store).getResultCode(), shadowOf(store).getResultIntent());
        assertEquals("Failed!", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs().getBoolean("PREMIUM", false));
    }

    @Test
    public void boughtAnswerSetsPremiumAndHidesAds() {
        openSettings();
        click(settings.findViewById(R.id.upgradeToPremium));
        ShadowActivity.IntentForResult purchase = shadowOf(settings).getNextStartedActivityForResult();
        // A RESULT_OK answer whose RESPONSE_CODE extra is -1 counts as bought and sets PREMIUM.
        shadowOf(settings).receiveResult(purchase.intent, Activity.RESULT_OK, new Intent().putExtra("RESPONSE_CODE", -1));
        assertTrue(prefs().getBoolean("PREMIUM", false));
        // The ad views are checked after a fresh start, so the activity is stopped and started
        // again first.
        stop();
        start();
        assertEquals(View.GONE, view(R.id.adView).getVisibility());
        assertEquals(View.GONE, view(R.id.adLayout).getVisibility());
    }

    /**
     * Registers both partner packages with the shadow package manager, so the app finds them
     * installed.
     */
    private static void installPartnerApps() {
        for (String name : new String[]{"com.gd.constellation", "com.gd.aiwnext.deal"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        }
    }

    @Test
    public void partnerAppsGiveFourteenDaysOfFreePremium() {
        // The first start runs with no partner packages installed; the grant is checked only after
        // a start that finds them.
        start();
        stop();
        installPartnerApps();
        start();
        assertTrue(prefs().getBoolean("FREE_PREMIUM", false));
        assertFalse(prefs().getBoolean("FREE_AVALIABLE", true));
        // Dividing the remaining milliseconds by one day's milliseconds gives whole days; an
        // expiry set 14 days ahead, read a little later, leaves 13.99 days, which truncates to 13,
        // so both 13 and 14 are accepted.
        long days = (prefs().getLong("FREE_EXPIRE", 0) - System.currentTimeMillis()) / 86_400_000L;
        assertTrue(days >= 13 && days <= 14);
        // Free premium is kept apart from PREMIUM, which stays false.
        assertFalse(prefs().getBoolean("PREMIUM", false));
        // A URL entered after the grant still loads in the current tab.
        enter("https://after-grant.example/");
        assertEquals("https://after-grant.example/", engine().getLastLoadedUrl());
    }

    @Test
    public void freePremiumEndsWhenExpired() {
        installPartnerApps();
        // The partner packages are installed but the expiry is a second in the past, so the next
        // start ends free premium.
        prefs().edit().putBoolean("FREE_AVALIABLE", false).putBoolean("FREE_PREMIUM", true)
                .putLong("FREE_EXPIRE", System.currentTimeMillis() - 1000).commit();
        start();
        assertFalse(prefs().getBoolean("FREE_PREMIUM", true));
    }

    @Test
    public void freePremiumEndsWhenPartnerAppIsRemoved() {
        // The expiry is a day ahead but no partner package is installed, and the start ends free
        // premium anyway.
        prefs().edit().putBoolean("FREE_AVALIABLE", false).putBoolean("FREE_PREMIUM", true)
                .putLong("FREE_EXPIRE", System.currentTimeMillis() + 86_400_000L).commit();
        start();
        assertFalse(prefs().getBoolean("FREE_PREMIUM", true));
    }

    @Test
    public void rateUsDialogOnFifthStartOnly() {
        // With RATE at 3, the next start shows no dialog and the one after shows the rate dialog;
        // setting RATE to 4 makes the next start show it again.
        prefs().edit().putInt("RATE", 3).commit();
        start();
        assertNull(ShadowDialog.getLatestDialog());
        stop();
        start();
        // Cancel closes the rate dialog and starts no activity.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.actionCancel));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        stop();
        prefs().edit().putInt("RATE", 4).commit();
        start();
        Dialog rate = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.RateUs), ((TextView) rate.findViewById(R.id.actionTitle)).getText().toString());
        // OK shows the RateUs5 toast, opens the app's market page and closes the dialog.
        click(rate.findViewById(R.id.actionOk));
        assertEquals(activity.getString(R.string.RateUs5), ShadowToast.getTextOfLatestToast());
        assertEquals("market://details?id=com.gd.browser", shadowOf(activity).getNextStartedActivity().getDataString());
        assertFalse(rate.isShowing());
    }

    @Test
    public void freePremiumDialogOnThirdStart() {
        // With toFree at 2, the next start shows the free premium offer.
        prefs().edit().putInt("toFree", 2).commit();
        start();
        Dialog offer = ShadowDialog.getLatestDialog();
        click(offer.findViewById(R.id.okfp));
        assertFalse(offer.isShowing());
    }
}
