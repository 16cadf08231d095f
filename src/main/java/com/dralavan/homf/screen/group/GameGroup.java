/*
 * Runs one game level: it loads a world's texture atlas, builds a physics world whose contact
 * callbacks drive the current level's player, and advances physics, camera and actor positions
 * once per draw. Call reloadAtlas and loadPhysics before any level method, since each level is
 * built from the current image bank and physics world. Each draw steps physics unless paused,
 * moves the camera, then copies body positions onto images, starts jumps and removes bodies marked
 * for destruction. The pause, graphics-sync and camera flags are turned off while a death or
 * portal animation runs and back on in that animation's callback. Empty protected hooks report
 * game events to subclasses.
 */
package com.dralavan.homf.screen.group;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.dralavan.homf.PandaGame;
import com.dralavan.homf.logic.IPhysicsListener;
import com.dralavan.homf.logic.PhysicsWorld;
import com.dralavan.homf.logic.Player;
import com.dralavan.homf.logic.UserData;
import com.dralavan.homf.screen.GameScreen;
import com.dralavan.homf.utils.AchievementsHelper;
import com.dralavan.homf.utils.ImageBank;
import com.dralavan.homf.utils.LevelLoaderHelper;

public class GameGroup extends MainGroup {

    public static boolean isUsingEditor = false;
    private PhysicsWorld physicsWorld;
    private ImageBank imageBank;
    private AbstractLevel level;
    private TextureAtlas atlas;
    private Actor touchJump;
    private boolean isPause = false;
    private boolean isGraphicsSynsPhysicsEnable = true;
    private boolean isUpdateCameraEnable = true;
    private boolean isFollowingCamera = true;
    private Image imgBackground;
    private boolean isBlackScreenAnimation = false;

    /**
     * Disposes the previous image bank and atlas before replacing them, then picks the chapter
     * atlas from GameScreen's world index (1 or 2) and wraps it in a new ImageBank that later
     * levels are built from.
     */
    public void reloadAtlas() {
        if (imageBank != null)
            imageBank.dispose();

        if (atlas != null)
            atlas.dispose();


        if (GameScreen.getWorldIndex() == 1)
            atlas = new TextureAtlas("data/screen/game/chapter1.txt");
        else if (GameScreen.getWorldIndex() == 2)
            atlas = new TextureAtlas("data/screen/game/chapter2.txt");


        imageBank = new ImageBank(atlas);
    }

    /**
     * Creates the physics world and wires its contact callbacks to the level field as it is when
     * the callback runs, so a reloaded level is picked up without re-registering.
     */
    public void loadPhysics() {
        physicsWorld = new PhysicsWorld() {
        };

        physicsWorld.setListener(new IPhysicsListener() {

            // Sets the player flag that draw checks before starting a jump.
            @Override
            public void onJumpAccess() {
                level.getPlayer().setJumpAccess(true);
            }

            @Override
            public void onJumpDenied() {
                level.getPlayer().setJumpAccess(false);
            }

            // The book count is raised before the hook runs, so overriding code sees the updated
            // count.
            @Override
            public void onTouchBook() {
                level.getPlayer().increaseCountBooks();
                GameGroup.this.onTouchBook();
            }

            @Override
            public void onNeedRotate() {
                level.getPlayer().rotate();
            }

            @Override
            public void onTouchThorns() {
                // In editor mode the level ends at once; otherwise physics, sprite sync and camera
                // are frozen while the death animation runs on the black-screen layer, and are
                // restored only in its completion callback, just before onGameOver.
                if (isUsingEditor) {
                    onGameOver();
                } else {
                    isPause = true;
                    isGraphicsSynsPhysicsEnable = false;
                    isUpdateCameraEnable = false;
                    GameGroup.this.onTouchThorns();
                    level.changeHeroToBlackScreenLayer();
                    level.getPlayer().animateDead(level.getBlackScreen(), getStage().getCamera(), new Runnable() {
                        @Override
                        public void run() {
                            isPause = false;
                            isGraphicsSynsPhysicsEnable = true;
                            isUpdateCameraEnable = true;
                            onGameOver();
                        }
                    });
                }
            }

            @Override
            public void onTouchCoins() {
                onTouchBonus();
            }

            @Override
            public void onTouchPortal() {
                // can open
                if (level.getPlayer().getCountBooks() >= Player.MAX_BOOKS) {
                    isPause = true;
                    isGraphicsSynsPhysicsEnable = false;
                    isUpdateCameraEnable = false;
                    GameGroup.this.onTouchPortal();
                    level.getPlayer().animateEnterPortal(level.getPortal().getImage(), new Runnable() {
                        @Override
                        public void run() {
                            isPause = false;
                            isGraphicsSynsPhysicsEnable = true;
                            isUpdateCameraEnable = true;
                            onFinishLevel();
                        }
                    });
                }
            }

            @Override
            public AbstractLevel getLevel() {
                return level;
            }
        });
    }

