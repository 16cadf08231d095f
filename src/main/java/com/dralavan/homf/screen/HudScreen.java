/*
 * Base screen that draws a background stage, the world stage from MainScreen and a HUD stage, in
 * that order, each frame, and sends input to the HUD before the world. Subclasses add actors
 * through the getters and can draw between world and HUD by overriding preHudRender.
 */
package com.dralavan.homf.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.dralavan.homf.PandaGame;

public abstract class HudScreen extends MainScreen {

    private Stage backgroundStage = new Stage(new StretchViewport(STAGE_WIDTH, STAGE_HEIGHT));
    /**
     * The constructor sets its viewport from the game size, and subclasses may replace it.
     */
    private Stage hudStage = new Stage();

    public HudScreen() {
        hudStage.setViewport(new StretchViewport(PandaGame.getInstance().getGameWidth(), PandaGame.getInstance().getGameHeight()));
    }

    @Override
    public void show() {
        InputMultiplexer inputMultiplexer = new InputMultiplexer();
        inputMultiplexer.addProcessor(hudStage);
        inputMultiplexer.addProcessor(getStage());
        Gdx.input.setInputProcessor(inputMultiplexer);
    }

    public Stage getHudStage() {
        return hudStage;
    }

    public Stage getBackgroundStage() {
        return backgroundStage;
    }

    /**
     * Background, world, preHudRender, then HUD, so the HUD draws on top. Each viewport is applied
     * before its own draw because they differ.
     */
    @Override
    public void render(float delta) {
        // Only the colour buffer is cleared each frame.
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        backgroundStage.act(delta);
        backgroundStage.getViewport().apply();
        backgroundStage.draw();
        getStage().act(delta);
        getStage().getViewport().apply();
        getStage().draw();
        preHudRender(delta);

        hudStage.act(delta);
        hudStage.getViewport().apply();
        hudStage.draw();
    }

    protected void preHudRender(float delta) {

    }

    @Override
    public void resize(int width, int height) {
        backgroundStage.getViewport().update(width, height);
        // Updating a viewport this way leaves its camera in place, so both cameras are pinned at
        // (640, 360) after every resize.
        backgroundStage.getCamera().position.set(640f, 360f, 0f);

        hudStage.getViewport().update(width, height);
        hudStage.getCamera().position.set(640f, 360f, 0f);

        super.resize(width, height);
    }
}
