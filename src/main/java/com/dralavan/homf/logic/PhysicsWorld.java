/*
 * Runs the Box2D world and turns its contacts into game events for an IPhysicsListener. The
 * constructor installs a contact listener that identifies each touching pair by the UserData type
 * on both bodies. It checks ground sensors, wall sensors, coins, books, thorns and portals in that
 * order. beginContact and endContact keep a count of ground contacts and a wall-touch flag.
 * update() clears the per-step flags, steps the world and reports jump access from the count.
 * setListener must be called before the first step, because both the contact callbacks and
 * update() call the listener directly.
 */
package com.dralavan.homf.logic;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.World;

public class PhysicsWorld{
    public static final float TIME_TO_DESTROY_TIME_GROUND = 0.3f;

    public static final float BOX_TO_WORLD = 100f;

    private IPhysicsListener listener;

    /**
     * Set when a wall sensor triggers a turn and cleared when a wall sensor leaves ground, so a
     * single wall contact turns the player only once.
     */
    private boolean isTouchesBorder = false;
    /**
     * Both flags are reset at the start of every update(), which limits book and coin pickups to
     * one each per world step.
     */
    private boolean isTouchesBook = false;
    private boolean isTouchesBonus = false;
    /**
     * Counts the ground or destroyable-ground bodies the ground sensor overlaps. It rises in
     * beginContact and falls in endContact, so a sensor resting on two platforms still counts as
     * grounded until it has left both.
     */
    private int countActiveTouchesGround = 0;
    private boolean isActiveTouchGround = true;

    /**
     * Gravity points down at Player.PHYSICS_GRAVITY (-60); the false argument turns off body
     * sleeping.
     */
    private World world = new World(new Vector2(0, Player.PHYSICS_GRAVITY), false);

    public void setListener(IPhysicsListener listener) {
        this.listener = listener;
    }

