/*
 * Builds a level's visible actors and matching Box2D bodies from placement calls. Each create
 * method takes an image or animated sprite from the image bank, places it in pixel space, and
 * makes a body at the same point divided by PhysicsWorld.BOX_TO_WORLD. It tags that body with a
 * UserData holding the image, a type and a size in world units. Images go onto this group directly
 * or into one of four layer groups that attachLayers stacks. createHero builds a Player whose
 * all-books callback activates the Portal made by createPortal, so the portal must exist before
 * that callback runs.
 */
package com.dralavan.homf.screen.group;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.joints.WeldJointDef;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.dralavan.homf.helpers.LogicHelper;
import com.dralavan.homf.logic.PhysicsWorld;
import com.dralavan.homf.logic.Player;
import com.dralavan.homf.logic.Portal;
import com.dralavan.homf.logic.UserData;
import com.dralavan.homf.screen.GameScreen;
import com.dralavan.homf.utils.AnimatedSprite;
import com.dralavan.homf.utils.ImageBank;

public class AbstractLevel extends MainGroup {
    /**
     * Pixel size of the hero; divided by BOX_TO_WORLD it gives the diameter of the hero's circle
     * fixture.
     */
    private static final float HERO_WIDTH = 64;
    private static final float HERO_HEIGHT = 64;
    private static final float LEGS_RADIUS = 15;
    /**
     * Sub-groups that only draw once attachLayers has added them to this group; their order there
     * sets which layer is drawn over which.
     */
    private Group layerHero;
    private Group layerPortal;
    private Group layerGreen;
    private Group layerBlackScreen;
    /**
     * Set by createHero and null until then; changeHeroToBlackScreenLayer dereferences it.
     */
    private Player player;
    /**
     * Set by createPortal and null until then; the player's all-books callback reads it when it
     * fires, not when the player is built.
     */
    private Portal portal;
    private Image blackScreen;
    private final PhysicsWorld world;
    /**
     * Index 0 holds the horizontal body of a "camera_lb" block and index 1 the vertical body of
     * any other camera block; each entry stays null until such a block is created.
     */
    private Body[] cameraBlocksArray;
    private ImageBank imageBank;
    /**
     * Counts createBonus calls since construction; nothing here decrements it.
     */
    private int coinsAmount;

    public AbstractLevel(ImageBank imageBank, PhysicsWorld world) {
        this.world = world;
        layerHero = new Group();
        layerPortal = new Group();
        layerGreen = new Group();
        layerBlackScreen = new Group();
        cameraBlocksArray = new Body[2];
        coinsAmount = 0;
        this.imageBank = imageBank;
        // Resets the bank's used-image record before this level takes its first image, the black
        // screen, from it.
        this.imageBank.clearUsed();
        blackScreen = this.imageBank.getImage("black_screen");
        // Starts hidden; unload hides it again, and changeHeroToBlackScreenLayer does not change
        // its visibility.
        blackScreen.setVisible(false);
    }

    @Override
    public void load() {
    }

    @Override
    public void unload() {
        blackScreen.setVisible(false);
    }

    /**
     * The flower index comes from the last character of type, so "flower_3" gives 3 and the image
     * "flower_3". Its static body carries a sensor box, so it reports overlaps without blocking
     * anything.
     */
    public Body createFlower(float x, float y, String type){
        int flowerIndex = Character.getNumericValue(type.charAt(type.length()-1));
        Image spFlower = imageBank.getImage("flower_"+flowerIndex);
        // Scene2d's y axis points up, so the image's lower-left corner sits 32 px left of x and 16
        // px above y.
        spFlower.setPosition(x-32,16 + y);
        layerGreen.addActor(spFlower);

        BodyDef groundBodyDef = new BodyDef();
        groundBodyDef.position.set(new Vector2(x / PhysicsWorld.BOX_TO_WORLD, y / PhysicsWorld.BOX_TO_WORLD));
        Body groundBody = world.getWorld().createBody(groundBodyDef);

        UserData ud = new UserData();
        ud.img = spFlower;
        ud.type = UserData.TYPE_FLOWER;
        groundBody.setUserData(ud);

        PolygonShape groundBox = new PolygonShape();
        Vector2 size = new Vector2(0.64f,0.32f);
        ud.size = size;
        // setAsBox takes half-extents, so 0.32 by 0.16 gives the full 0.64 by 0.32 stored in
        // ud.size.
        groundBox.setAsBox(0.32f, 0.16f);
        groundBody.createFixture(groundBox, 0.0f).setSensor(true);
        // The fixture keeps its own copy of the shape, so the native shape can be freed once the
        // fixture exists.
        groundBox.dispose();


        groundBody.setSleepingAllowed(true);
        return groundBody;
    }

