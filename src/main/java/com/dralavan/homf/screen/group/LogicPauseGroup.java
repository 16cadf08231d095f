/*
 * Adds a pause button and a PauseGroup overlay that take turns on screen. Clicking the button, or
 * fastShow, hides the button and shows the overlay with a banner, when isPauseButtonEnabled allows
 * it. When the overlay finishes its fade-out, or fastHide runs, the button comes back and the
 * overlay and banner are hidden. Restart and exit clicks pass through this group's overridable
 * hooks before the overlay's own handling.
 */
package com.dralavan.homf.screen.group;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.dralavan.homf.PandaGame;
import com.dralavan.homf.utils.TextureAtlas;

public class LogicPauseGroup extends MainGroup {

    private ImageButton buttonPause;
    private final TextureAtlas atlas;
    private PauseGroup pauseGroup;

    public LogicPauseGroup(TextureAtlas atlas) {
        this.atlas = atlas;
    }

    /**
     * When isPauseButtonEnabled is false, neither a click nor fastShow shows anything.
     */
    private void onPauseMenuFadeInStart() {
        if (isPauseButtonEnabled()) {
            buttonPause.setVisible(false);
            buttonPause.setTouchable(Touchable.disabled);

        onShowPause();
        }
    }

    /**
     * Not gated by isPauseButtonEnabled, so fastHide always restores the button.
     */
    private void onPauseMenuFadeOutEnd() {
        buttonPause.setVisible(true);
        buttonPause.setTouchable(Touchable.enabled);
        onHidePause();
    }

    @Override
    public void load() {

        buttonPause = new ImageButton(new TextureRegionDrawable(atlas.findRegion("button_pause")),
                new TextureRegionDrawable(atlas.findRegion("button_pause_on")));
        // Fixed x of 603; the y is raised by half the game's extra height, e.g. 663 + 40 when that
        // height is 80.
        buttonPause.setPosition(603, PandaGame.getInstance().getGameDeltaHeight() / 2 + 663);
        buttonPause.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                PandaGame.getInstance().playClickSound();
                onPauseMenuFadeInStart();
                super.clicked(event, x, y);
            }
        });
        addActor(buttonPause);

        pauseGroup = new PauseGroup(atlas) {
            @Override
            protected void onAnimationFadeOutEnd() {
                onPauseMenuFadeOutEnd();
                super.onAnimationFadeOutEnd();
            }

            @Override
            protected void onClickedRestart() {
                LogicPauseGroup.this.onClickedRestart();
                super.onClickedRestart();
            }

            @Override
            protected void onClickedExit() {
                LogicPauseGroup.this.onClickedExit();
                super.onClickedExit();
            }
        };
        pauseGroup.load();
        // The overlay starts hidden and untouchable; only onShowPause shows it.
        pauseGroup.setVisible(false);
        pauseGroup.setTouchable(Touchable.disabled);
        addActor(pauseGroup);
    }

    @Override
    public void unload() {

    }

    /**
     * fastShow and fastHide use the same paths as the button and the fade-out end, with no
     * animation in between. fastHide drops a slide or fade that is still running.
     */
    public void fastShow() {
        onPauseMenuFadeInStart();
    }

    public void fastHide() {
        // Clears actions only on the overlay's direct children.
        for (Actor actor : pauseGroup.getChildren()) actor.clearActions();
        onPauseMenuFadeOutEnd();
    }


    protected void onShowPause() {
        pauseGroup.setVisible(true);
        pauseGroup.setTouchable(Touchable.enabled);
        pauseGroup.onShow();
        PandaGame.getInstance().getActivityHandler().showBanner();
    }

    protected void onHidePause() {
        pauseGroup.setVisible(false);
        pauseGroup.setTouchable(Touchable.disabled);
        PandaGame.getInstance().getActivityHandler().hideBanner();
    }

    protected void onClickedRestart() {

    }

    protected void onClickedExit() {

    }

    /**
     * Overridable gate; returning false keeps the pause menu from opening.
     */
    protected boolean isPauseButtonEnabled() {
        return true;
    }

    public PauseGroup getPauseGroup() {
        return pauseGroup;
    }
}
