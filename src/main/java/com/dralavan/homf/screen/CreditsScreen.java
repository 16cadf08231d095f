/*
 * Credits screen: draws a background image from the atlas and places a back button on the HUD
 * stage that plays the click sound and returns to the menu.
 */
package com.dralavan.homf.screen;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.dralavan.homf.PandaGame;
import com.dralavan.homf.utils.TextureAtlas;

public class CreditsScreen extends HudScreen {

    private ImageButton backButton;
    private Image background;
    private final TextureAtlas atlas;

    public CreditsScreen(TextureAtlas atlas) {
        this.atlas = atlas;
        // A stretch viewport scales the HUD to fill the window at any aspect ratio, so fixed
        // positions such as the button's stay in place.
        getHudStage().setViewport(new StretchViewport(STAGE_WIDTH, STAGE_HEIGHT));
    }

    @Override
    public void load() {
        background = new Image(new TextureRegionDrawable(atlas.findRegion("credits_bg")));
        getBackgroundStage().addActor(background);

        // The second drawable is shown while the button is pressed.
        backButton = new ImageButton(
                new TextureRegionDrawable(atlas.findRegion("arrow_back")),
                new TextureRegionDrawable(atlas.findRegion("arrow_back_on")));
        backButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                PandaGame.getInstance().playClickSound();
                PandaGame.getInstance().showScreen(PandaGame.SCREEN_MENU);
                super.clicked(event, x, y);
            }
        });


        // Given in HUD stage units, which the stretch viewport maps onto the window.
        backButton.setPosition(28, 609);
        getHudStage().addActor(backButton);
        
    }

    @Override
    public void unload() {

    }
}