    /**
     * Builds a solid 0.64-unit square of ground whose texture depends on type and the current
     * world index. A type matching none of the five names adds no image and leaves ud.img null,
     * but it still creates the body.
     */
    public Body createBlock64(float x, float y, String type){
        Image sp = null;
        if(type.equals("block64")){
            // Math.random() is in [0,1), so the cast yields 0, 1 or 2; for example 0.7 * 3 = 2.1
            // gives 2, so world 1 would use "ground1_64_2".
            int textureIndex = (int) (0 + Math.random() * (3 - 0));
            String strPath = "ground"+ GameScreen.getWorldIndex() + "_64_" + textureIndex;
            sp = imageBank.getImage(strPath);
            sp.setPosition(x-32, y-32);
            addActor(sp);
        }else if(type.equals("block64_empty")){
            sp = imageBank.getImage("ground"+ GameScreen.getWorldIndex() + "_64_empty");
            sp.setPosition(x-32, y-32);
            addActor(sp);

        }else if(type.equals("block64_left")){
            sp = imageBank.getImage("ground"+ GameScreen.getWorldIndex() + "_64_left");
            sp.setPosition(x-32, y-32);
            addActor(sp);
        }else if(type.equals("block64_mid")){
            sp = imageBank.getImage("ground"+ GameScreen.getWorldIndex() + "_64_mid");
            sp.setPosition(x-32, y-32);
            addActor(sp);

        }else if(type.equals("block64_right")){
            sp = imageBank.getImage("ground"+ GameScreen.getWorldIndex() + "_64_right");
            sp.setPosition(x-32, y-32);
            addActor(sp);

        }

        // BodyDef defaults to a static body, so this block never moves and takes no mass from the
        // zero density below.
        BodyDef groundBodyDef = new BodyDef();
        groundBodyDef.position.set(new Vector2(x / PhysicsWorld.BOX_TO_WORLD, y / PhysicsWorld.BOX_TO_WORLD));
        Body groundBody = world.getWorld().createBody(groundBodyDef);

        UserData ud = new UserData();
        ud.img = sp;
        ud.type = UserData.TYPE_GROUND;
        groundBody.setUserData(ud);

        PolygonShape groundBox = new PolygonShape();
        Vector2 size = new Vector2(0.64f,0.64f);
        ud.size = size;
        groundBox.setAsBox(0.32f, 0.32f);
        groundBody.createFixture(groundBox, 0.0f);
        groundBox.dispose();
        return groundBody;
    }

    /**
     * Builds a solid 0.32-unit square; "block32_mt" picks one of two textures at random, and the
     * other two names map to fixed textures.
     */
    public Body createGround32(float x, float y, String type){
        String strPath = "";
        if(type.equals("block32_lt")){
            strPath = "ground"+ GameScreen.getWorldIndex() + "_32_lt";

        }else if(type.equals("block32_mt")){
            // (int)(random * 2) gives 0 or 1; for example 0.6 * 2 = 1.2 gives "ground2_32_mt_1" in
            // world 2.
            strPath = "ground"+ GameScreen.getWorldIndex() + "_32_mt_"+ (0 + (int)(Math.random() * ((1 - 0) + 1)));

        }else if(type.equals("block32_rt")){
            strPath = "ground"+ GameScreen.getWorldIndex() + "_32_rt";

        }
        Image sp = imageBank.getImage(strPath);
        // Offsets by half of 32 px so the tile is centred on the body point.
        sp.setPosition(x-16, y-16);
        addActor(sp);

        BodyDef groundBodyDef = new BodyDef();
        groundBodyDef.position.set(new Vector2(x / PhysicsWorld.BOX_TO_WORLD, y / PhysicsWorld.BOX_TO_WORLD));
        Body groundBody = world.getWorld().createBody(groundBodyDef);

        UserData ud = new UserData();
        ud.img = sp;
        ud.type = UserData.TYPE_GROUND;
        groundBody.setUserData(ud);

        PolygonShape groundBox = new PolygonShape();
        Vector2 size = new Vector2(0.32f,0.32f);
        ud.size = size;
        groundBox.setAsBox(0.16f, 0.16f);
        groundBody.createFixture(groundBox, 0.0f);
        groundBox.dispose();
        return groundBody;
    }

