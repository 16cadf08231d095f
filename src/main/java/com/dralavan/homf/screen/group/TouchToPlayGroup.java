/*
 * Shows a "touch to play" image under a full-screen touch catcher, with a black screen drawn over
 * both. onShow() blocks touches for 0.1 s and makes the black screen opaque. Two frames later it
 * fades the black screen out and stops it taking touches. A touch on the catcher calls the empty
 * onTouched() hook, which subclasses fill in.
 */
package com.dralavan.homf.screen.group;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.dralavan.homf.utils.TextureAtlas;

public class TouchToPlayGroup extends MainGroup {

    private static final float DURATION_TOUCH_ENABLED_DELAY = .1f;
    private static final float DURATION_ANIMATION = .3f;

    private final TextureAtlas atlas;
    private Image img, blackRectangle;
    private Actor touch;

    public TouchToPlayGroup(TextureAtlas atlas) {
        this.atlas = atlas;
    }

    @Override
    public void load() {
        img = new Image(new TextureRegionDrawable(atlas.findRegion("touch_to_play")));
        addActor(img);
        // Centres the prompt on y = 360.
        img.setY(360f - img.getHeight() / 2);

        touch = new Actor();
        touch.setSize(1280, 720);
        touch.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

                // Fires on touch down, not on a completed click.
                onTouched();

                return super.touchDown(event, x, y, pointer, button);
            }
        });
        addActor(touch);

        blackRectangle = new Image(new TextureRegionDrawable(atlas.findRegion("black_screen", "jpg")));
        // Added last, so it is drawn on top and is the first actor hit by touches.
        blackRectangle.setPosition(0, -40);
        addActor(blackRectangle);
    }

    protected void onTouched() {

    }

    public void onShow() {
        // A touch made while the screen appears is ignored until the delayed action enables the
        // catcher again.
        touch.setTouchable(Touchable.disabled);
        addAction(Actions.sequence(Actions.delay(DURATION_TOUCH_ENABLED_DELAY), new Action() {
            @Override
            public boolean act(float delta) {
                touch.setTouchable(Touchable.enabled);
                // Returning false keeps the action attached after it first runs.
                return false;
            }
        }));
        // Fully opaque at once, so the screen starts hidden behind black.
        blackRectangle.setColor(1f, 1f, 1f, 1f);

        // Each postRunnable waits one frame, so nesting two starts the fade about two frames
        // later.
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {

                        // Clearing first drops any earlier fade, so every show begins a fresh 0.3
                        // s fade-out.
                        blackRectangle.clearActions();
                        blackRectangle.addAction(Actions.fadeOut(DURATION_ANIMATION));
                        // Stops the black screen, which sits above the catcher, from taking
                        // touches.
                        blackRectangle.setTouchable(Touchable.disabled);
                    }
                });
            }
        });
    }

    @Override
    public void unload() {

    }
}
