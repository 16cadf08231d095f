// Stand-in for AdMob's AdListener: what an InterstitialAd tells the app.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
