/*
 * Wires AdMob banner, interstitial and rewarded video ads into the launcher activity, building
 * them all inside createAdsLayout, which also adds the banner to the game layout. The banner and
 * interstitial are created only if isAdsEnabled() is true at that moment, while the rewarded video
 * is set up in every case. Show requests are posted to the UI thread, and the caller's callbacks
 * wait in fields until the ad listeners run them. Those listeners request a fresh interstitial or
 * rewarded ad after each close or failed load, so one can be ready for the next call. Activity
 * resume, pause and destroy are passed on to the rewarded ad object.
 */
package com.dralavan.homf;

import android.view.View;
import android.widget.RelativeLayout;

import com.dralavan.homf.utils.IRewardedVideoRunnable;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public class AndroidAdMob extends AndroidLauncher {

    private static final String BANNER_ID = "YOUR_ADMOB_BANNER_ID";
    private static final String INTERSTITIAL_ID = "YOUR_ADMOB_INTERSTITIAL_ID";
    private static final String REWARDED_VIDEO_ID = "YOUR_ADMOB_REWARDED_VIDEO_ID";

    private AdView adBannerView;
    private InterstitialAd adInterstitial;

    private RewardedVideoAd adRewardedVideo;

    /**
     * Set by showInterstitial and run from onAdClosed; only the latest caller's value is kept, so
     * a second showInterstitial call replaces one still waiting.
     */
    private Runnable interstitialClosedRunnable;
    /**
     * Holds the latest showRewardedVideo callback, which is told of a reward, a close, or that no
     * ad was loaded.
     */
    private IRewardedVideoRunnable rewardedVideoRunnable;

    @Override
    protected RelativeLayout createAdsLayout(RelativeLayout layout) {
        if (isAdsEnabled()) {
            // The banner keeps its own wrapped size and is pinned to the bottom centre of the game
            // layout.
            RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            adParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

            adBannerView = new AdView(this);
            adBannerView.setAdUnitId(BANNER_ID);
            adBannerView.setAdSize(AdSize.SMART_BANNER);
            // Starts hidden so the banner takes no space, even after its request loads, until
            // showBanner makes it visible.
            adBannerView.setVisibility(View.GONE);

            AdRequest adRequest = new AdRequest.Builder().build();
            adBannerView.loadAd(adRequest);

            layout.addView(adBannerView, adParams);

            adInterstitial = new InterstitialAd(this);
            adInterstitial.setAdUnitId(INTERSTITIAL_ID);
            adInterstitial.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    // The caller's continuation runs first, then the next interstitial is
                    // requested so a later showInterstitial can find one loaded.
                    if (interstitialClosedRunnable != null) {
                        interstitialClosedRunnable.run();
                    }

                    adInterstitial.loadAd(new AdRequest.Builder().build());
                }

                @Override
                public void onAdFailedToLoad(int error) {
                    // Each failed load immediately sends another request, with no delay or retry
                    // limit.
                    adInterstitial.loadAd(new AdRequest.Builder().build());
                }
            });
            adInterstitial.loadAd(new AdRequest.Builder().build());
        }

        //always use rewarded video
        adRewardedVideo = MobileAds.getRewardedVideoAdInstance(this);
        adRewardedVideo.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override public void onRewardedVideoAdLoaded() {}
            @Override public void onRewardedVideoAdOpened() {}
            @Override public void onRewardedVideoStarted() {}

            @Override
            public void onRewardedVideoAdClosed() {
                if (rewardedVideoRunnable != null) {
                    rewardedVideoRunnable.onClosed();
                }

                // Requests the next video once this one closes, so showRewardedVideo can later
                // find one loaded.
                loadRewardedVideoAd();
            }

            @Override
            public void onRewarded(RewardItem rewardItem) {
                if (rewardedVideoRunnable != null) {
                    rewardedVideoRunnable.onRewarded();
                }
            }

            @Override
            public void onRewardedVideoAdLeftApplication() { }

            @Override
            public void onRewardedVideoAdFailedToLoad(int i) {
                loadRewardedVideoAd();
            }
        });
        loadRewardedVideoAd();

        return layout;
    }

    /**
     * Shared by the first load and the listener's reloads after a close or failure;
     * adRewardedVideo must already be set by createAdsLayout.
     */
    private void loadRewardedVideoAd() {
        adRewardedVideo.loadAd(REWARDED_VIDEO_ID, new AdRequest.Builder().build());
    }

    @Override
    protected void setAdFree() {
        if (adBannerView != null)
            adBannerView.setVisibility(View.GONE);

        // With the fields null, showBanner and hideBanner do nothing from then on; the rewarded
        // video is left alone, so it still works ad-free.
        adBannerView = null;
        adInterstitial = null;
    }

    @Override
    public void showBanner() {
        if (adBannerView != null && isAdsEnabled()) {
            // Visibility changes are posted to the UI thread because Android views may only be
            // changed there.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adBannerView.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    @Override
    public void hideBanner() {
        if (adBannerView != null && isAdsEnabled()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adBannerView.setVisibility(View.GONE);
                }
            });
        }
    }

    @Override
    public void showInterstitial(final Runnable runnable) {

        if (isAdsEnabled()) {
            // Stored before the post so onAdClosed can find it once the ad has been shown.
            interstitialClosedRunnable = runnable;

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (adInterstitial.isLoaded())
                        adInterstitial.show();
                    else {
                        // With no interstitial loaded yet, the continuation runs at once on the UI
                        // thread rather than waiting for an ad.
                        if (runnable != null)
                            interstitialClosedRunnable.run();
                    }
                }
            });
        } else {
            // With ads disabled, the continuation runs right away on the calling thread, not the
            // UI thread.
            if (runnable != null)
                runnable.run();
        }
    }

    @Override
    public void showRewardedVideo(final IRewardedVideoRunnable runnable) {
        // Stored before the post so listener events during the show reach this caller.
        rewardedVideoRunnable = runnable;

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (adRewardedVideo.isLoaded())
                    adRewardedVideo.show();
                else {
                    // No request is made here; the next load comes from the listener's reload
                    // after a close or failure.
                    if (rewardedVideoRunnable != null)
                        rewardedVideoRunnable.onAdNotLoaded();
                }
            }
        });
    }

    @Override
    public void onResume() {
        // The null check covers lifecycle calls that come before createAdsLayout has created the
        // rewarded ad object.
        if (adRewardedVideo != null)
            adRewardedVideo.resume(this);

        super.onResume();
    }

    @Override
    public void onPause() {
        if (adRewardedVideo != null)
            adRewardedVideo.pause(this);

        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (adRewardedVideo != null)
            adRewardedVideo.destroy(this);

        super.onDestroy();
    }
}
