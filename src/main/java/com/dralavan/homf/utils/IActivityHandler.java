/*
 * Lists the platform operations the game calls out to: banners, interstitials, rewarded videos,
 * purchases, dialogs, URLs, achievements, sign-in, exit, and loading a parsed document.
 */
package com.dralavan.homf.utils;

public interface IActivityHandler {

    boolean isPremVersion();

    boolean isAdsFree();

    void showBanner();

    void hideBanner();

    void showInterstitial(Runnable runEndOfAd);

    DocStructure getDocument(String filepath);

    void openURL(String url);

    void unlockAchievement(String ach);

    void showAchievements();

    void onExit();

    void showRewardedVideo(IRewardedVideoRunnable runnable);

    void showDialog(String msg, String posButton, String negButton, Runnable runPos, Runnable runNeg);

    void onPurchaseAdsFree(Runnable runnable);

    void onPurchaseCoins(int index, Runnable runnable);

    void beginSignInGPS();

}
