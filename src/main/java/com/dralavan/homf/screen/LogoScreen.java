/*
 * Shows the logo over a background, fades it in, holds it, fades it out and then opens the main
 * menu, all driven by one scene2d action sequence on the logo.
 */
package com.dralavan.homf.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.dralavan.homf.PandaGame;
import com.dralavan.homf.utils.TextureAtlas;

public class LogoScreen extends HudScreen {

    public static final float TIME_STANDBY = 1.0f;

    public static final float TIME_ANIMATION = 1.0f;

    private Image background;

    private Image spLogo;

    private final TextureAtlas atlas;

    public LogoScreen(TextureAtlas atlas) {
        this.atlas = atlas;

        getHudStage().setViewport(new StretchViewport(STAGE_WIDTH, STAGE_HEIGHT));
    }

    @Override
    public void load() {
        background = new Image(new TextureRegionDrawable(atlas.findRegion("logo_bg", "jpg")));
        getBackgroundStage().addActor(background);

        spLogo = new Image(new TextureRegionDrawable(atlas.findRegion("logo")));
        spLogo.setPosition(475, 214);
        getStage().addActor(spLogo);
        // The logo starts fully transparent, so the first visible change is the fade-in.
        spLogo.setColor(new Color(1, 1, 1, 0));

        // The sequence is attached on a later frame through postRunnable rather than during load
        // itself.
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                // With the values above the whole run lasts 0.1 + 1.0 + 1.0 + 1.0 + 0.1 = 3.2
                // seconds. The final action returns true, so the menu is requested only once.
                spLogo.addAction(Actions.sequence(Actions.delay(0.1f), Actions.fadeIn(TIME_ANIMATION), Actions.delay(TIME_STANDBY), Actions.fadeOut(TIME_ANIMATION), Actions.delay(0.1f), new Action() {
                    @Override
                    public boolean act(float delta) {
                        PandaGame.getInstance().showScreen(PandaGame.SCREEN_MENU);
                        return true;
                    }
                }));
            }
        });

    }

    @Override
    public void unload() {
    }
}
