// Stand-in for AdMob's AdView: a plain View for the banner; the app shows and hides it by its visibility.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;
import android.view.View;

public class AdView extends View {

    private String adUnitId;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
    }

    public void loadAd(AdRequest request) {
        Log.i("AdMob", "banner " + adUnitId + " loaded");
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        Log.i("AdMob", "banner " + (visibility == VISIBLE ? "shown" : "hidden"));
    }
}
