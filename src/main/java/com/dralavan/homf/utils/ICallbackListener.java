/*
 * Receives the actor; AnimatedSprite passes itself when its non-looping animation finishes.
 */
package com.dralavan.homf.utils;

import com.badlogic.gdx.scenes.scene2d.Actor;

// custom runOnEnd
public interface ICallbackListener {
    void doAfter(Actor actor);
}
