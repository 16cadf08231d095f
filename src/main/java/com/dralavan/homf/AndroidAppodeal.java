/*
 * Connects the launcher activity to Appodeal through the GdxAppodeal bridge. onCreate sets caching
 * and testing options, initializes with the app key, and registers callbacks for interstitials,
 * skippable, non-skippable and rewarded videos, all before any show call. Each show method checks
 * which ad type is loaded, stores the caller's callback in a field, and shows that ad. The
 * registered callbacks later run the stored callback and set the field to null, so each stored
 * callback runs at most once. Banner and interstitial calls depend on isAdsEnabled(), while
 * rewarded video does not.
 */
package com.dralavan.homf;

import android.os.Bundle;

import com.appodeal.gdx.GdxAppodeal;
import com.appodeal.gdx.callbacks.InterstitialCallback;
import com.appodeal.gdx.callbacks.NonSkippableVideoCallback;
import com.appodeal.gdx.callbacks.RewardedVideoCallback;
import com.appodeal.gdx.callbacks.SkippableVideoCallback;
import com.dralavan.homf.utils.IRewardedVideoRunnable;

public class AndroidAppodeal extends AndroidLauncher {

    /**
     * Shared by the interstitial and skippable-video callbacks: whichever of a load failure, a
     * finish or a close comes first runs it, and clearing it afterwards stops later events from
     * running it again.
     */
    private Runnable runOnInterstitialClosed;

    private IRewardedVideoRunnable rewardedVideoRunnable;
    private IRewardedVideoRunnable nonSkippableRunnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        GdxAppodeal.onCreate();

        String key = "YOUR_APPODEAL_APP_KEY";

        GdxAppodeal.disableLocationPermissionCheck();

        GdxAppodeal.requestAndroidMPermissions(null);

        GdxAppodeal.disableNetwork("cheetah");

        GdxAppodeal.confirm(2);

        // ad types are passed as Appodeal bit flags
        GdxAppodeal.setAutoCache(4, true);
        GdxAppodeal.setAutoCache(128, true);

        GdxAppodeal.setAutoCache(1, true);
        GdxAppodeal.setAutoCache(2, true);

        GdxAppodeal.setAutoCache(128, true);

        GdxAppodeal.setTesting(false);

        GdxAppodeal.initialize(key, 135);

        //Interstitials
        GdxAppodeal.setInterstitialCallbacks(new InterstitialCallback() {
            @Override
            public void onInterstitialLoaded(boolean isPrecache) {}

            @Override public void onInterstitialFailedToLoad() {
                // A failed load still runs the continuation, so the game's next step does not wait
                // for a close that will not come.
                if (runOnInterstitialClosed != null)
                    runOnInterstitialClosed.run();

                runOnInterstitialClosed = null;
            }

            @Override public void onInterstitialShown() { }

            @Override public void onInterstitialClicked() { }

            @Override public void onInterstitialClosed() {
                if (runOnInterstitialClosed != null)
                    runOnInterstitialClosed.run();

                runOnInterstitialClosed = null;
            }
        });

        //Rewarded Videos
        GdxAppodeal.setRewardedVideoCallbacks(new RewardedVideoCallback() {
            @Override
            public void onRewardedVideoLoaded() { }

            @Override
            public void onRewardedVideoFailedToLoad() {
                // The stored callback is dropped without being told, so the caller gets no
                // onAdNotLoaded or other notice of the failure.
                if (rewardedVideoRunnable != null) {
                    rewardedVideoRunnable = null;
                }
            }

            @Override
            public void onRewardedVideoShown() { }

            @Override
            public void onRewardedVideoFinished(int amount, String name) {
                if (rewardedVideoRunnable != null) {
                    // Only onRewarded is ever called on the rewarded callback in this class; its
                    // onClosed and onAdNotLoaded are never called here.
                    rewardedVideoRunnable.onRewarded();
                }

                rewardedVideoRunnable = null;
            }

            @Override public void onRewardedVideoClosed() { }
        });
        GdxAppodeal.setNonSkippableVideoCallbacks(new NonSkippableVideoCallback() {
            @Override
            public void onNonSkippableVideoLoaded() {
                if (nonSkippableRunnable != null) {
                    nonSkippableRunnable = null;
                }
            }

            @Override
            public void onNonSkippableVideoFailedToLoad() { }

            @Override
            public void onNonSkippableVideoShown() { }

            @Override
            public void onNonSkippableVideoFinished() {
                if (nonSkippableRunnable != null) {
                    nonSkippableRunnable.onRewarded();
                }

                nonSkippableRunnable = null;
            }

            @Override
            public void onNonSkippableVideoClosed() { }
        });

        //Skippable Videos
        GdxAppodeal.setSkippableVideoCallbacks(new SkippableVideoCallback() {
            @Override
            public void onSkippableVideoLoaded() { }

            @Override
            public void onSkippableVideoFailedToLoad() {
                if (runOnInterstitialClosed != null) {
                    runOnInterstitialClosed.run();
                }

                runOnInterstitialClosed = null;
            }

            @Override public void onSkippableVideoShown() { }

            @Override
            public void onSkippableVideoFinished() {
                // For example, a finish runs the continuation and clears the field, so the close
                // that follows finds null and does nothing.
                if (runOnInterstitialClosed != null) {
                    runOnInterstitialClosed.run();
                }

                runOnInterstitialClosed = null;
            }

            @Override
            public void onSkippableVideoClosed() {
                if (runOnInterstitialClosed != null) {
                    runOnInterstitialClosed.run();
                }

                runOnInterstitialClosed = null;
            }
        });
    }

    @Override
    public void showBanner() {
        if (isAdsEnabled()) {
            // The banner is shown only while ads are enabled, so an ad-free user never sees it.
            GdxAppodeal.show(8);
        }
    }

    @Override
    public void hideBanner() {
        if (isAdsEnabled()) {
            GdxAppodeal.hide(8);
        }
    }


    /**
     * Shows the first loaded ad of type 2, else of type 1.
     * If none is loaded, the runnable is run right away.
     * @param runnable run when the ad is done
     */
    @Override
    public void showInterstitial(final Runnable runnable) {
        // When ads are disabled, the runnable is run right away.
        if (isAdsEnabled()) {
            // The field is set only when an ad is about to be shown; if none is loaded, the
            // continuation runs at once and the field keeps its earlier value.
            if (GdxAppodeal.isLoaded(2)) {
                runOnInterstitialClosed = runnable;

                GdxAppodeal.show(2);
            } else if (GdxAppodeal.isLoaded(1)) {
                runOnInterstitialClosed = runnable;

                GdxAppodeal.show(1);
            } else {
                if (runnable != null)
                    runnable.run();
            }
        } else if (runnable != null) {
            // With ads disabled, the continuation runs right away on the calling thread.
            runnable.run();
        }
    }

    @Override
    public void showRewardedVideo(IRewardedVideoRunnable runnable) {
        // isAdsEnabled() is not checked here, so rewarded video is still offered when ads are
        // otherwise turned off.
        if (GdxAppodeal.isLoaded(128)) {
            rewardedVideoRunnable = runnable;

            GdxAppodeal.show(128);
        } else if (GdxAppodeal.isLoaded(128)) {
            nonSkippableRunnable = runnable;

            GdxAppodeal.show(128);

        } else {
            // With no video loaded, a dialog is shown and the runnable is neither stored nor
            // called.
            showDialog("There isn't rewarded video on server at this moment.", "Ok", null, null, null);
        }
    }
}
