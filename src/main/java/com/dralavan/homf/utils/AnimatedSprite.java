/*
 * Draws a frame animation as a scene2d actor and advances its own clock inside draw while playing.
 * play arms the clock and stores an optional one-shot Runnable. When a non-looping animation
 * passes its end, draw runs the callback listener, stops, then runs and clears the Runnable. The
 * last chosen frame is still drawn after stop, so a stopped sprite shows a still image.
 */
package com.dralavan.homf.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class AnimatedSprite extends Actor {

    private Animation<TextureRegion> animation;
    private float stateTime = 0f;
    private boolean state = false;
    private boolean looping;
    private ICallbackListener callback;
    private Runnable runOnStop;
    private TextureRegion currentFrame;

    /**
     * The actor size comes from the first frame, so frames must not be empty; the starting frame
     * is picked at time zero.
     */
    public AnimatedSprite(final TextureRegion[] frames, final float frameDuration, final boolean looping) {
        this.looping = looping;

        setWidth(frames[0].getRegionWidth());
        setHeight(frames[0].getRegionHeight());

        animation = new Animation<TextureRegion>(frameDuration, frames);
        currentFrame = animation.getKeyFrame(stateTime, looping);
    }

    public void play() {
        play(null);
    }

    /**
     * Replaces any Runnable left from an earlier play; null means nothing runs on stop.
     */
    public void play(Runnable run) {
        runOnStop = run;
        state = true;
    }

    public void stop() {
        state = false;
    }

    /**
     * Only rewinds the clock and does not start or stop playback.
     */
    public void resetAnimation() {
        stateTime = 0;
    }

    public void setStateTime(float time) {
        stateTime = time;
    }

    public boolean isAnimationFinished() {
        return animation.isAnimationFinished(stateTime);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (state) {
            // Time advances only while playing and only when the actor is drawn, so a hidden actor
            // makes no progress.
            stateTime += Gdx.graphics.getDeltaTime();
            currentFrame = animation.getKeyFrame(stateTime, looping);

            if (!looping && animation.isAnimationFinished(stateTime)) {
                Gdx.app.log("Animated sprite", "animation is finished");
                if (callback != null) {
                    callback.doAfter(this);
                    Gdx.app.log("Animated sprite", "callback is running");
                }
                stop();
                // Cleared after running so the Runnable fires once per play call, while the
                // callback listener stays set and fires on every finish.
                if (runOnStop != null) {
                    runOnStop.run();
                    runOnStop = null;
                }
            }
        }
        Color c = batch.getColor();

        // Keeps the batch tint's RGB but uses the actor's alpha times the parent's.
        batch.setColor(c.r, c.g, c.b, getColor().a * parentAlpha);
        // Uses the frame's own region size with the actor's scale and rotation; the actor's width
        // and height are not used here.
        batch.draw(currentFrame, getX(), getY(),
                getOriginX(), getOriginY(),
                currentFrame.getRegionWidth(), currentFrame.getRegionHeight(),
                getScaleX(), getScaleY(), getRotation());

        super.draw(batch, parentAlpha);
    }

    @Override
    protected void rotationChanged() {
        super.rotationChanged();
    }

    public Animation<TextureRegion> getAnimation() {
        return animation;
    }

    public boolean isLooping() {
        return looping;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public void setCallback(ICallbackListener callback) {
        this.callback = callback;
    }

}