    public PhysicsWorld(){
        // Contacts are told apart by the UserData.type of the touching bodies
        world.setContactListener(new ContactListener() {
            @Override
            public void beginContact(Contact contact) {
                Body bodyA = contact.getFixtureA().getBody();
                Body bodyB = contact.getFixtureB().getBody();
                Body sensor = null;
                Body secondBody = null;
                // Every body in this world must carry a UserData, because the type is read from
                // each body without a null check.
                if (((UserData) bodyA.getUserData()).type == UserData.TYPE_SENSOR_GROUND) {
                    sensor = bodyA;
                    secondBody = bodyB;
                } else if (((UserData) bodyB.getUserData()).type == UserData.TYPE_SENSOR_GROUND) {
                    sensor = bodyB;
                    secondBody = bodyA;
                }
                if (sensor != null) {
                    // The ground sensor only detects; disabling the contact keeps this touch from
                    // being solved as a collision in the current step.
                    contact.setEnabled(false);
                    UserData ud2 = (UserData) secondBody.getUserData();
                    if (ud2.type == UserData.TYPE_GROUND || ud2.type == UserData.TYPE_GROUND_DESTROY) {
                        // Jump access is granted right away here; update() reports it again from
                        // the count after the step.
                        listener.onJumpAccess();
                        isActiveTouchGround = true;
                        countActiveTouchesGround ++;
                    }
                }

                // This re-check repeats the earlier choice of sensor and other body and changes
                // neither. If sensor is null it stays null.
                if ((sensor != null) && ((UserData) bodyA.getUserData()).type == UserData.TYPE_SENSOR_GROUND) {
                    sensor = bodyA;
                    secondBody = bodyB;
                } else if ((sensor != null) && ((UserData) bodyB.getUserData()).type == UserData.TYPE_SENSOR_GROUND) {
                    sensor = bodyB;
                    secondBody = bodyA;
                }
                // A ground sensor landing on destroyable ground switches that ground's timer from
                // inactive to active, and only once. Every other pair, including the ground sensor
                // on ordinary ground, goes on to the wall, coin, book, thorns and portal checks
                // below.
                if (sensor != null && ((UserData) secondBody.getUserData()).type == UserData.TYPE_GROUND_DESTROY) {
                    if (((UserData)secondBody.getUserData()).timeDestroy == UserData.TIME_GROUND_INACTIVE)
                        ((UserData)secondBody.getUserData()).timeDestroy = UserData.TIME_GROUND_ACTIVE;
                } else {
                    sensor = null;
                    secondBody = null;
                    if (((UserData) bodyA.getUserData()).type == UserData.TYPE_SENSOR_WALL) {
                        sensor = bodyA;
                        secondBody = bodyB;
                    } else if (((UserData) bodyB.getUserData()).type == UserData.TYPE_SENSOR_WALL) {
                        sensor = bodyB;
                        secondBody = bodyA;
                    }
                    if (sensor != null) {
                        contact.setEnabled(false);
                        UserData ud2 = (UserData) secondBody.getUserData();
                        Player player = listener.getLevel().getPlayer();
                        // The turn happens only when the touched wall is on the side the player is
                        // heading. For example, with velocity -5, a sensor at x=2 and the player
                        // at x=3 gives true == true and calls onNeedRotate. A sensor on the right
                        // at x=4 gives false != true and is ignored.
                        boolean isLeftSensor = sensor.getPosition().x < player.getBody().getPosition().x;
                        boolean isLeftHero = player.getVelocity() < 0;
                        if (!isTouchesBorder && (ud2.type == UserData.TYPE_GROUND || ud2.type == UserData.TYPE_GROUND_DESTROY) && isLeftSensor == isLeftHero) {
                            listener.onNeedRotate();
                            isTouchesBorder = true;
                        }
                    } else {
                        sensor = null;
                        if (((UserData) bodyA.getUserData()).type == UserData.TYPE_COIN) {
                            sensor = bodyA;
                        } else if (((UserData) bodyB.getUserData()).type == UserData.TYPE_COIN) {
                            sensor = bodyB;
                        }
                        // The other body's type is not checked for coins. The coin is flagged with
                        // isNeedDestroy rather than destroyed here, since Box2D does not allow
                        // destroying bodies inside a contact callback. isTouchesBonus stops a
                        // second coin in the same step from counting.
                        if (sensor != null) {
                            if (!isTouchesBonus) {
                                isTouchesBonus = true;
                                listener.onTouchCoins();
                                ((UserData) sensor.getUserData()).isNeedDestroy = true;
                            }
                        } else {
                            sensor = null;
                            secondBody = null;
                            if (((UserData) bodyA.getUserData()).type == UserData.TYPE_BOOK) {
                                sensor = bodyA;
                                secondBody = bodyB;
                            } else if (((UserData) bodyB.getUserData()).type == UserData.TYPE_BOOK) {
                                sensor = bodyB;
                                secondBody = bodyA;
                            }
                            // A book counts only when the other body is the player, and at most
                            // one per step.
                            if (sensor != null && ((UserData) secondBody.getUserData()).type == UserData.TYPE_PLAYER) {
                                if (!isTouchesBook) {
                                    isTouchesBook = true;
                                    listener.onTouchBook();
                                    ((UserData) sensor.getUserData()).isNeedDestroy = true;
                                }
                            }
                            else{
                                sensor = null;
                                secondBody = null;
                                if (((UserData) bodyA.getUserData()).type == UserData.TYPE_THORNS) {
                                    sensor = bodyA;
                                    secondBody = bodyB;
                                } else if (((UserData) bodyB.getUserData()).type == UserData.TYPE_THORNS) {
                                    sensor = bodyB;
                                    secondBody = bodyA;
                                }
                                // Thorns fire on every new contact with the player, with no
                                // per-step limit.
                                if (sensor != null && ((UserData) secondBody.getUserData()).type == UserData.TYPE_PLAYER)
                                    listener.onTouchThorns();
                                else{
                                    sensor = null;
                                    secondBody = null;
                                    if (((UserData) bodyA.getUserData()).type == UserData.TYPE_PORTAL) {
                                        sensor = bodyA;
                                        secondBody = bodyB;
                                    } else if (((UserData) bodyB.getUserData()).type == UserData.TYPE_PORTAL) {
                                        sensor = bodyB;
                                        secondBody = bodyA;
                                    }
                                    // Portal entry likewise requires the player as the other body.
                                    if (sensor != null && ((UserData) secondBody.getUserData()).type == UserData.TYPE_PLAYER)
                                        listener.onTouchPortal();
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void endContact(Contact contact) {
                // Undoes only the ground count and the wall flag; coin, book, thorns and portal
                // contacts need nothing when they end.
                Body bodyA = contact.getFixtureA().getBody();
                Body bodyB = contact.getFixtureB().getBody();
                Body sensor = null;
                Body secondBody = null;
                if (((UserData) bodyA.getUserData()).type == UserData.TYPE_SENSOR_GROUND) {
                    sensor = bodyA;
                    secondBody = bodyB;
                } else if (((UserData) bodyB.getUserData()).type == UserData.TYPE_SENSOR_GROUND) {
                    sensor = bodyB;
                    secondBody = bodyA;
                }
                if (sensor != null) {
                    UserData ud2 = (UserData) secondBody.getUserData();
                    // This test must match the beginContact test, so the count returns to zero
                    // when the sensor has left every platform.
                    if (ud2.type == UserData.TYPE_GROUND || ud2.type == UserData.TYPE_GROUND_DESTROY){
                        countActiveTouchesGround --;
                    }
                }

                sensor = null;
                secondBody = null;
                if (((UserData) bodyA.getUserData()).type == UserData.TYPE_SENSOR_WALL) {
                    sensor = bodyA;
                    secondBody = bodyB;
                } else if (((UserData) bodyB.getUserData()).type == UserData.TYPE_SENSOR_WALL) {
                    sensor = bodyB;
                    secondBody = bodyA;
                }
                if (sensor != null){
                    UserData ud2 = (UserData) secondBody.getUserData();
                    if (ud2.type == UserData.TYPE_GROUND || ud2.type == UserData.TYPE_GROUND_DESTROY){
                        // Leaving ground with a wall sensor allows the next turn.
                        isTouchesBorder = false;
                    }
                }
            }

            @Override
            public void preSolve(Contact contact, Manifold oldManifold) {

            }

            @Override
            public void postSolve(Contact contact, ContactImpulse impulse) {

            }
        });
    }


    /**
     * Runs once per frame. It clears the per-step pickup flags, advances Box2D by delta with 4
     * velocity and 4 position iterations, then calls onJumpAccess or onJumpDenied depending on
     * whether any ground contact remains.
     */
    public void update(float delta){
        isTouchesBook = false;
        isTouchesBonus = false;
        isActiveTouchGround = false;
        world.step(delta, 4, 4);
        if (countActiveTouchesGround > 0){
            listener.onJumpAccess();
        }
        else{
            listener.onJumpDenied();
        }
    }

    public World getWorld() {
        return world;
    }
}