    /**
     * Each call adds one coin to coinsAmount before anything else, and builds a 24 px sensor box
     * around an animated sprite centred on x,y.
     */
    public Body createBonus(float x, float y){
        coinsAmount++;
        float width = 24;
        float height = 24;
        AnimatedSprite sp = imageBank.getAnimatedSprite("tiled_coin",8,1,0.1f,true);
        // Centring uses the sprite's own size, while the physics box uses the fixed 24 px below,
        // so the two can differ in size.
        sp.setPosition(x-sp.getWidth() / 2, y-sp.getHeight() / 2);
        addActor(sp);
        sp.play();

        BodyDef groundBodyDef = new BodyDef();
        groundBodyDef.position.set(new Vector2(x / PhysicsWorld.BOX_TO_WORLD, y / PhysicsWorld.BOX_TO_WORLD));
        Body groundBody = world.getWorld().createBody(groundBodyDef);

        UserData ud = new UserData();
        ud.img = sp;
        ud.type = UserData.TYPE_COIN;
        groundBody.setUserData(ud);

        PolygonShape groundBox = new PolygonShape();
        // The full size goes to ud.size, and half of it goes to setAsBox as half-extents.
        Vector2 size = new Vector2(width / PhysicsWorld.BOX_TO_WORLD,height / PhysicsWorld.BOX_TO_WORLD);
        ud.size = size;
        groundBox.setAsBox(width / PhysicsWorld.BOX_TO_WORLD /2, height / PhysicsWorld.BOX_TO_WORLD /2);
        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = groundBox;
        fixtureDef.density = 0f; //plot density
        // A sensor so the hero passes through and the contact can be detected rather than
        // resolved.
        fixtureDef.isSensor = true;
        groundBody.createFixture(fixtureDef);
        groundBox.dispose();
        return groundBody;
    }


    /**
     * Builds a 32 px book pickup as a sensor body whose image bobs up and down without its body
     * moving.
     */
    public Body createBook(float x, float y){
        float width = 32;
        float height = 32;
        Image sp = imageBank.getImage("book_1");
        sp.setPosition(x-sp.getWidth() / 2, y-sp.getHeight() / 2);
        addActor(sp);
        // Drops any actions already on the image so the bob loop below is the only one running on
        // it.
        sp.clearActions();
        // Each step is a one-second pow2-eased move to 6 px below, then 6 px above, the centred
        // position; the pair repeats forever.
        SequenceAction animationSeq = Actions.sequence(
                Actions.moveTo(sp.getX(), y - sp.getWidth() / 2 - 6, 1, Interpolation.pow2),
                Actions.moveTo(sp.getX(), y - sp.getWidth() / 2 + 6, 1, Interpolation.pow2));
        sp.addAction(Actions.repeat(RepeatAction.FOREVER, animationSeq));

        BodyDef groundBodyDef = new BodyDef();
        groundBodyDef.position.set(new Vector2(x / PhysicsWorld.BOX_TO_WORLD, y / PhysicsWorld.BOX_TO_WORLD));
        Body groundBody = world.getWorld().createBody(groundBodyDef);

        UserData ud = new UserData();
        ud.img = sp;
        ud.type = UserData.TYPE_BOOK;
        groundBody.setUserData(ud);

        PolygonShape groundBox = new PolygonShape();
        Vector2 size = new Vector2(width / PhysicsWorld.BOX_TO_WORLD,height / PhysicsWorld.BOX_TO_WORLD);
        ud.size = size;
        groundBox.setAsBox(width / PhysicsWorld.BOX_TO_WORLD /2, height / PhysicsWorld.BOX_TO_WORLD /2);
        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = groundBox;
        fixtureDef.density = 0f; //plot density
        fixtureDef.isSensor = true;
        groundBody.createFixture(fixtureDef);
        groundBox.dispose();
        return groundBody;
    }

