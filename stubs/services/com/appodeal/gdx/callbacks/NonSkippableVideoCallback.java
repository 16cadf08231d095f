// Stand-in for Appodeal's libGDX bridge: what a non-skippable video tells the app.
package com.appodeal.gdx.callbacks;

public interface NonSkippableVideoCallback {

    void onNonSkippableVideoLoaded();

    void onNonSkippableVideoFailedToLoad();

    void onNonSkippableVideoShown();

    void onNonSkippableVideoFinished();

    void onNonSkippableVideoClosed();
}
