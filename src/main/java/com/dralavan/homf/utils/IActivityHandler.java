package com.dralavan.homf.utils;

/**
 * Implemented per platform to give shared code ads, purchases, dialogs, achievements and level
 * files.
 */
public interface IActivityHandler {

    boolean isPremVersion();

    boolean isAdsFree();

    void showBanner();

    void hideBanner();

    void showInterstitial(Runnable runEndOfAd);

    /**
     * LevelLoaderHelper reads level XML through this.
     */
    DocStructure getDocument(String filepath);

    void openURL(String url);

    void unlockAchievement(String ach);

    void showAchievements();

    void onExit();

    void showRewardedVideo(IRewardedVideoRunnable runnable);

    void showDialog(String title, String message, String okLabel, Runnable onOkClick, Runnable onClose);

    void onPurchaseAdsFree(Runnable runnable);

    void onPurchaseCoins(int coins, Runnable runnable);

    void beginSignInGPS();

}