    /**
     * Builds a solid 64 px block typed TYPE_GROUND_DESTROY from a fixed texture; the type argument
     * is not read.
     */
    public Body createGroundDestroy(String type, float x, float y){
        float width = 64;
        float height = 64;
        Image sp = imageBank.getImage("ground_64_destroy");
        // Sets the tint back to opaque white, so any earlier colour or alpha change on this image
        // is cleared.
        sp.setColor(1f,1f,1f,1f);
        sp.setPosition(x-width / 2,y - height / 2);
        addActor(sp);

        BodyDef groundBodyDef = new BodyDef();
        groundBodyDef.position.set(new Vector2(x / PhysicsWorld.BOX_TO_WORLD, y / PhysicsWorld.BOX_TO_WORLD));
        Body groundBody = world.getWorld().createBody(groundBodyDef);

        UserData ud = new UserData();
        ud.img = sp;
        ud.type = UserData.TYPE_GROUND_DESTROY;
        groundBody.setUserData(ud);

        PolygonShape groundBox = new PolygonShape();
        Vector2 size = new Vector2(width / PhysicsWorld.BOX_TO_WORLD,height / PhysicsWorld.BOX_TO_WORLD);
        ud.size = size;
        groundBox.setAsBox(width / PhysicsWorld.BOX_TO_WORLD /2, height / PhysicsWorld.BOX_TO_WORLD /2);
        groundBody.createFixture(groundBox, 0.0f);
        groundBox.dispose();
        return groundBody;
    }

    /**
     * Same as createGroundDestroy at 32 px, with its own texture and the same destroyable type.
     */
    public Body createGround32Destroy(String type, float x, float y){
        float width = 32;
        float height = 32;
        Image sp = imageBank.getImage("ground2_32_destroy");
        sp.setColor(1f,1f,1f,1f);
        sp.setPosition(x - width / 2, y - height / 2);
        addActor(sp);

        BodyDef groundBodyDef = new BodyDef();
        groundBodyDef.position.set(new Vector2(x / PhysicsWorld.BOX_TO_WORLD, y / PhysicsWorld.BOX_TO_WORLD));
        Body groundBody = world.getWorld().createBody(groundBodyDef);

        UserData ud = new UserData();
        ud.img = sp;
        ud.type = UserData.TYPE_GROUND_DESTROY;
        groundBody.setUserData(ud);

        PolygonShape groundBox = new PolygonShape();
        Vector2 size = new Vector2(width / PhysicsWorld.BOX_TO_WORLD,height / PhysicsWorld.BOX_TO_WORLD);
        ud.size = size;
        groundBox.setAsBox(width / PhysicsWorld.BOX_TO_WORLD /2, height / PhysicsWorld.BOX_TO_WORLD /2);
        groundBody.createFixture(groundBox, 0.0f);
        groundBox.dispose();
        return groundBody;
    }

