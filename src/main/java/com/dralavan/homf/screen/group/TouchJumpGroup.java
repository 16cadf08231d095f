/*
 * Turns a touch anywhere on a 1280×720 area into a short jump request window. touchDown only
 * starts the window. onUpdateJumpInfo(), called from outside, keeps asking the current game
 * screen's player to jump until the window's time passes MAX_TIME_PRE_TOUCH_JUMP, then closes it.
 * resetJump() clears all the touch state.
 */
package com.dralavan.homf.screen.group;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.dralavan.homf.PandaGame;
import com.dralavan.homf.screen.GameScreen;

public class TouchJumpGroup extends MainGroup {

    // Возможные режимы - обычный, с предварительным зажатием и с зажатием

    public static final boolean IS_ENABLING_DEFAULT_JUMP = false;
    public static final boolean IS_ENABLING_PRE_TOUCH_JUMP = true; // По умолчанию
    public static final boolean IS_ENABLING_HOLD_TOUCH_JUMP = false;

    private float timePreTouchJump = 0f;
    private boolean isTimePreTouchJumpActive = false;

    private boolean isTouchJumpHold = false;

    /**
     * The window length is 0.05 s.
     */
    public static final float MAX_TIME_PRE_TOUCH_JUMP = 0.05f;

    @Override
    public void load() {
        Actor touchJump = new Actor();
        touchJump.setSize(1280, 720);
        touchJump.setPosition(0, 0);
        touchJump.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

                // Only opens the window. The jump itself is requested in onUpdateJumpInfo.
                isTimePreTouchJumpActive = true;

                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {

                isTouchJumpHold = false;

                super.touchUp(event, x, y, pointer, button);
            }
        });
        addActor(touchJump);
    }

    public void onUpdateJumpInfo() {

        if (IS_ENABLING_PRE_TOUCH_JUMP) {
            if (isTimePreTouchJumpActive) {
                // The check comes before the add. At 60 fps the time reads about 0, 0.017, 0.033,
                // 0.05, so roughly four calls request a jump before the else branch closes the
                // window.
                if (timePreTouchJump <= MAX_TIME_PRE_TOUCH_JUMP) {
                    timePreTouchJump += Gdx.graphics.getDeltaTime();
                    ((GameScreen) PandaGame.getInstance().getScreen()).getGameGroup().getLevel().getPlayer().setNeedJump(true);
                } else {
                    timePreTouchJump = 0;
                    isTimePreTouchJumpActive = false;
                }
            }
        }
    }

    /**
     * Clears the timer and both flags, so a touch still in progress stops requesting jumps.
     */
    public void resetJump() {

        timePreTouchJump = 0;
        isTimePreTouchJumpActive = false;
        isTouchJumpHold = false;
    }

    @Override
    public void unload() {

    }
}
