/*
 * Draws a menu backdrop of five cloud images that drift right at fixed speeds and wrap back to the
 * left edge. load() builds the clouds from an atlas it opens itself, and only when the background
 * flag is set at that moment. draw() then moves every cloud each frame before drawing the
 * children. The flag is read by both, so it should be set before load() and left alone afterward,
 * because draw() takes the enabled branch only if the clouds exist.
 */
package com.dralavan.homf.screen.group;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.dralavan.homf.utils.TextureAtlas;

public class MenuBackgroundGroup extends MainGroup {

    /**
     * Cloud 0 and cloud 2 use the same "cloud_0" region. The other three each use their own
     * region.
     */
    private Image imgCloud0, imgCloud1, imgCloud2, imgCloud3, imgCloud4;

    private boolean isBackgroundEnabled = true;

    /**
     * X a cloud returns to once it passes 1280. Clouds 3 and 4 return 100 px further right, at
     * -370.
     */
    private static final float POSX_START_CLOUD = -470;
    /**
     * Speeds are in pixels per second, because draw() scales them by the frame delta.
     */
    private static final float VELOCITY_CLOUD_0 = 7.5f;
    private static final float VELOCITY_CLOUD_1 = 10f;
    private static final float VELOCITY_CLOUD_2 = 5.5f;
    private static final float VELOCITY_CLOUD_3 = 2.1f;
    private static final float VELOCITY_CLOUD_4 = 1.5f;

    private TextureAtlas atlas;

    private float deltaGround0Parallax, deltaGround1Parallax, deltaGround2Parallax;

    public MenuBackgroundGroup(TextureAtlas atlas) {
    }

    @Override
    public void load() {
        if (isBackgroundEnabled) {
            // Regions are read from this atlas, opened from the menu data folder, and not from the
            // one passed to the constructor.
            atlas = new TextureAtlas("data/screen/menu/");

            //CLOUDS
            imgCloud0 = new Image(new TextureRegionDrawable(atlas.findRegion("cloud_0")));
            imgCloud0.setPosition(POSX_START_CLOUD + 300, 595);
            addActor(imgCloud0);

            imgCloud1 = new Image(new TextureRegionDrawable(atlas.findRegion("cloud_1")));
            imgCloud1.setPosition(419, 463);
            addActor(imgCloud1);

            imgCloud2 = new Image(new TextureRegionDrawable(atlas.findRegion("cloud_0")));
            // Same texture as cloud 0, drawn at 85% opacity so the two copies look different.
            imgCloud2.setColor(new Color(1f, 1f, 1f, .85f));
            imgCloud2.setPosition(1000, 549);
            addActor(imgCloud2);

            imgCloud3 = new Image(new TextureRegionDrawable(atlas.findRegion("cloud_2")));
            imgCloud3.setPosition(709, 638);
            addActor(imgCloud3);

            imgCloud4 = new Image(new TextureRegionDrawable(atlas.findRegion("cloud_3")));
            imgCloud4.setPosition(158, 513);
            addActor(imgCloud4);
        }
    }

    public boolean isBackgroundEnabled() {
        return isBackgroundEnabled;
    }

    public void setBackgroundEnabled(boolean backgroundEnabled) {
        isBackgroundEnabled = backgroundEnabled;
    }

    @Override
    public void unload() {

    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // A group disabled before load has no clouds to move.
        if (!isBackgroundEnabled) {
            super.draw(batch, parentAlpha);
            return;
        }

        // Each step adds speed times frame delta. At 60 fps cloud 1 moves about 10 × 0.0167 ≈ 0.17
        // px, so from x = 419 it needs about 86 s to pass 1280.
        imgCloud0.setX(imgCloud0.getX() + VELOCITY_CLOUD_0 * Gdx.graphics.getDeltaTime());
        imgCloud1.setX(imgCloud1.getX() + VELOCITY_CLOUD_1 * Gdx.graphics.getDeltaTime());
        imgCloud2.setX(imgCloud2.getX() + VELOCITY_CLOUD_2 * Gdx.graphics.getDeltaTime());
        imgCloud3.setX(imgCloud3.getX() + VELOCITY_CLOUD_3 * Gdx.graphics.getDeltaTime());
        imgCloud4.setX(imgCloud4.getX() + VELOCITY_CLOUD_4 * Gdx.graphics.getDeltaTime());

        // The check runs after the move, so a cloud is drawn at most one frame past 1280 before
        // jumping back.
        if (imgCloud0.getX() > 1280) imgCloud0.setX(POSX_START_CLOUD);
        if (imgCloud1.getX() > 1280) imgCloud1.setX(POSX_START_CLOUD);
        if (imgCloud2.getX() > 1280) imgCloud2.setX(POSX_START_CLOUD);
        if (imgCloud3.getX() > 1280) imgCloud3.setX(POSX_START_CLOUD + 100);
        if (imgCloud4.getX() > 1280) imgCloud4.setX(POSX_START_CLOUD + 100);

        // Children are drawn after the positions change, so every frame shows the new positions.
        super.draw(batch, parentAlpha);
    }

}
