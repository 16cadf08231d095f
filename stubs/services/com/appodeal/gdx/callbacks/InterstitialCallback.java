// Stand-in for Appodeal's libGDX bridge: what an interstitial tells the app.
package com.appodeal.gdx.callbacks;

public interface InterstitialCallback {

    void onInterstitialLoaded(boolean isPrecache);

    void onInterstitialFailedToLoad();

    void onInterstitialShown();

    void onInterstitialClicked();

    void onInterstitialClosed();
}