    /**
     * Builds the player: a sprite chosen by the selected-hero setting, a dynamic circle body, a
     * welded head and three welded sensors, and finally the Player object.
     */
    public Body createHero(float x,float y){
        AnimatedSprite sp = imageBank.getAnimatedSprite("tiled_hero_" + LogicHelper.getInstance().getInteger(LogicHelper.KEY_HERO_SELECTED), 7, 1, 0.1f, true);
        // The sprite is centred on the body and then raised 28 px, so the artwork sits above the
        // circle's centre.
        sp.setPosition(x -sp.getWidth() / 2, y - sp.getHeight() / 2 + 28);
        layerHero.addActor(sp);
        // Resets actions, scale, colour and rotation so the sprite starts from a neutral state
        // whatever was applied to it before.
        sp.clearActions();
        sp.setScale(1f,1f);
        sp.setColor(new Color(1f,1f,1f,1f));
        sp.setRotation(0f);

        //revert any flipped frames
        TextureRegion[] tr = sp.getAnimation().getKeyFrames();
        // Each key frame flipped on x is flipped back, so every frame faces the unflipped way when
        // play starts.
        for(int i = 0;i<tr.length;i++){
            if(tr[i].isFlipX()){
                tr[i].flip(true,false);
            }
        }
        sp.play();


        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        bodyDef.position.set(new Vector2(x / PhysicsWorld.BOX_TO_WORLD, y / PhysicsWorld.BOX_TO_WORLD));
        Body body = world.getWorld().createBody(bodyDef);
        // Fixed rotation keeps the circle from rolling, so the sprite and sensor offsets stay
        // upright.
        body.setFixedRotation(true);

        UserData ud = new UserData();
        ud.img = sp;
        ud.type = UserData.TYPE_PLAYER;
        body.setUserData(ud);

        // Now define the dimensions of the physics shape
        CircleShape shape = new CircleShape();
        // Diameter is 64 px in world units; setRadius then takes half of it.
        Vector2 size = new Vector2(HERO_WIDTH / PhysicsWorld.BOX_TO_WORLD,HERO_HEIGHT / PhysicsWorld.BOX_TO_WORLD);
        ud.size = size;
        shape.setRadius(size.x /2);
        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = shape;
        fixtureDef.density = 1f; //plot density
        // Zero friction and restitution stop the circle from dragging on or bouncing off surfaces.
        fixtureDef.friction = 0f;
        fixtureDef.restitution = 0f;
        body.createFixture(fixtureDef);
        shape.dispose();

        // These run after setUserData because createSensors reads the hero's UserData and writes
        // sensor references into it; both also read the hero's position.
        createSensors(body);
        createHeroHead(body);

        // Built last, so the body already has all its fixtures and joints; the override activates
        // the stored portal and then runs the base behaviour.
        player = new Player(body,sp){
            @Override
            protected void onCollectedAllBooks() {
                Gdx.app.log("LOGIC","on collected all books");
                portal.setActive(true);
                super.onCollectedAllBooks();
            }
        };
        return body;
    }

    /**
     * Adds a 16 px-radius dynamic circle whose centre sits 0.32 world units plus one head radius
     * above the hero's centre, and welds it to the hero. Its UserData is typed as player but has
     * no image.
     */
    private void createHeroHead(Body hero){
        float radius = 16;
        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        bodyDef.position.set(new Vector2(hero.getPosition().x,hero.getPosition().y+0.32f + radius / PhysicsWorld.BOX_TO_WORLD));
        Body body = world.getWorld().createBody(bodyDef);
        body.setFixedRotation(true);

        UserData ud = new UserData();
        ud.type = UserData.TYPE_PLAYER;
        body.setUserData(ud);

        // Now define the dimensions of the physics shape
        CircleShape shape = new CircleShape();
        Vector2 size = new Vector2(2 * radius / PhysicsWorld.BOX_TO_WORLD, 2 * radius / PhysicsWorld.BOX_TO_WORLD);
        ud.size = size;
        shape.setRadius(size.x /2);
        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = shape;
        fixtureDef.density = 1f; //plot density
        fixtureDef.friction = 0f;
        fixtureDef.restitution = 0f;
        body.createFixture(fixtureDef);
        shape.dispose();


        // To link two different physics objects, use a joint
        WeldJointDef jointDef = new WeldJointDef();
        // Initialize it by passing two bodies and the anchor point
        jointDef.initialize( hero,
                body,
                body.getPosition() );

        // With collideConnected false the head and hero body do not push against each other
        // through the weld.
        jointDef.collideConnected = false;
        world.getWorld().createJoint( jointDef );
    }

