/*
 * Shows the browser's settings screen, where each row toggles or edits a value kept in the main
 * activity's settings manager, mirrors it on a switch, and asks the main activity to apply it.
 * onCreate first reads two stored premium flags to decide whether to show a banner ad and whether
 * to create a billing manager. It then binds every row to one shared click listener and syncs the
 * switches and screen orientation from the stored settings. A purchase result arriving in
 * onActivityResult writes the premium flag and rebuilds the screen, so the ad and billing decision
 * runs again.
 */
package com.gd.browser.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.gd.browser.Ads.BannerAdMob;
import com.gd.browser.Billing.BillingManager;
import com.gd.browser.GDBrowserApplication;
import com.gd.browser.R;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class SettingsActivity extends AppCompatActivity {

    private ImageView goBack;

    private LinearLayout loadImages;
    private Switch loadImagesSwitch;

    private LinearLayout onlyPortrait;
    private Switch onlyPortraitSwitch;

    private LinearLayout searchPrediction;
    private Switch searchPredictionSwitch;

    private LinearLayout resetToDefault;
    private LinearLayout searchSystem;

    private LinearLayout teamGooglePlay;

    private LinearLayout upgradeToPremium;

    private LinearLayout freePremium;

    /**
     * Reassigned each time the free-premium dialog is built; its OK button dismisses whatever this
     * field holds at click time, which is the dialog just shown.
     */
    private AlertDialog freePremiumDialog;

    /**
     * Reassigned on every search-engine dialog; the option handlers dismiss through this field,
     * which is set before the dialog is shown.
     */
    private AlertDialog searchDialog;

    /**
     * All settings reads and writes go through this activity's settingsManager; the selector's
     * activity must be a MainActivity or the cast in onCreate throws.
     */
    private MainActivity mainActivity;

    private BannerAdMob bannerAdMob;

    /**
     * Created only for free-premium or non-premium users and left null for paid premium, which the
     * purchase click and onDestroy check.
     */
    private BillingManager billingManager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature has to come before setContentView, or the platform throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_settings);

        mainActivity = (MainActivity) ((GDBrowserApplication) getApplication()).selector.getActivity();

        bannerAdMob = new BannerAdMob(this, findViewById(R.id.adView));
        // FREE_PREMIUM wins over PREMIUM: free premium hides the ad but still builds a billing
        // manager, no premium builds one and shows the ad, and paid premium only hides the ad.
        if (getSharedPreferences((String) null, 0).getBoolean("FREE_PREMIUM", false)) {
            billingManager = new BillingManager(this);
            findViewById(R.id.adView).setVisibility(View.GONE);
        } else if (!getSharedPreferences((String) null, 0).getBoolean("PREMIUM", false)) {
            billingManager = new BillingManager(this);
            bannerAdMob.activate();
        } else {
            findViewById(R.id.adView).setVisibility(View.GONE);
        }

        // The switch fields are assigned here, so this must run before they are set from the
        // stored settings below.
        setUpControls();

        searchPredictionSwitch.setChecked(mainActivity.settingsManager.getSettings().isSearchPrediction());
        onlyPortraitSwitch.setChecked(mainActivity.settingsManager.getSettings().isOnlyPortrait());
        loadImagesSwitch.setChecked(mainActivity.settingsManager.getSettings().isLoadImages());
        // The orientation lock is applied on entry too, so the settings screen follows the same
        // rule as the rest of the browser.
        setRequestedOrientation(mainActivity.settingsManager.getSettings().isOnlyPortrait() ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        toggleFullScreen(mainActivity.FullscreenMode);
    }

    /**
     * One listener serves every row and dispatches on the clicked view's id.
     */
    private View.OnClickListener controlsListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.closeSettings) {
                onBackPressed();
            } else if (v.getId() == R.id.loadImages) {
                // The switch flips its own state rather than reading the setting, so switch and
                // setting only stay in step because onCreate synced them first.
                loadImagesSwitch.setChecked(!loadImagesSwitch.isChecked());
                mainActivity.settingsManager.setLoadImages(SettingsActivity.this, !mainActivity.settingsManager.getSettings().isLoadImages());
                mainActivity.updateLoadImages();
            } else if (v.getId() == R.id.onlyPortrait) {
                onlyPortraitSwitch.setChecked(!onlyPortraitSwitch.isChecked());
                // The setter receives the negation of the stored value, and the orientation below
                // is chosen from the value read after that call; e.g. stored false becomes true,
                // giving SCREEN_ORIENTATION_PORTRAIT.
                mainActivity.settingsManager.setOnlyPortrait(SettingsActivity.this, !mainActivity.settingsManager.getSettings().isOnlyPortrait());
                setRequestedOrientation(!mainActivity.settingsManager.getSettings().isOnlyPortrait() ? ActivityInfo.SCREEN_ORIENTATION_SENSOR : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                mainActivity.updateOrientation();
            } else if (v.getId() == R.id.searchPrediction) {
                searchPredictionSwitch.setChecked(!searchPredictionSwitch.isChecked());
                // Unlike the other toggles, no main-activity update follows, since nothing there
                // is refreshed for predictions.
                mainActivity.settingsManager.setShowPredictions(SettingsActivity.this, !mainActivity.settingsManager.getSettings().isSearchPrediction());
            } else if (v.getId() == R.id.resetToDefault) {
                // After the reset, the main activity reapplies orientation and image loading, then
                // all three switches and this screen's orientation are re-read from the reset
                // settings.
                mainActivity.settingsManager.Default(SettingsActivity.this);
                mainActivity.updateOrientation();
                mainActivity.updateLoadImages();
                searchPredictionSwitch.setChecked(mainActivity.settingsManager.getSettings().isSearchPrediction());
                onlyPortraitSwitch.setChecked(mainActivity.settingsManager.getSettings().isOnlyPortrait());
                loadImagesSwitch.setChecked(mainActivity.settingsManager.getSettings().isLoadImages());
                setRequestedOrientation(!mainActivity.settingsManager.getSettings().isOnlyPortrait() ? ActivityInfo.SCREEN_ORIENTATION_SENSOR : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (v.getId() == R.id.searchSystem) {
                CreateSearchSystemDialog();
            } else if (v.getId() == R.id.teamPageGooglePlay) {
                // ACTION_VIEW lets any installed app that handles the store URL open it.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=GD+Team")));
            } else if (v.getId() == R.id.upgradeToPremium) {
                // No billing manager exists when premium is already owned
                if (billingManager != null) {
                    billingManager.makePurchse();
                }
            } else if (v.getId() == R.id.freePremium) {
                // Either owned flag shows the already-owned message before availability is
                // checked, so owners never see the free-premium dialog.
                if (getSharedPreferences((String) null, 0).getBoolean("PREMIUM", false) || getSharedPreferences((String) null, 0).getBoolean("FREE_PREMIUM", false)) {
                    Toast.makeText(SettingsActivity.this, getResources().getString(R.string.AlreadyOwned), Toast.LENGTH_SHORT).show();
                } else if (getSharedPreferences((String) null, 0).getBoolean("FREE_AVALIABLE", true)) {
                    createFreePremiumDialog();
                } else {
                    Toast.makeText(SettingsActivity.this, getResources().getString(R.string.NotAvaliable), Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    /**
     * Looks up each row and switch and attaches the shared listener to the rows only; the switches
     * change only through their row's click.
     */
    private void setUpControls() {
        goBack = findViewById(R.id.closeSettings);
        goBack.setOnClickListener(controlsListener);

        loadImages = findViewById(R.id.loadImages);
        loadImages.setOnClickListener(controlsListener);

        loadImagesSwitch = findViewById(R.id.loadImagesSwitch);

        onlyPortrait = findViewById(R.id.onlyPortrait);
        onlyPortrait.setOnClickListener(controlsListener);

        onlyPortraitSwitch = findViewById(R.id.onlyPortraitSwitch);

        searchPrediction = findViewById(R.id.searchPrediction);
        searchPrediction.setOnClickListener(controlsListener);

        searchPredictionSwitch = findViewById(R.id.searchPredictionSwitch);

        resetToDefault = findViewById(R.id.resetToDefault);
        resetToDefault.setOnClickListener(controlsListener);

        searchSystem = findViewById(R.id.searchSystem);
        searchSystem.setOnClickListener(controlsListener);

        teamGooglePlay = findViewById(R.id.teamPageGooglePlay);
        teamGooglePlay.setOnClickListener(controlsListener);

        upgradeToPremium = findViewById(R.id.upgradeToPremium);
        upgradeToPremium.setOnClickListener(controlsListener);

        freePremium = findViewById(R.id.freePremium);
        freePremium.setOnClickListener(controlsListener);
    }

    private void createFreePremiumDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.dialog_free_premium, null);
        // The lambda reads the field when clicked, and by then the field holds the dialog created
        // just below.
        view.findViewById(R.id.okfp).setOnClickListener(v -> freePremiumDialog.dismiss());
        dialogBuilder.setView(view);
        freePremiumDialog = dialogBuilder.create();
        freePremiumDialog.show();
    }

    private void CreateSearchSystemDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.dialog_search_system, null);

        TextView textGoogle = view.findViewById(R.id.textGoogle);
        TextView textYandex = view.findViewById(R.id.textYandex);
        TextView textBing = view.findViewById(R.id.textBing);

        // The engine currently stored is shown in bold; a stored name matching none of the three
        // leaves all three regular.
        textGoogle.setTypeface(mainActivity.settingsManager.getSettings().getSearchSystem().equals("Google") ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        textYandex.setTypeface(mainActivity.settingsManager.getSettings().getSearchSystem().equals("Yandex") ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        textBing.setTypeface(mainActivity.settingsManager.getSettings().getSearchSystem().equals("Bing") ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);

        // Each option stores its engine name, moves the bold to its own label and closes the
        // dialog through the searchDialog field.
        view.findViewById(R.id.GoogleSearch).setOnClickListener(v -> {
            mainActivity.settingsManager.setSearchSystem(this, "Google");
            ((TextView) view.findViewById(R.id.textGoogle)).setTypeface(Typeface.DEFAULT_BOLD);
            ((TextView) view.findViewById(R.id.textYandex)).setTypeface(Typeface.DEFAULT);
            ((TextView) view.findViewById(R.id.textBing)).setTypeface(Typeface.DEFAULT);
            searchDialog.dismiss();
        });

        view.findViewById(R.id.YandexSearch).setOnClickListener(v -> {
            mainActivity.settingsManager.setSearchSystem(this, "Yandex");
            ((TextView) view.findViewById(R.id.textGoogle)).setTypeface(Typeface.DEFAULT);
            ((TextView) view.findViewById(R.id.textYandex)).setTypeface(Typeface.DEFAULT_BOLD);
            ((TextView) view.findViewById(R.id.textBing)).setTypeface(Typeface.DEFAULT);
            searchDialog.dismiss();
        });

        view.findViewById(R.id.BingSearch).setOnClickListener(v -> {
            mainActivity.settingsManager.setSearchSystem(this, "Bing");
            ((TextView) view.findViewById(R.id.textGoogle)).setTypeface(Typeface.DEFAULT);
            ((TextView) view.findViewById(R.id.textYandex)).setTypeface(Typeface.DEFAULT);
            ((TextView) view.findViewById(R.id.textBing)).setTypeface(Typeface.DEFAULT_BOLD);
            searchDialog.dismiss();
        });

        dialogBuilder.setView(view);
        searchDialog = dialogBuilder.create();
        searchDialog.show();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int padding;
        // Landscape uses 15 dp of padding around the back button and any other orientation 6 dp,
        // converted to pixels by the main activity's DPtoPX.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            padding = mainActivity.DPtoPX(this, 15);
        } else {
            padding = mainActivity.DPtoPX(this, 6);
        }
        goBack.setPadding(padding, padding, padding, padding);
    }

    private void toggleFullScreen(boolean fullScreenMode) {
        if (fullScreenMode) {
            // One flag is added and its opposite cleared, so the window never carries both
            // FLAG_FULLSCREEN and FLAG_FORCE_NOT_FULLSCREEN.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // The root layout is re-laid out so the changed window flags take effect on the content.
        findViewById(R.id.settingsMainLayout).requestLayout();
    }

    @Override
    protected void onResume() {
        // The banner resumes together with the activity; it is resumed before super.onResume runs.
        if (bannerAdMob != null) {
            bannerAdMob.resume();
        }
        super.onResume();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context with Calligraphy makes views inflated by this activity pick up
        // its font settings.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onDestroy() {
        // Both helpers are released before the activity is torn down; the billing manager exists
        // only in the two cases where onCreate built it.
        if (bannerAdMob != null) {
            bannerAdMob.destroy();
        }
        if (billingManager != null) {
            billingManager.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result of the purchase flow
        if (requestCode == 1488) {
            // A missing RESPONSE_CODE extra reads as 0, which falls through to the failure or
            // already-owned branches.
            int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
            // Only a response code of -1 marks premium; any other code shows "Failed!" unless
            // PREMIUM is already stored, in which case "Already owned!" is shown.
            if (responseCode == -1) {
                getSharedPreferences((String) null, 0).edit().putBoolean("PREMIUM", true).apply();
                Toast.makeText(this, "Success!", Toast.LENGTH_SHORT).show();
                // recreate reruns onCreate, which now sees PREMIUM set, hides the ad and skips
                // creating a billing manager.
                recreate();
            } else if (!getSharedPreferences((String) null, 0).getBoolean("PREMIUM", false)) {
                Toast.makeText(this, "Failed!", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "Already owned!", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
