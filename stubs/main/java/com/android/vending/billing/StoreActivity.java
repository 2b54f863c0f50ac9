/*
 * Stand-in for the app store's purchase screen. A billing service is not rebuilt here: this
 * screen sells nothing and answers every purchase unpaid (a RESPONSE_CODE other than -1).
 */
package com.android.vending.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class StoreActivity extends Activity {

    public static final String ITEM_ID = "ITEM_ID";
    /** The store's answer for a purchase that was not paid for. */
    public static final int NOT_PAID = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED, new Intent().putExtra("RESPONSE_CODE", NOT_PAID));
        finish();
    }
}
