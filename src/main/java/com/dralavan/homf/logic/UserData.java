/*
 * Plain mutable record with public fields and no behaviour. It holds a type code taken from the
 * TYPE_ constants, a destroy flag and a destroy timer, up to two actors, left, right and bottom
 * sensor bodies each paired with a Vector2 offset, a size and a second body.
 */
package com.dralavan.homf.logic;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class UserData {

    public static final int TYPE_NULL = 0;
    public static final int TYPE_GROUND = 1;
    public static final int TYPE_PLAYER = 2;
    public static final int TYPE_THORNS = 3;
    public static final int TYPE_COIN = 4;
    public static final int TYPE_BOOK = 5;
    public static final int TYPE_PORTAL = 6;

    public static final int TYPE_SENSOR_WALL = 7;
    public static final int TYPE_SENSOR_GROUND = 8;
    public static final int TYPE_CAMERA_LB_BLOCK = 9;
    public static final int TYPE_CAMERA_RT_BLOCK = 10;
    public static final int TYPE_GROUND_DESTROY = 11;
    public static final int TYPE_FLOWER = 12;

    /**
     * These sentinel values are zero or negative, unlike the positive type codes above, and are
     * kept apart from those codes.
     */
    public static final int TIME_GROUND_INACTIVE = 0;
    public static final int TIME_GROUND_ACTIVE = -1;
    public static final int TIME_GROUND_DESTROY = -2;

    public boolean isNeedDestroy = false;
    public int type;
    public float timeDestroy;
    public Actor img;
    public Actor img2;
    public Body sensorLeft;
    public Body sensorRight;
    public Vector2 deltaPosSensorLeft;
    public Vector2 deltaPosSensorRight;
    public Body sensorBottom;
    public Vector2 deltaPosSensorBottom;
    public Vector2 size;
    public Body secondBody;
}
