/*
 * Builds a sky backdrop with four ground layers and scrolls them for parallax, using the same
 * scheme as the cloud version but with no clouds. load() must run before
 * setGroundParallaxInPercent, because that method uses the images and width offsets created there.
 * Ground layers are added from 3 down to 0, so ground 0 is drawn on top.
 */
package com.dralavan.homf.screen.group;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class BackgroundPart2Group extends BackgroundGroup {

    //region Members
    //////////////////////////////
    // Members
    ///////////////////////////////

    private Image imgBackground;
    private Image imgGround0;
    private Image imgGround1;
    private Image imgGround2;
    private Image imgGround3;

    /**
     * The width of each ground image beyond 1280, which is the largest shift that layer takes when
     * a fraction reaches 1.
     */
    private float deltaGround0Parallax;
    private float deltaGround1Parallax;
    private float deltaGround2Parallax;
    private float deltaGround3Parallax;

    //endregion

    //region Constructor
    //////////////////////////////
    // Constructor
    ///////////////////////////////

    public BackgroundPart2Group(TextureAtlas atlas) {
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

        // The sprite is passed to Image directly as a texture region, rather than wrapped in a
        // SpriteDrawable as in the cloud version.
        this.imgBackground = new Image(atlas.createSprite("background2_sky"));
        this.addActor(this.imgBackground);

        // Adding layers from 3 down to 0 makes each later layer draw over the earlier ones.
        this.imgGround3 = new Image(atlas.createSprite("background2_ground_3"));
        this.addActor(this.imgGround3);

        this.imgGround2 = new Image(atlas.createSprite("background2_ground_2"));
        this.addActor(this.imgGround2);

        this.imgGround1 = new Image(atlas.createSprite("background2_ground_1"));
        this.addActor(this.imgGround1);

        this.imgGround0 = new Image(atlas.createSprite("background2_ground_0"));
        this.addActor(this.imgGround0);

        // Read after construction, when each Image has taken its width from its region.
        this.deltaGround0Parallax = (this.imgGround0.getWidth() - 1280f);
        this.deltaGround1Parallax = (this.imgGround1.getWidth() - 1280f);
        this.deltaGround2Parallax = (this.imgGround2.getWidth() - 1280f);
        this.deltaGround3Parallax = (this.imgGround3.getWidth() - 1280f);

    }

    /**
     * Shifts each layer left and down by its delta times the fractions; for example, with delta
     * 200 and percentAlongX 0.25, x = -50. As in the first background, ground 0 moves vertically
     * by only 0.75 of its delta.
     */
    @Override
    public void setGroundParallaxInPercent(float percentAlongX, float percentAlongY) {
        this.imgGround0.setPosition(-deltaGround0Parallax * percentAlongX, -(deltaGround0Parallax * 0.75f) * percentAlongY);
        this.imgGround1.setPosition(-deltaGround1Parallax * percentAlongX, -deltaGround1Parallax * percentAlongY);
        this.imgGround2.setPosition(-deltaGround2Parallax * percentAlongX, -deltaGround2Parallax * percentAlongY);
        this.imgGround3.setPosition(-deltaGround3Parallax * percentAlongX, -deltaGround3Parallax * percentAlongY);
    }

    //endregion

}
