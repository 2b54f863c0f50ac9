/*
 * Drives an AdView through the host's lifecycle: activate and resume each send a fresh banner
 * request, and destroy releases the view.
 */
package com.gd.browser.Ads;

import android.content.Context;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class BannerAdMob {

    private AdView adView;

    public BannerAdMob(Context context,View adId){

        // The view passed in must be an AdView, or this cast throws; the context is not used.
        adView = (AdView) adId;
    }

    public void activate(){
        requestAd();
    }

    private void requestAd(){

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

    }

    public void destroy(){
        adView.destroy();
    }

    public void resume(){
        adView.resume();
        requestAd();
    }
}
