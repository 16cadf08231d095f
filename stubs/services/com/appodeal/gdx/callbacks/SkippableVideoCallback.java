// Stand-in for Appodeal's libGDX bridge: what a skippable video tells the app.
package com.appodeal.gdx.callbacks;

public interface SkippableVideoCallback {

    void onSkippableVideoLoaded();

    void onSkippableVideoFailedToLoad();

    void onSkippableVideoShown();

    void onSkippableVideoFinished();

    void onSkippableVideoClosed();
}
