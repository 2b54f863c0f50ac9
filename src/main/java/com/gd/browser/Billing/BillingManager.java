package com.gd.browser.Billing;

import android.app.Activity;
import android.content.Intent;

import com.android.vending.billing.StoreActivity;

/**
 * Buys premium through the store. The store answers in the activity's onActivityResult with
 * request code 1488 and a RESPONSE_CODE extra, where -1 means bought.
 */
public class BillingManager {

    public static final int REQUEST_CODE = 1488;
    public static final String PREMIUM_ITEM = "premium";

    private Activity activity;

    public BillingManager(Activity activity) {
        this.activity = activity;
    }

    public void makePurchse() {
        if (activity != null) {
            activity.startActivityForResult(new Intent(activity, StoreActivity.class)
                    .putExtra(StoreActivity.ITEM_ID, PREMIUM_ITEM), REQUEST_CODE);
        }
    }

    public void destroy() {
        activity = null;
    }
}
