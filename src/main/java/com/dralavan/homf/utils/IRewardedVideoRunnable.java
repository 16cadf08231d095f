/*
 * Outcome callbacks for a rewarded video: not loaded, rewarded, or closed.
 */
package com.dralavan.homf.utils;

public interface IRewardedVideoRunnable {

    void onAdNotLoaded();

    void onRewarded();

    void onClosed();
}
