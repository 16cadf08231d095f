/*
 * Holds the player's Box2D body and its AnimatedSprite actor, plus the horizontal speed whose sign
 * gives the facing direction. It also keeps the jump flags, a book counter and the death and
 * portal animations. rotate() reverses the speed and flips every animation frame so the drawing
 * follows the direction. The two animate methods raise a flag for the length of the animation and
 * run a callback at its end.
 */
package com.dralavan.homf.logic;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.dralavan.homf.utils.AnimatedSprite;

public class Player {
    public static final float VELOCITY = 5f;
    public static final float IMPULSE_JUMP = 7.65f;
    public static final int MAX_BOOKS = 3;

    /**
     * Used by PhysicsWorld as its vertical gravity.
     */
    public static final float PHYSICS_GRAVITY = -60f;

    private boolean isJumpAccess = false;

    private float velocity;
    private float impulseJump;

    private int countBooks = 0;
    private final int maxBooks = MAX_BOOKS;

    private final Body body;
    private final Actor img;

    private boolean isOnJumping = false;
    private boolean isNeedJump = false;

    private boolean isAnimateDead = false;
    private boolean isAnimateFinish = false;


        public boolean isOnJumping() {
        return isOnJumping;
    }

    public void setOnJumping(boolean onJumping) {
        isOnJumping = onJumping;
    }

    public boolean isNeedJump() {
        return isNeedJump;
    }

    public void setNeedJump(boolean needJump) {
        isNeedJump = needJump;
    }

    public boolean isJumpAccess() {
        return isJumpAccess;
    }

    public void setJumpAccess(boolean jumpAccess) {
        isJumpAccess = jumpAccess;

        // Denying access resets both jump flags, so a jump requested before losing ground does not
        // carry over.
        if (!isJumpAccess){
            isOnJumping = false;
            isNeedJump = false;
        }
    }

    public Player(Body body, Actor img) {
        this.body = body;
        this.img = img;
        velocity = VELOCITY;
        impulseJump = IMPULSE_JUMP;
        // img must be an AnimatedSprite or this cast throws. flip() toggles the animation's own
        // key frames in place. With the starting speed of +5, isMovementRight() is true, so the
        // frames start mirrored horizontally.
        AnimatedSprite as = (AnimatedSprite) img;
        TextureRegion[] tr = as.getAnimation().getKeyFrames();
        for (int i = 0; i < tr.length; i++) {
            tr[i].flip(isMovementRight(), false);
        }

    }

    public float getVelocity() {
        return velocity;
    }

    public float getImpulseJump() {
        return impulseJump;
    }

    public void rotate(){
        // Each call negates the speed, for example 5 to -5, and toggles the frame flip again so
        // the image matches the new direction.
        velocity = -velocity;
        AnimatedSprite as = (AnimatedSprite) img;
        TextureRegion[] tr = as.getAnimation().getKeyFrames();
        for (int i = 0; i < tr.length; i++) {
            tr[i].flip(true, false);
        }
    }

    public Body getBody() {
        return body;
    }

    public Actor getImg() {
        return img;
    }

    public boolean isMovementRight(){
        return velocity > 0;
    }

    public int getCountBooks() {
        return countBooks;
    }

    public void increaseCountBooks() {
        countBooks++;
        Gdx.app.log("LOGIC", "increase book. Count books = "+countBooks);
        // Because the test is >=, the hook fires on the third book and again on every book after
        // it.
        if (countBooks >= maxBooks){
            onCollectedAllBooks();
        }
    }

    /**
     * Does nothing here; a subclass can override it to react once all books are collected.
     */
    protected void onCollectedAllBooks(){}

    public void animateDead(Image blackScreen, final Camera camera, final Runnable animateEnded){
        AnimatedSprite sp = (AnimatedSprite) img;
        // The origin taken from the first key frame's size is the pivot for the spin and scale
        // below.
        sp.setOrigin(sp.getAnimation().getKeyFrame(0).getRegionWidth()/2, sp.getAnimation().getKeyFrame(0).getRegionHeight()/2 - 28);
        blackScreen.setVisible(true);
        blackScreen.setColor(new Color(1,1,1,0));
        // The camera position is the centre of the view, so subtracting half the viewport places
        // the overlay at the visible bottom-left corner before it fades in over a third of a
        // second.
        blackScreen.setPosition(camera.position.x - camera.viewportWidth/2, camera.position.y - camera.viewportHeight/2);
        blackScreen.addAction(Actions.fadeIn(1/3f, Interpolation.pow2Out));
        isAnimateDead = true;
        // Over half a second the sprite spins to 600 degrees, fades and doubles in size, then
        // waits 0.05 s. The last action then clears isAnimateDead and runs the callback. Returning
        // true ends that action after one call.
        img.addAction(Actions.sequence(Actions.parallel(Actions.rotateTo(600, .5f), Actions.fadeOut(.5f), Actions.scaleTo(2, 2, .5f)), Actions.delay(.05f), new Action() {
            @Override
            public boolean act(float delta) {
                isAnimateDead = false;
                if (animateEnded != null){
                    animateEnded.run();
                }
                return true;
            }
        }));
    }

    public void animateEnterPortal(Image portal, final Runnable animateEnd){
        AnimatedSprite sp = (AnimatedSprite) img;
        sp.setOrigin(sp.getAnimation().getKeyFrame(0).getRegionWidth()/2, sp.getAnimation().getKeyFrame(0).getRegionHeight()/2);
        isAnimateFinish = true;
        // Over half a second the sprite moves to the portal's position, spins to 390 degrees,
        // fades and shrinks to a fifth of its size. The final action then clears isAnimateFinish
        // and runs animateEnd once.
        img.addAction(Actions.sequence(Actions.parallel(Actions.moveTo(portal.getX(), portal.getY(), .5f, Interpolation.pow2), Actions.rotateTo(390, .5f, Interpolation.pow2In), Actions.fadeOut(.5f, Interpolation.pow2In), Actions.scaleTo(.2f, .2f, 0.5f, Interpolation.pow2In)), new Action() {
            @Override
            public boolean act(float delta) {
                isAnimateFinish = false;
                if (animateEnd != null){
                    animateEnd.run();
                }
                return true;
            }
        }));
    }

    public boolean isAnimateDead() {
        return isAnimateDead;
    }

    public boolean isAnimateFinish() {
        return isAnimateFinish;
    }
}
