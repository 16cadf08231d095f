/*
 * Base class for screens. It owns one Stage with a stretch viewport sized to the game's
 * dimensions, clears and draws that stage each frame, and routes touch and back-key input through
 * optional hooks. Subclasses add actors through getStage, may install an IStageTouchListener to
 * decide whether touches count as handled, and override onKeyDown to react to the back key.
 */
package com.dralavan.homf.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.dralavan.homf.PandaGame;
import com.dralavan.homf.utils.IStageTouchListener;

public abstract class MainScreen implements Screen, ILoadManager {

    /**
     * resize recentres the camera on this fixed STAGE_WIDTH × STAGE_HEIGHT area.
     */
    public static final float STAGE_WIDTH = 1280;

    public static final float STAGE_HEIGHT = 720;

    private Stage stage;

    private IStageTouchListener stageTouchListener;

    public MainScreen() {
        stage = new Stage() {
            @Override
            public boolean touchDown(int screenX, int screenY, int pointer, int button) {
                // With a listener set, the stage still passes the touch to its actors, but its own
                // result is dropped and the listener's return value tells the input chain whether
                // the touch was consumed.
                if (stageTouchListener != null) {
                    super.touchDown(screenX, screenY, pointer, button);
                    return stageTouchListener.touchDown(screenX, screenY, pointer, button);
                } else
                    return super.touchDown(screenX, screenY, pointer, button);
            }

            @Override
            public boolean touchDragged(int screenX, int screenY, int pointer) {
                if (stageTouchListener != null) {
                    super.touchDragged(screenX, screenY, pointer);
                    return stageTouchListener.touchDragged(screenX, screenY, pointer);
                } else
                    return super.touchDragged(screenX, screenY, pointer);
            }

            @Override
            public boolean touchUp(int screenX, int screenY, int pointer, int button) {
                if (stageTouchListener != null) {
                    super.touchUp(screenX, screenY, pointer, button);
                    return stageTouchListener.touchUp(screenX, screenY, pointer, button);
                } else
                    return super.touchUp(screenX, screenY, pointer, button);
            }

            @Override
            public boolean keyDown(int keycode) {
                // Only the back key reaches onKeyDown; every key, back included, then goes to the
                // stage as usual.
                if (keycode == Input.Keys.BACK) {
                    MainScreen.this.onKeyDown(keycode);
                }
                return super.keyDown(keycode);
            }
        };

        stage.setViewport(new StretchViewport(PandaGame.getInstance().getGameWidth(), PandaGame.getInstance().getGameHeight()));
    }

    @Override
    public void show() {

        Gdx.input.setInputProcessor(stage);
        // Catching the back key keeps the platform from acting on it, so it arrives in keyDown
        // above.
        Gdx.input.setCatchBackKey(true);
    }

    @Override
    public void render(float delta) {
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        stage.act(delta);
        stage.draw();
    }

    @Override
    public void resize(int width, int height) {
        stage.getViewport().update(width, height);
        // After every resize the camera returns to the centre of the STAGE_WIDTH × STAGE_HEIGHT
        // area, (640, 360), and any camera movement made since is lost.
        stage.getCamera().position.set(STAGE_WIDTH / 2, STAGE_HEIGHT / 2, 0);
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void hide() {
    }

    @Override
    public void dispose() {
    }

    protected Stage getStage() {
        return stage;
    }

    public void setStageTouchListener(IStageTouchListener stageTouchListener) {
        this.stageTouchListener = stageTouchListener;
    }

    /**
     * Hook for the back key; it does nothing unless a subclass overrides it.
     */
    protected void onKeyDown(int keycode) {
    }
}