    public boolean isBlackScreenAnimation() {
        return isBlackScreenAnimation;
    }


    /**
     * Builds an empty level on the current image bank and physics world, lets LevelLoaderHelper
     * fill it from the given file, adds it as a child and attaches its layers.
     */
    public void loadLevelFromXml(String file) {

        level = new AbstractLevel(imageBank, physicsWorld);
        LevelLoaderHelper levelLoader = new LevelLoaderHelper(level);
        levelLoader.load(file);
        addActor(level);

        afterLoadLevel();
    }

    /**
     * Unlike loadEmptyLevel this does not call afterLoadLevel, so the returned level's layers are
     * attached only if the caller calls it.
     */
    public AbstractLevel createNewLevel() {
        level = new AbstractLevel(imageBank, physicsWorld);
        level.load();
        addActor(level);
        return level;
    }

    public void loadLevelFromClass(AbstractLevel levelL) {

    }

    public void loadEmptyLevel() {

        level = new AbstractLevel(imageBank, physicsWorld);
        level.load();
        addActor(level);

        afterLoadLevel();
    }

    public void afterLoadLevel() {
        level.attachLayers();
    }

    boolean isSlowSpeed = false;

    public AbstractLevel getLevel() {
        return level;
    }

    public void setLevel(AbstractLevel level) {
        this.level = level;
    }

    public PhysicsWorld getPhysicsWorld() {
        return physicsWorld;
    }

    @Override
    public void load() {

    }

    @Override
    public void unload() {
    }

    public boolean isSlowSpeed() {
        return isSlowSpeed;
    }

    public void setSlowSpeed(boolean isSlowSpeed) {
        this.isSlowSpeed = isSlowSpeed;
    }

    /**
     * Jumps the camera straight to the clamped target with no easing, e.g. to place it on the hero
     * right after loading.
     */
    public void synsCameraWithHero() {
        updateCamera(false);
    }

    private void updateCamera() {
       updateCamera(true);
    }

