/*
 * Builds a sky backdrop with five drifting clouds and three ground layers, and moves them as the
 * screen runs. load() must run before setGroundParallaxInPercent or draw, because both use the
 * images and offsets created there. The ground layers scroll by a fraction of how much wider each
 * image is than 1280, which the caller sets as a percentage. Each cloud moves right at its own
 * speed on every draw and jumps back to the left once it passes x = 1280. The order in which
 * actors are added sets the draw order: sky, then clouds, then ground 2, 1 and 0, so ground 0 is
 * drawn on top.
 */
package com.dralavan.homf.screen.group;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;

public class BackgroundPart1Group extends BackgroundGroup {

    //region Constants
    //////////////////////////////
    // Constants
    ///////////////////////////////

    private static final float POSX_START_CLOUD = -470;

    /**
     * Cloud speeds in units per second, because draw multiplies them by the frame delta; for
     * example, at 60 fps cloud 1 moves 10 * 0.0167 ≈ 0.17 per frame.
     */
    private static final float VELOCITY_CLOUD_0 = 7.5f;
    private static final float VELOCITY_CLOUD_1 = 10.0f;
    private static final float VELOCITY_CLOUD_2 = 5.5f;
    private static final float VELOCITY_CLOUD_3 = 2.1f;
    private static final float VELOCITY_CLOUD_4 = 1.5f;

    //endregion

    //region Members
    //////////////////////////////
    // Members
    ///////////////////////////////

    private Image imgBackground;
    private Image imgGround0;
    private Image imgGround1;
    private Image imgGround2;

    private Image imgCloud0;
    private Image imgCloud1;
    private Image imgCloud2;
    private Image imgCloud3;
    private Image imgCloud4;

    /**
     * How much wider each ground image is than 1280, which is the furthest the layer can be
     * shifted; for example, a 1600-wide image gives 320.
     */
    private float deltaGround0Parallax;
    private float deltaGround1Parallax;
    private float deltaGround2Parallax;

    //endregion

    //region Constructor
    //////////////////////////////
    // Constructor
    ///////////////////////////////

    public BackgroundPart1Group(TextureAtlas atlas) {
        super(atlas);
    }

    //endregion

    //region Methods
    //////////////////////////////
    // Methods
    ///////////////////////////////

    @Override
    public void load() {
        super.load();

        // Added first so the sky is drawn behind the clouds and the ground.
        this.imgBackground = new Image(new SpriteDrawable(atlas.createSprite("background1_sky")));
        this.addActor(this.imgBackground);

        this.imgCloud0 = new Image(new SpriteDrawable(atlas.createSprite("cloud_0")));
        this.imgCloud0.setPosition(-170, 595);
        this.addActor(this.imgCloud0);

        this.imgCloud1 = new Image(new SpriteDrawable(atlas.createSprite("cloud_1")));
        this.imgCloud1.setPosition(419, 463);
        this.addActor(this.imgCloud1);

        // Reuses the cloud_0 sprite at 85% opacity so it reads as a second, fainter cloud.
        this.imgCloud2 = new Image(new SpriteDrawable(atlas.createSprite("cloud_0")));
        this.imgCloud2.setColor(new Color(1, 1, 1, 0.85f));
        this.imgCloud2.setPosition(1000, 549);
        this.addActor(this.imgCloud2);

        this.imgCloud3 = new Image(new SpriteDrawable(atlas.createSprite("cloud_2")));
        this.imgCloud3.setPosition(709, 638);
        this.addActor(this.imgCloud3);

        this.imgCloud4 = new Image(new SpriteDrawable(atlas.createSprite("cloud_3")));
        this.imgCloud4.setPosition(158, 513);
        this.addActor(this.imgCloud4);

        // Ground layers are added after the clouds so they cover them; adding 2, then 1, then 0
        // puts ground 0 in front.
        this.imgGround2 = new Image(new SpriteDrawable(atlas.createSprite("background1_ground_2")));
        this.addActor(this.imgGround2);

        this.imgGround1 = new Image(new SpriteDrawable(atlas.createSprite("background1_ground_1")));
        this.addActor(this.imgGround1);

        this.imgGround0 = new Image(new SpriteDrawable(atlas.createSprite("background1_ground_0")));
        this.addActor(this.imgGround0);

        // Computed after the images exist, because each Image takes its width from its sprite when
        // it is constructed.
        this.deltaGround0Parallax = (this.imgGround0.getWidth() - 1280f);
        this.deltaGround1Parallax = (this.imgGround1.getWidth() - 1280f);
        this.deltaGround2Parallax = (this.imgGround2.getWidth() - 1280f);

    }

    /**
     * Offsets each ground layer by its delta times the given fractions; 0 keeps the left edge at x
     * = 0, and 1 puts the right edge at 1280. For example, with delta 320 and percentAlongX 0.5,
     * the layer sits at x = -160. Ground 0 moves vertically by only 0.75 of its delta, unlike the
     * other layers.
     */
    @Override
    public void setGroundParallaxInPercent(float percentAlongX, float percentAlongY) {
        this.imgGround0.setPosition(-deltaGround0Parallax * percentAlongX, -(deltaGround0Parallax * 0.75f) * percentAlongY);
        this.imgGround1.setPosition(-deltaGround1Parallax * percentAlongX, -deltaGround1Parallax * percentAlongY);
        this.imgGround2.setPosition(-deltaGround2Parallax * percentAlongX, -deltaGround2Parallax * percentAlongY);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Cloud movement is done in draw using the graphics frame delta rather than in act, so
        // clouds move once per drawn frame.
        this.imgCloud0.setX(this.imgCloud0.getX() + VELOCITY_CLOUD_0 * Gdx.graphics.getDeltaTime());
        this.imgCloud1.setX(this.imgCloud1.getX() + VELOCITY_CLOUD_1 * Gdx.graphics.getDeltaTime());
        this.imgCloud2.setX(this.imgCloud2.getX() + VELOCITY_CLOUD_2 * Gdx.graphics.getDeltaTime());
        this.imgCloud3.setX(this.imgCloud3.getX() + VELOCITY_CLOUD_3 * Gdx.graphics.getDeltaTime());
        this.imgCloud4.setX(this.imgCloud4.getX() + VELOCITY_CLOUD_4 * Gdx.graphics.getDeltaTime());

        // The wrap check runs after the move; for example, a cloud reaching x = 1280.1 jumps to
        // -470 within the same frame.
        if (this.imgCloud0.getX() > 1280f) this.imgCloud0.setX(POSX_START_CLOUD);
        if (this.imgCloud1.getX() > 1280f) this.imgCloud1.setX(POSX_START_CLOUD);
        if (this.imgCloud2.getX() > 1280f) this.imgCloud2.setX(POSX_START_CLOUD);
        if (this.imgCloud3.getX() > 1280f) this.imgCloud3.setX(POSX_START_CLOUD + 100);
        if (this.imgCloud4.getX() > 1280f) this.imgCloud4.setX(POSX_START_CLOUD + 100);

        // Children are drawn after their positions are updated, so each frame shows the new cloud
        // positions.
        super.draw(batch, parentAlpha);
    }

    @Override
    public void unload() {
        super.unload();
    }

    //endregion

}