    /**
     * Makes three welded sensor bodies around the hero and records them in its UserData. Iteration
     * 0 places a 0.59 by 0.13 ground sensor 0.32 units below the centre, iteration 1 a 0.04 by
     * 0.24 wall sensor 0.32 units to the right, and iteration 2 a matching wall sensor to the
     * left.
     */
    private void createSensors(Body hero){
        Vector2 vecDeltaLeft = new Vector2(-0.32f,0);
        Vector2 vecDeltaRight = new Vector2(0.32f,0);
        Vector2 vecDeltaBottom = new Vector2(0f,-0.32f);
        Vector2 size = null;
        for(int i = 0;i<3;i++){
            BodyDef groundBodyDef = new BodyDef();
            groundBodyDef.type =BodyDef.BodyType.DynamicBody;
            UserData ud = new UserData();
            if(i==0){
                groundBodyDef.position.set(new Vector2(hero.getPosition().x+vecDeltaBottom.x, hero.getPosition().y+vecDeltaBottom.y));
                size = new Vector2(0.59f,0.13f);
                ud.type = UserData.TYPE_SENSOR_GROUND;
            }else if(i == 1){
                groundBodyDef.position.set(new Vector2(hero.getPosition().x+vecDeltaRight.x, hero.getPosition().y+vecDeltaRight.y));
                size = new Vector2(0.04f,0.24f);
                ud.type = UserData.TYPE_SENSOR_WALL;
            }else if(i == 2){
                groundBodyDef.position.set(new Vector2(hero.getPosition().x+vecDeltaLeft.x, hero.getPosition().y+vecDeltaLeft.y));
                size = new Vector2(0.04f,0.24f);
                ud.type = UserData.TYPE_SENSOR_WALL;
            }
            // The body is created only after the branch above has set its position and picked its
            // size and type.
            Body groundBody = world.getWorld().createBody(groundBodyDef);
            groundBody.setFixedRotation(true);
            groundBody.setUserData(ud);

            PolygonShape groundBox = new PolygonShape();
            ud.size = size;
            // size holds full dimensions, so it is halved for setAsBox; the bottom sensor, for
            // example, gets half-extents 0.295 by 0.065.
            groundBox.setAsBox(size.x / 2, size.y /2);
            FixtureDef fixtureDef = new FixtureDef();
            fixtureDef.shape = groundBox;
            fixtureDef.density = 1f; //plot density
            fixtureDef.friction = 0f;
            fixtureDef.restitution = 0f;
            fixtureDef.isSensor = true;
            groundBody.createFixture(fixtureDef);
            groundBox.dispose();

            // To link two different physics objects, use a joint
            WeldJointDef jointDef = new WeldJointDef();
            // Initialize it by passing two bodies and the anchor point
            jointDef.initialize( hero,
                    groundBody,
                    groundBody.getPosition() );
            jointDef.collideConnected = false;
            world.getWorld().createJoint( jointDef );

            // All three offsets are written on every pass with the same values; only the body
            // reference for the current index changes.
            UserData userDataHero = (UserData) hero.getUserData();
            userDataHero.deltaPosSensorBottom = vecDeltaBottom;
            userDataHero.deltaPosSensorRight = vecDeltaRight;
            userDataHero.deltaPosSensorLeft = vecDeltaLeft;
            if(i==0){
                userDataHero.sensorBottom = groundBody;
            }
            if(i==1){
                userDataHero.sensorRight = groundBody;
            }
            if(i==2){
                userDataHero.sensorLeft = groundBody;

            }
        }

    }