    private float preCameraYSmooth = 0f;
    private final float cameraDeltaSmooth = 0.7f;
    /**
     * Targets the hero image's center, clamped so the viewport stays inside the camera-block
     * bodies: the left block image's right edge and top give the left and bottom borders, the
     * right block image's x gives the right border, and its y plus the game's delta height gives
     * the top. The left test runs before the right, so if the borders are narrower than the
     * viewport the right border wins. Every body in the camera-block array must carry UserData
     * with an image.
     */
    private void updateCamera(boolean isSmooth) {
        if (isFollowingCamera) {

            Actor hero = level.getPlayer().getImg();
            Vector2 newCameraPosition = new Vector2(
                    hero.getX() + hero.getWidth() / 2f,
                    hero.getY() + hero.getHeight() / 2f);

            Body leftCamera = level.getCameraBlocksArray()[0];
            UserData udLeft = (UserData) leftCamera.getUserData();
            Body rightCamera = level.getCameraBlocksArray()[1];
            UserData udRight = (UserData) rightCamera.getUserData();

            level.getPlayer().getBody();
            Vector2 sizeCamera = new Vector2(getStage().getCamera().viewportWidth, getStage().getCamera().viewportHeight);


            float borderLeftX = udLeft.img.getX() + udLeft.img.getWidth();
            float borderBottomY = udLeft.img.getY() + udLeft.img.getHeight();
            float borderRightX = udRight.img.getX();
            float borderTopY = udRight.img.getY() + PandaGame.getInstance().getGameDeltaHeight();


            if (newCameraPosition.x - sizeCamera.x / 2f < borderLeftX) {
                newCameraPosition.x = borderLeftX + sizeCamera.x / 2f;
            }
            if (newCameraPosition.x + sizeCamera.x / 2f > borderRightX) {
                newCameraPosition.x = borderRightX - sizeCamera.x / 2f;

            }
            if (newCameraPosition.y - sizeCamera.y / 2f < borderBottomY) {
                newCameraPosition.y = borderBottomY + sizeCamera.y / 2f;
            }
            if (newCameraPosition.y + sizeCamera.y / 2f > borderTopY) {
                newCameraPosition.y = borderTopY - sizeCamera.y / 2f;

            }
            // Bouncing fix
            if (Math.abs(newCameraPosition.y - preCameraYSmooth) <= cameraDeltaSmooth) {
                newCameraPosition.y = preCameraYSmooth;
            } else {
                preCameraYSmooth = newCameraPosition.y;
            }

            // Smooth movement
            final float lerpX = 15.0f;
            final float lerpY = 5.0f;
            Vector3 position = getStage().getCamera().position;
            // Each smooth step covers the fraction lerp × delta of the remaining gap: at 60 fps
            // that is 15/60 = 0.25 of the gap horizontally and 5/60 ≈ 0.083 vertically, so
            // vertical following lags more.
            if (isSmooth) {
                position.x += (newCameraPosition.x - position.x) * lerpX * Gdx.graphics.getDeltaTime();
                position.y += (newCameraPosition.y - position.y) * lerpY * Gdx.graphics.getDeltaTime();
            } else {
                position.x = newCameraPosition.x;
                position.y = newCameraPosition.y;
            }

            // relative camera position between the borders
            float minPosX = borderLeftX + sizeCamera.x / 2f;
            float maxPosX = borderRightX - sizeCamera.x / 2f;
            float percentX = 0f;
            // The fraction stays 0 unless the free range exceeds 10 units; e.g. minPosX 400,
            // maxPosX 1400 and camera x 900 give 0.5.
            if (maxPosX - minPosX != 0 && maxPosX - minPosX > 10) {
                percentX = (position.x - minPosX) / (maxPosX - minPosX);

            }
            float minPosY = borderBottomY + sizeCamera.y / 2f;
            float maxPosY = borderTopY - sizeCamera.y / 2f;
            float percentY = 0f;
            if (maxPosY - minPosY != 0 && maxPosY - minPosY > 10)
                percentY = (position.y - minPosY) / (maxPosY - minPosY);
            onUpdateCameraPosition(percentX, percentY);
        }
    }

    /**
     * Receives the camera's relative place between the borders, about 0 at the left or bottom and
     * 1 at the right or top; empty here for subclasses.
     */
    protected void onUpdateCameraPosition(float percentX, float percentY) {

    }

    /**
     * Draw counter for slow speed.
     */
    float frames = 0f;

    /**
     * Time since the last jump; a new jump needs it to be exactly 0, which blocks jumps for
     * MAX_JUMP_TIME after one starts.
     */
    private float timeJump = 0f;
    private boolean isNeedUpdateJumpTime = false;
    private final float MAX_JUMP_TIME = 0.2f;
    private boolean isNeedJumpOnNextFrame = false;

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Before loadPhysics there is nothing to simulate, so only the children are drawn.
        if (physicsWorld == null) {
            super.draw(batch, parentAlpha);
          return;
        }

        // Once the counter reaches 0.2 s it resets to 0 and stops, e.g. about 12 frames at 60 fps,
        // after which the next jump is allowed.
        if (isNeedUpdateJumpTime) {
            timeJump += Gdx.graphics.getDeltaTime();
            if (timeJump >= MAX_JUMP_TIME) {
                timeJump = 0f;
                isNeedUpdateJumpTime = false;
            }
        }

