/*
 * Keeps an interstitial ad loading in the background and shows it on its own the first time one
 * arrives. The listener and show share the isShown flag: it starts false, opening an ad sets it
 * true, and show resets it to false. After show resets it, a load that finishes later is shown as
 * soon as it arrives.
 */
package com.gd.browser.Ads;

import android.content.Context;

import com.gd.browser.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class InterstitialAdmob {

    private InterstitialAd interstitialAd;
    private boolean isShown;


    public InterstitialAdmob(Context context){
        isShown = false;

        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(context.getResources().getString(R.string.interstitial_id));

        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestAd();
            }

            @Override
            public void onAdOpened() {
                isShown = true;
            }

            @Override
            public void onAdLoaded() {
                if(!isShown) {
                    interstitialAd.show();
                }
                // Each completed load and each close starts another request, so a new ad keeps
                // being fetched.
                requestAd();
            }
        });

        requestAd();

    }

    public void show(){
        isShown = false;
        interstitialAd.show();
    }

    public boolean isAvaliable()
    {
        return interstitialAd.isLoaded();
    }



    private void requestAd(){
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }
}