    /**
     * Builds two static bodies at one point that share one 64 px image. For "camera_lb" the first
     * body extends 50 units to the right and the second 50 units upward; for any other type they
     * extend 50 units left and downward.
     */
    public Body createCameraBlock(String type, float x, float y){
        // Only the exact string "camera_lb" makes a left block; every other type takes the
        // right-block shapes.
        boolean isLeftBlock = type.equals("camera_lb");
        String nameTexture = "";
        if (type.equals("camera_lb")) {
            nameTexture = "camera_lb";
        } else if (type.equals("camera_rt")) {
            nameTexture = "camera_rt";
        }

        Image sp = imageBank.getImage(nameTexture);
        sp.setPosition(x-32, y-32);
        addActor(sp);

        // First we create a body definition
        BodyDef bodyDef = new BodyDef();
        bodyDef.position.set(new Vector2(x / PhysicsWorld.BOX_TO_WORLD, y / PhysicsWorld.BOX_TO_WORLD));
        // Create a body in the world using our definition
        Body body1 = world.getWorld().createBody(bodyDef);

        UserData ud = new UserData();
        ud.img = sp;
        ud.type = UserData.TYPE_GROUND;
        body1.setUserData(ud);
        // Now define the dimensions of the physics shape
        PolygonShape shape1 = new PolygonShape();
        Vector2[] polygons;
        if(isLeftBlock){
            // Corners are relative to the body point: the strip runs from -0.32 to 50 on x and
            // stays 0.64 tall, covering the tile and everything to its right.
            polygons = new Vector2[]{
                    new Vector2(-0.32f, -0.32f),
                    new Vector2(50f, -0.32f),
                    new Vector2(50f, 0.32f),
                    new Vector2(-0.32f, 0.32f),
            };
        }else{
            polygons = new Vector2[]{
                    new Vector2(0.32f, 0.32f),
                    new Vector2(-50f, 0.32f),
                    new Vector2(-50f, -0.32f),
                    new Vector2(0.32f, -0.32f),
            };
        }
        shape1.set(polygons);

        // ud.size records only the 0.64 tile, not the extent of the strip polygon.
        Vector2 size = new Vector2(0.64f,0.64f);
        ud.size = size;
        // Now create a fixture from the body definition with the shape
        body1.createFixture(shape1, 0.0f);
        shape1.dispose();


        // Second we create a body definition
        BodyDef bodyDef1 = new BodyDef();
        bodyDef1.position.set(new Vector2(x / PhysicsWorld.BOX_TO_WORLD, y / PhysicsWorld.BOX_TO_WORLD));
        // Create a body in the world using our definition
        Body body2 = world.getWorld().createBody(bodyDef1);

        UserData ud1 = new UserData();
        ud1.img = sp;
        ud1.type = UserData.TYPE_GROUND;
        body2.setUserData(ud1);

        // Now define the dimensions of the physics shape
        PolygonShape shape11 = new PolygonShape();
        Vector2[] polygons1;
        if(isLeftBlock){
            // The second body is a 0.64-wide column from -0.32 up to 50 on y, above the tile.
            polygons1 = new Vector2[]{
                    new Vector2(-0.32f, -0.32f),
                    new Vector2(0.32f, -0.32f),
                    new Vector2(0.32f, 50f),
                    new Vector2(-0.32f, 50f),
            };
        }else{
            polygons1 = new Vector2[]{
                    new Vector2(0.32f, 0.32f),
                    new Vector2(-0.32f, 0.32f),
                    new Vector2(-0.32f, -50f),
                    new Vector2(0.32f, -50f),
            };
        }
        shape11.set(polygons1);

        Vector2 size1 = new Vector2(0.64f,0.64f);
        ud1.size = size1;
        // Now create a fixture from the body definition with the shape
        body2.createFixture(shape11, 0.0f);
        shape11.dispose();

        // A left block stores its horizontal body in slot 0, and a right block stores its vertical
        // body in slot 1; the other body stays reachable through secondBody.
        if (isLeftBlock) {
            cameraBlocksArray[0] = body1;
        } else {
            cameraBlocksArray[1] = body2;
        }

        ((UserData) body1.getUserData()).secondBody = body2;
        // The caller gets only the first body; the second hangs off its UserData.
        return body1;
    }