        if (!isPause) {
            // With slow speed physics advances one frame's delta only when the counter reaches 3:
            // draws 1 to 3 only count, draw 4 steps and resets, and after that every third draw
            // steps, so the game runs at about a third of normal speed.
            if (isSlowSpeed) {
                if (frames == 3f) {
                    frames = 0f;
                    physicsWorld.update(Gdx.graphics.getDeltaTime());
                }
                frames++;
            } else {
                physicsWorld.update(Gdx.graphics.getDeltaTime());
            }
        }
        if (isUpdateCameraEnable) {

            GameScreen gameScreen = (GameScreen) PandaGame.getInstance().getScreen();
            // The camera eases toward the hero only in normal play; in the editor or while the
            // touch-to-play overlay is visible it snaps to its target.
            if (!isUsingEditor && !gameScreen.getHudGroup().getTouchToPlayGroup().isVisible()) {
                updateCamera(true);
            } else {
                updateCamera(false);
            }
        }

        if (isNeedJumpOnNextFrame) {
            isNeedJumpOnNextFrame = false;
            level.getPlayer().getBody().setLinearVelocity(level.getPlayer().getBody().getLinearVelocity().x, 0f);
            level.getPlayer().getBody().applyLinearImpulse(
                    new Vector2(0, level.getPlayer().getImpulseJump()),
                    new Vector2(0, 0), true);
        }


