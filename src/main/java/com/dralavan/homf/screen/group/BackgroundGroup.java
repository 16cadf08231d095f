/*
 * Abstract base for background groups: it keeps a texture atlas for subclasses and an enabled flag
 * that starts true, does no work in load or unload, and leaves percentage-based parallax to
 * subclasses.
 */
package com.dralavan.homf.screen.group;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;

public abstract class BackgroundGroup extends MainGroup {
    private boolean isBackgroundEnabled = true;

    protected final TextureAtlas atlas;

    public BackgroundGroup(TextureAtlas atlas) {
        this.atlas = atlas;
    }

    @Override
    public void load() {
        if(!isBackgroundEnabled){

        }
    }


    @Override
    public void unload() {

    }

    public abstract void setGroundParallaxInPercent(float xPercent, float yPercent);

    public boolean isBackgroundEnabled() {
        return isBackgroundEnabled;
    }

    public void setBackgroundEnabled(boolean backgroundEnabled) {
        isBackgroundEnabled = backgroundEnabled;
    }
}
