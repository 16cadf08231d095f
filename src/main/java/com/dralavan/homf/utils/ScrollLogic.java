/*
 * Turns horizontal touch drags into scroll offsets and, after release, glides the camera toward
 * the anchor point nearest to where the fling would carry it. Subclasses supply the camera
 * position and apply every offset in onScrollUpdate, which gets both the drag deltas and the
 * per-frame glide steps. Calls are expected as onTouchDown, then onTouchDragged, then onTouchUp,
 * with update run each frame. Anchor points must be set before update runs or before a touch-up
 * that follows a drag.
 */
package com.dralavan.homf.utils;

import com.badlogic.gdx.Gdx;

import java.util.List;

public abstract class ScrollLogic {

    private final float maxScrollVelocity;
    private final float minScrollVelocity;
    private final float transitionMultiplier;
    /**
     * Glide speed in pixels per second, set by a release or goToAnchorPoint and read by
     * moveToPoint.
     */
    private float playerScrollVelocity = 0;
    /**
     * preX and prepreX hold the last two drag x values; their difference gives the release
     * velocity.
     */
    private float preX = -1;
    private float prepreX = -1;
    private boolean isPreXInit = false;
    private boolean isPrePreXInit = false;
    private int indexTargetAnchor = 0;
    private List<Float> listAnchorPoints;
    /**
     * Drag distance since the last touch down, reported through onSummaryDistance.
     */
    private float summaryDistance = 0;
    private boolean isIgnoreTouchUp = false;
    private boolean isScrollTouch = false;

    public ScrollLogic(float maxScrollVelocity, float minScrollVelocity, float transitionMultiplier) {
        this.maxScrollVelocity = maxScrollVelocity;
        this.minScrollVelocity = minScrollVelocity;
        this.transitionMultiplier = transitionMultiplier;
    }

    public void onTouchDown(int screenX, int screenY) {
        isScrollTouch = true;
        isPreXInit = true;
        preX = screenX;
        summaryDistance = 0;
    }

    public void onTouchDragged(int screenX, int screenY) {
        if (isPreXInit) {
            isPrePreXInit = true;
            float deltaX = screenX - preX;
            onScrollUpdate(deltaX);
            prepreX = preX;
            preX = screenX;
            summaryDistance += deltaX;
            onSummaryDistance(summaryDistance);
        }
    }

    public void onTouchUp(int screenX, int screenY) {
        isScrollTouch = false;
        isPreXInit = false;
        // An ignored release drops the drag samples but keeps the previous target and velocity.
        if (isIgnoreTouchUp) {
            preX = 0;
            prepreX = 0;
            isPrePreXInit = false;
            return;
        }
        // Needs at least two drag samples, so a tap or a single drag event leaves the target
        // unchanged.
        if (isPrePreXInit) {
            // Example: preX 120, prepreX 100 and a frame time of 0.016 give 1250; with a
            // transitionMultiplier of 5 the anchor nearest to camera minus 250 becomes the target.
            playerScrollVelocity = (preX - prepreX) / Gdx.graphics.getDeltaTime();
            float distanceImaginary = playerScrollVelocity / transitionMultiplier;
            indexTargetAnchor = getNearAnchorPoint(onGetCameraPosition() - distanceImaginary);
            // Clamps the speed into [minScrollVelocity, maxScrollVelocity] while keeping its sign;
            // zero counts as positive.
            if (Math.abs(playerScrollVelocity) > maxScrollVelocity) {
                playerScrollVelocity = (playerScrollVelocity < 0 ? -1 : 1) * maxScrollVelocity;
            } else if (Math.abs(playerScrollVelocity) < minScrollVelocity) {
                playerScrollVelocity = (playerScrollVelocity < 0 ? -1 : 1) * minScrollVelocity;
            }
        }
        preX = 0;
        prepreX = 0;
        isPrePreXInit = false;
    }

    /**
     * Linear scan for the anchor closest to x; on a tie the lower index wins.
     */
    private int getNearAnchorPoint(float x) {
        int index = -1;
        float minDelta = 6666666;
        for (int i = 0; i < listAnchorPoints.size(); i++) {
            float delta = Math.abs(x - listAnchorPoints.get(i));
            if (delta < minDelta) {
                minDelta = delta;
                index = i;
            }
        }
        return index;
    }

    public void update(float delta) {
        // Glides only while no finger is down, so drags and gliding never both move the camera.
        if (!isScrollTouch)
            moveToPoint(listAnchorPoints.get(indexTargetAnchor), delta);
    }

    public int getIndexTargetAnchor() {
        return indexTargetAnchor;
    }

    public boolean isIgnoreTouchUp() {
        return isIgnoreTouchUp;
    }

    public void setIgnoreTouchUp(boolean isIgnoreTouchUp) {
        this.isIgnoreTouchUp = isIgnoreTouchUp;
    }

    /**
     * Only sets the target and speed; the movement happens on later update calls. With the very
     * large leap speed, the clamp in moveToPoint cuts the step to the remaining distance.
     */
    public void goToAnchorPoint(int indexAnchor, boolean isLeap) {
        if (isLeap)
            playerScrollVelocity = 10000000f;
        else
            playerScrollVelocity = maxScrollVelocity;
        indexTargetAnchor = indexAnchor;
    }

    public void goToAnchorPoint(int indexAnchor) {
        goToAnchorPoint(indexAnchor, false);
    }

    private void moveToPoint(float x, float delta) {
        float cameraPos = onGetCameraPosition();
        float deltaVector = cameraPos - x;
        // deltaVector is camera minus target. After the flip below, deltaMove always has the sign
        // of deltaVector, whatever the sign of the velocity.
        float deltaMove = playerScrollVelocity * delta * (deltaVector < 0 ? -1 : 1);

        if ((deltaMove > 0 && deltaVector < 0) || (deltaMove < 0 && deltaVector > 0))
            deltaMove *= -1;

        // Stops overshoot. Example: camera 300, target 200, speed 1000 and delta 0.016 give a step
        // of 16; at 10 from the target the step becomes 10 and lands on it.
        if (Math.abs(deltaVector) < Math.abs(deltaMove))
            deltaMove = deltaVector;

        onScrollUpdate(deltaMove);
    }

    /**
     * Optional hook, empty by default.
     */
    protected void onSummaryDistance(float distance) {
    }

    protected abstract float onGetCameraPosition();

    protected abstract void onScrollUpdate(float delta);

    public List<Float> getListAnchorPoints() {
        return listAnchorPoints;
    }

    public void setListAnchorPoints(List<Float> listAnchorPoints) {
        this.listAnchorPoints = listAnchorPoints;
    }
}
