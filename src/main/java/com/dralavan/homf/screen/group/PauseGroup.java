/*
 * Shows a pause window that slides down over a fading dark strip, with resume, restart and menu
 * buttons. Two flags follow the animation. isAnimationActive is true while a slide runs, and
 * isPauseShow becomes true only when the slide-in ends. The pause button's slide-out is ignored
 * unless the window is fully shown and still. Restart and exit are empty protected hooks that do
 * nothing here. The menu button reaches its exit hook only after an interstitial callback that the
 * handler must invoke.
 */
package com.dralavan.homf.screen.group;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.dralavan.homf.PandaGame;
import com.dralavan.homf.utils.TextureAtlas;

public class PauseGroup extends MainGroup {

    private static final float DURATION_ANIMATION = 0.5f;

    /**
     * Instance fields, not constants, because the constructor shifts both of them.
     */
    private float POSITION_Y_HIDE = 440f;
    private float POSITION_Y_SHOW = 0f;

    private Group layer;

    private Actor actorFillTouch;

    private Image blackRectangle;

    private Image window;

    private ImageButton buttonPause, buttonRestart, buttonExit;

    private boolean isPauseShow = false;
    private boolean isAnimationActive = false;

    private final TextureAtlas atlas;

    public PauseGroup(TextureAtlas atlas) {
        this.atlas = atlas;

        // Both positions move up by half the game's extra height. With an extra height of 80 the
        // layer hides at 480 and shows at 40.
        POSITION_Y_HIDE += PandaGame.getInstance().getGameDeltaHeight() / 2;
        POSITION_Y_SHOW += PandaGame.getInstance().getGameDeltaHeight() / 2;
    }

    @Override
    public void load() {
        //BACK
        blackRectangle = new Image(new TextureRegionDrawable(atlas.findRegion("black_rectangle")));
        addActor(blackRectangle);
        // Centres the strip on y = 360, the middle of a 720-high screen.
        blackRectangle.setY(360f - blackRectangle.getHeight() / 2);

        //LAYER
        layer = new Group();
        // The layer starts at the hidden position until onShow slides it in.
        layer.setPosition(0, POSITION_Y_HIDE);
        addActor(layer);

        actorFillTouch = new Actor();
        // A bare actor covering the layer's full 1280×1440 area. It is added first, so the buttons
        // sit above it, and it receives touches that would otherwise reach actors drawn beneath
        // the layer.
        actorFillTouch.setSize(1280, 1440);
        layer.addActor(actorFillTouch);

        //WINDOW
        window = new Image(new TextureRegionDrawable(atlas.findRegion("window_pause")));
        window.setPosition(270, 280);
        layer.addActor(window);

        //PAUSE BUTTON
        buttonPause = new ImageButton(new TextureRegionDrawable(atlas.findRegion("button_pause")),
                new TextureRegionDrawable(atlas.findRegion("button_pause_on")));
        buttonPause.setPosition(603, 216);
        buttonPause.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                PandaGame.getInstance().playClickSound();

                // Resumes by sliding the window out. onClickPause ignores the click during an
                // animation.
                onClickPause();
                super.clicked(event, x, y);
            }
        });
        layer.addActor(buttonPause);

        //RESTART BUTTON
        buttonRestart = new ImageButton(new TextureRegionDrawable(atlas.findRegion("button_restart")),
                new TextureRegionDrawable(atlas.findRegion("button_restart_on")));
        buttonRestart.setPosition(696, 352);
        buttonRestart.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                PandaGame.getInstance().playClickSound();

                // Calls the restart hook at once, with no state check and no hide animation.
                onClickedRestart();
                super.clicked(event, x, y);
            }
        });
        layer.addActor(buttonRestart);

        //EXIT BUTTON
        buttonExit = new ImageButton(new TextureRegionDrawable(atlas.findRegion("button_menu")),
                new TextureRegionDrawable(atlas.findRegion("button_menu_on")));
        buttonExit.setPosition(359, 352);
        buttonExit.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                PandaGame.getInstance().playClickSound();

                // The exit hook runs only after the interstitial callback fires. postRunnable
                // moves it onto the render thread before any scene work.
                PandaGame.getInstance().getActivityHandler().showInterstitial(new Runnable() {
                    @Override
                    public void run() {
                        Gdx.app.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                onClickedExit();
                            }
                        });
                    }
                });

                super.clicked(event, x, y);
            }
        });
        layer.addActor(buttonExit);
    }

    public void onShow() {
        // Marks the animation active first, so a pause click during the slide-in is ignored.
        onAnimationFadeInStart();

        // Resetting Y first makes every slide start from the hidden position, wherever the layer
        // was left.
        layer.setY(POSITION_Y_HIDE);
        // The trailing action runs once the move finishes. It returns true so it completes and is
        // removed.
        layer.addAction(Actions.sequence(Actions.moveTo(0, POSITION_Y_SHOW, DURATION_ANIMATION, Interpolation.pow2Out), new Action() {
            @Override
            public boolean act(float delta) {
                onAnimationFadeInEnd();
                return true;
            }
        }));
        // The strip starts fully transparent and fades in over the same 0.5 s as the slide.
        blackRectangle.setColor(1f, 1f, 1f, 0f);
        blackRectangle.addAction(Actions.fadeIn(DURATION_ANIMATION));
    }

    protected void onClickPause() {
        // Acts only when the window is fully shown and no slide is running. Repeated clicks during
        // the slide-out fall through.
        if (!isAnimationActive && isPauseShow) {
            onAnimationFadeOutStart();

            layer.setY(POSITION_Y_SHOW);
            layer.addAction(Actions.sequence(Actions.moveTo(0, POSITION_Y_HIDE, DURATION_ANIMATION, Interpolation.pow2In), new Action() {
                @Override
                public boolean act(float delta) {
                    onAnimationFadeOutEnd();
                    return true;
                }
            }));
            // Alpha is forced to 1 so the fade-out always starts opaque.
            blackRectangle.setColor(1f, 1f, 1f, 1f);
            blackRectangle.addAction(Actions.fadeOut(DURATION_ANIMATION));
        }
    }

    protected void onAnimationFadeInStart() {
        Gdx.app.log("ACTION", "onAnimationFadeInStart");

        isAnimationActive = true;
    }

    protected void onAnimationFadeInEnd() {
        Gdx.app.log("ACTION", "onAnimationFadeInEnd");

        isAnimationActive = false;
        isPauseShow = true;
    }

    protected void onAnimationFadeOutStart() {
        Gdx.app.log("ACTION", "onAnimationFadeOutStart");

        isAnimationActive = true;
    }

    protected void onAnimationFadeOutEnd() {
        Gdx.app.log("ACTION", "onAnimationFadeOutEnd");

        isAnimationActive = false;
        isPauseShow = false;
    }

    /**
     * Empty hooks for subclasses. Restart fires on click, while exit fires after the interstitial
     * callback.
     */
    protected void onClickedRestart() {
    }

    protected void onClickedExit() {
    }

    public boolean isPauseShow() {
        return isPauseShow;
    }

    public boolean isAnimationActive() {
        return isAnimationActive;
    }

    @Override
    public void unload() {

    }
}
