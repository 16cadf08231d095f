/*
 * Shows a loading background and, after TIME_LOADING seconds, asks the platform activity handler
 * for an interstitial; its completion callback then switches to the game screen.
 */
package com.dralavan.homf.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.dralavan.homf.PandaGame;
import com.dralavan.homf.utils.TextureAtlas;

public class LoadingScreen extends HudScreen {

    public static final float TIME_LOADING = 0.3f;

    private Image background;

    private final TextureAtlas atlas;

    public LoadingScreen(TextureAtlas atlas) {
        this.atlas = atlas;

        getHudStage().setViewport(new StretchViewport(STAGE_WIDTH, STAGE_HEIGHT));
    }

    @Override
    public void load() {

        background = new Image(new TextureRegionDrawable(atlas.findRegion("loading_bg")));
        getBackgroundStage().addActor(background);

        // The action returns true, so the sequence finishes after one call and the interstitial is
        // requested only once.
        getStage().addAction(Actions.sequence(Actions.delay(TIME_LOADING), new Action() {
            @Override
            public boolean act(float delta) {
                PandaGame.getInstance().getActivityHandler().showInterstitial(new Runnable() {
                    @Override
                    public void run() {
                        // The callback goes through Gdx.app.postRunnable so the screen switch runs
                        // on the render thread, whatever thread the handler calls it on.
                        Gdx.app.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                PandaGame.getInstance().showScreen(PandaGame.SCREEN_GAME);
                            }
                        });
                    }
                });
                return true;
            }
        }));
    }

    @Override
    public void unload() {

        background.remove();
    }
}