    /**
     * "thorns" uses the upright image and any other type uses the flipped one. Both make a solid,
     * non-sensor 0.64 by 0.32 box typed as thorns.
     */
    public Body createThorns(float x, float y, String type){
        Image sp = null;
        if(type.equals("thorns")){
            sp = imageBank.getImage("thorns");
            sp.setPosition(x - 32, y - 16);
            addActor(sp);
        }else{
            sp = imageBank.getImage("thorns_flip");
            sp.setPosition(x - 32, y - 16);
            addActor(sp);
        }

        BodyDef groundBodyDef = new BodyDef();
        groundBodyDef.position.set(new Vector2(x / PhysicsWorld.BOX_TO_WORLD, y / PhysicsWorld.BOX_TO_WORLD));
        Body groundBody = world.getWorld().createBody(groundBodyDef);

        UserData ud = new UserData();
        ud.img = sp;
        ud.type = UserData.TYPE_THORNS;
        groundBody.setUserData(ud);

        PolygonShape groundBox = new PolygonShape();
        Vector2 size = new Vector2(0.64f,0.32f);
        ud.size = size;
        groundBox.setAsBox(0.32f, 0.16f);
        groundBody.createFixture(groundBox, 0.0f);
        groundBox.dispose();
        return groundBody;
    }

    public Body createPortal(float x,float y){
        float width = 64;
        float height = 64;
        Image sp = imageBank.getImage("portal_0");
        sp.clearActions();
        sp.setPosition(x-sp.getWidth() / 2, y-sp.getHeight() /2);
        // With the origin at the image centre, the rotation spins the portal in place instead of
        // around its corner.
        sp.setOrigin(sp.getWidth()/2,sp.getHeight()/2);
        // Turns -360 degrees every 5 seconds, repeating forever; in scene2d's y-up frame a
        // negative angle turns it clockwise.
        sp.addAction(Actions.repeat(RepeatAction.FOREVER, Actions.rotateBy(-360f, 5f)));
        layerPortal.addActor(sp);

        BodyDef groundBodyDef = new BodyDef();
        groundBodyDef.position.set(new Vector2(x / PhysicsWorld.BOX_TO_WORLD, y / PhysicsWorld.BOX_TO_WORLD));
        Body groundBody = world.getWorld().createBody(groundBodyDef);

        UserData ud = new UserData();
        ud.img = sp;
        ud.type = UserData.TYPE_PORTAL;
        groundBody.setUserData(ud);

        CircleShape groundBox = new CircleShape();
        // The 64 px diameter is converted to world units, and the circle's radius is half of it.
        Vector2 size = new Vector2(width / PhysicsWorld.BOX_TO_WORLD,height / PhysicsWorld.BOX_TO_WORLD);
        ud.size = size;
        groundBox.setRadius(size.x / 2);

        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = groundBox;
        fixtureDef.density = 0f; //plot density
        fixtureDef.isSensor = true;
        groundBody.createFixture(fixtureDef);
        groundBox.dispose();

        // The portal starts inactive; the player's all-books callback is the only code here that
        // activates it. A later call replaces the stored portal.
        portal = new Portal(sp,null,groundBody);
        portal.setActive(false);
        return groundBody;
    }

    /**
     * Moves the hero image out of its current parent into the black-screen layer after the black
     * screen, so the hero draws over it. That layer is attached last, so both draw above the other
     * layers.
     */
    public void changeHeroToBlackScreenLayer(){
        player.getImg().remove();
        layerBlackScreen.addActor(blackScreen);
        layerBlackScreen.addActor(player.getImg());
    }

    public Player getPlayer() {
        return player;
    }

    public Portal getPortal() {
        return portal;
    }

    public Body[] getCameraBlocksArray() {
        // Returns the internal array itself, so callers see later writes to it and their writes
        // change it.
        return cameraBlocksArray;
    }

    /**
     * Stacking order is draw order: portal at the bottom, then hero, then flowers over the hero,
     * then the black screen on top. Actors added directly before this call draw below every layer,
     * and those added after it draw above.
     */
    public void attachLayers(){
        addActor(layerPortal);
        addActor(layerHero);
        addActor(layerGreen);
        addActor(layerBlackScreen);
    }

    public Image getBlackScreen() {
        return blackScreen;
    }

    /**
     * The number of coins placed by createBonus, not the number collected.
     */
    public int getCoinsAmount() {
        return coinsAmount;
    }
}