        // Every body in the world must carry UserData, as it is cast and read unchecked. The list
        // is a copy filled by getBodies, so destroying a body inside the loop does not disturb it.
        // While this flag is off, neither sprite sync nor the timed-ground and destroy handling
        // below runs.
        if (isGraphicsSynsPhysicsEnable) {
            Array<Body> array = new Array<>();
            physicsWorld.getWorld().getBodies(array);
            for (int i = 0; i < array.size; i++) {
                final Body body = array.get(i);
                final UserData ud = (UserData) array.get(i).getUserData();
                // Static kinds (ground, thorns, camera blocks, books) and bodies without an image
                // keep their placed image position; the rest have the image centered on the body,
                // converted from physics units by BOX_TO_WORLD.
                if (ud.type != UserData.TYPE_GROUND && ud.type != UserData.TYPE_THORNS
                    && ud.type != UserData.TYPE_CAMERA_LB_BLOCK && ud.type != UserData.TYPE_CAMERA_RT_BLOCK
                    && ud.type != UserData.TYPE_BOOK && ud.img != null) {
                    Actor img = ud.img;
                    Vector2 pos = body.getPosition();
                    img.setPosition(pos.x * PhysicsWorld.BOX_TO_WORLD - img.getWidth() / 2f, pos.y * PhysicsWorld.BOX_TO_WORLD - img.getHeight() / 2f);
                    if (ud.type == UserData.TYPE_PLAYER) {
                        // The player image sits 28 units above the body's center, and its bottom,
                        // right and left sensor bodies are moved to the body position plus their
                        // stored offsets, all with the bottom sensor's angle.
                        img.setY(img.getY() + 28);
                        // calc physics

                        // setting sensor bottom position
                        ud.sensorBottom.setTransform(new Vector2(body.getPosition().x + ud.deltaPosSensorBottom.x, body.getPosition().y + ud.deltaPosSensorBottom.y), ud.sensorBottom.getAngle());

                        // setting sensor right posiotn
                        ud.sensorRight.setTransform(new Vector2(body.getPosition().x + ud.deltaPosSensorRight.x, body.getPosition().y + ud.deltaPosSensorRight.y), ud.sensorBottom.getAngle());
                        // setting sensor left posiotn
                        ud.sensorLeft.setTransform(new Vector2(body.getPosition().x + ud.deltaPosSensorLeft.x, body.getPosition().y + ud.deltaPosSensorLeft.y), ud.sensorBottom.getAngle());

                        // updating hero event

                        final Player player = level.getPlayer();


                        if (PandaGame.getInstance().getScreen() != null) {
                            GameScreen gameScreen = (GameScreen) PandaGame.getInstance().getScreen();
                            gameScreen.getHudGroup().getTouchJumpGroup().onUpdateJumpInfo();
                        }

                        // A jump starts only if the player asked for it, the ground contact
                        // allowed it, no jump is in progress and the cooldown is over. Vertical
                        // speed is zeroed and the world stepped by a hundredth of a frame before
                        // the upward impulse, so every jump starts from the same vertical speed.
                        if (player.isNeedJump() && player.isJumpAccess() && !player.isOnJumping() && timeJump == 0f) {
                            isNeedUpdateJumpTime = true;
                            player.getBody().setLinearVelocity(player.getBody().getLinearVelocity().x, 0f);
                            physicsWorld.update(Gdx.graphics.getDeltaTime() / 100); // hard fix
                            body.applyLinearImpulse(
                                    new Vector2(0, player.getImpulseJump()),
                                    new Vector2(0, 0), true);
                            player.setOnJumping(true);
                            AchievementsHelper.getInstance().onJumpAndCheck();
                            onHeroJump();
                        }
                        // Horizontal speed is forced to the player's velocity each frame while the
                        // vertical speed from physics is kept.
                        body.setLinearVelocity(player.getVelocity(), body.getLinearVelocity().y);
                    }


                }
                // Timed ground starts with the TIME_GROUND_ACTIVE marker: the first pass turns it
                // into 0 and then it grows by each frame's delta; on reaching
                // TIME_TO_DESTROY_TIME_GROUND it is set to TIME_GROUND_DESTROY and the body is
                // marked for removal.
                if (ud.timeDestroy == UserData.TIME_GROUND_ACTIVE || ud.timeDestroy > 0f) {
                    if (ud.timeDestroy == UserData.TIME_GROUND_ACTIVE) {
                        ud.timeDestroy = 0f;
                    }
                    ud.timeDestroy += Gdx.graphics.getDeltaTime();
                    if (ud.timeDestroy >= PhysicsWorld.TIME_TO_DESTROY_TIME_GROUND) {
                        ud.timeDestroy = UserData.TIME_GROUND_DESTROY;
                        ud.isNeedDestroy = true;
                    }
                }
                if (ud.isNeedDestroy) {
                    // Breakable ground drops 75 units while fading out over 0.35 s and then
                    // removes its own image; the body is destroyed at once either way, so the
                    // image no longer collides during the fall.
                    if (ud.type == UserData.TYPE_GROUND_DESTROY) {
                        ud.img.addAction(Actions.sequence(
                                Actions.parallel(
                                        Actions.moveBy(0, -25 * 3f, 0.35f, Interpolation.pow2In),
                                        Actions.fadeOut(0.35f, Interpolation.pow2In)
                                ),
                                new Action() {
                                    @Override
                                    public boolean act(float delta) {
                                        ud.img.remove();
                                        return true;
                                    }
                                }));
                    } else {
                        ud.img.remove();
                    }
                    physicsWorld.getWorld().destroyBody(body);
                }
            }
        }
        super.draw(batch, parentAlpha);
    }

    /**
     * Called after the death animation, or right away in editor mode; empty here for subclasses.
     */
    protected void onGameOver() {

    }


    /**
     * Called when the portal animation ends after all books were collected.
     */
    protected void onFinishLevel() {

    }

    protected void onTouchBook() {

    }

    protected void onTouchBonus() {

    }

    protected void onTouchPortal() {

    }

    protected void onTouchThorns() {

    }


    protected void onHeroJump() {

    }

    public boolean isPause() {
        return isPause;
    }

    public boolean isFollowingCamera() {
        return isFollowingCamera;
    }

    public void setFollowingCamera(boolean followingCamera) {
        isFollowingCamera = followingCamera;
    }

    /**
     * Only stops or resumes the physics step; camera and sprite sync keep running.
     */
    public void setPause(boolean pause) {
        isPause = pause;
    }
}
