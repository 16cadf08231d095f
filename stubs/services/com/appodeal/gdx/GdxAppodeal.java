// Stand-in for Appodeal's libGDX bridge: initialize caches the ad types given; show plays one to its end.
package com.appodeal.gdx;

import android.util.Log;

import com.appodeal.gdx.callbacks.InterstitialCallback;
import com.appodeal.gdx.callbacks.NonSkippableVideoCallback;
import com.appodeal.gdx.callbacks.RewardedVideoCallback;
import com.appodeal.gdx.callbacks.SkippableVideoCallback;

public final class GdxAppodeal {

    private static final String TAG = "Appodeal";

    // Appodeal's ad types: the banner (4) is cached, the banner at the bottom (8) shown and hidden; rewarded and
    // non-skippable video share 128.
    private static final int INTERSTITIAL = 1;
    private static final int SKIPPABLE_VIDEO = 2;
    private static final int BANNER_BOTTOM = 8;
    private static final int REWARDED_VIDEO = 128;

    private static int cached;
    private static boolean bannerVisible;

    private static InterstitialCallback interstitialCallback;
    private static SkippableVideoCallback skippableVideoCallback;
    private static NonSkippableVideoCallback nonSkippableVideoCallback;
    private static RewardedVideoCallback rewardedVideoCallback;

    private GdxAppodeal() {
    }

    public static void onCreate() {
    }

    public static void disableLocationPermissionCheck() {
    }

    public static void requestAndroidMPermissions(Object callbacks) {
    }

    public static void disableNetwork(String network) {
    }

    public static void confirm(int adTypes) {
    }

    public static void setAutoCache(int adTypes, boolean autoCache) {
    }

    public static void setTesting(boolean testing) {
    }

    /**
     * Only marks the types as cached: the app key is ignored, no ad is fetched and no loaded
     * callback ever fires.
     */
    public static void initialize(String appKey, int adTypes) {
        cached |= adTypes;
    }

    public static void setInterstitialCallbacks(InterstitialCallback callback) {
        interstitialCallback = callback;
    }

    public static void setSkippableVideoCallbacks(SkippableVideoCallback callback) {
        skippableVideoCallback = callback;
    }

    public static void setNonSkippableVideoCallbacks(NonSkippableVideoCallback callback) {
        nonSkippableVideoCallback = callback;
    }

    public static void setRewardedVideoCallbacks(RewardedVideoCallback callback) {
        rewardedVideoCallback = callback;
    }

    public static boolean isLoaded(int adType) {
        return (cached & adType) != 0;
    }

    /**
     * Shows nothing, unlike Appodeal, which displays the ad: a cached ad's callbacks run at once
     * on the caller's thread, and the type is cached again right after, so isLoaded stays true;
     * the banner only sets a flag.
     */
    public static void show(int adType) {
        if (adType == BANNER_BOTTOM) {
            if (!bannerVisible) {
                bannerVisible = true;
                Log.i(TAG, "banner shown");
            }
            return;
        }
        if (!isLoaded(adType)) {
            return;
        }
        cached &= ~adType;
        switch (adType) {
            case INTERSTITIAL:
                Log.i(TAG, "interstitial shown and closed");
                interstitialCallback.onInterstitialShown();
                interstitialCallback.onInterstitialClosed();
                break;
            case SKIPPABLE_VIDEO:
                Log.i(TAG, "skippable video shown to its end");
                skippableVideoCallback.onSkippableVideoShown();
                skippableVideoCallback.onSkippableVideoFinished();
                skippableVideoCallback.onSkippableVideoClosed();
                break;
            case REWARDED_VIDEO:
                Log.i(TAG, "rewarded video shown to its end");
                rewardedVideoCallback.onRewardedVideoShown();
                nonSkippableVideoCallback.onNonSkippableVideoShown();
                rewardedVideoCallback.onRewardedVideoFinished(1, "reward");
                nonSkippableVideoCallback.onNonSkippableVideoFinished();
                rewardedVideoCallback.onRewardedVideoClosed();
                nonSkippableVideoCallback.onNonSkippableVideoClosed();
                break;
        }
        cached |= adType;
    }

    public static void hide(int adType) {
        if (adType == BANNER_BOTTOM && bannerVisible) {
            bannerVisible = false;
            Log.i(TAG, "banner hidden");
        }
    }
}
