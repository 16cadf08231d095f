/*
 * Places Box2D bodies tagged with UserData types into a PhysicsWorld and steps it 1/60 s at a
 * time, checking which IPhysicsListener callbacks its contact handling fires. The constructor
 * gives the world an AbstractLevel with empty images whose player is the test's player field. It
 * also sets a listener that appends names to calls and sets jumpAccess. body builds gravity-free
 * boxes that stay where they are placed, and the tests start and end contacts by moving them with
 * setTransform.
 */
package com.dralavan.homf.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.dralavan.homf.screen.group.AbstractLevel;
import com.dralavan.homf.utils.AnimatedSprite;
import com.dralavan.homf.utils.ImageBank;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/** Bodies of the types a level builds, touching in a PhysicsWorld (Box2D's desktop natives); the listener records. */
public class PhysicsWorldTest {
    /**
     * Created at field initialisation, before the constructor passes it to the level and sets its
     * listener.
     */
    private final PhysicsWorld physics = new PhysicsWorld();
    private final List<String> calls = new ArrayList<>();
    private boolean jumpAccess;
    private Player player;

    public PhysicsWorldTest() {
        // ImageBank is given null and getImage is overridden, so no texture is ever loaded.
        final AbstractLevel level = new AbstractLevel(new ImageBank(null) {
            @Override
            public Image getImage(String name) {
                return new Image();
            }
        }, physics) {
            @Override
            public Player getPlayer() {
                // Read through the field on every call, so a player assigned later in a test is
                // the one the level returns.
                return player;
            }
        };
        physics.setListener(new IPhysicsListener() {
            @Override public void onTouchCoins() { calls.add("coin"); }
            @Override public void onTouchBook() { calls.add("book"); }
            @Override public void onTouchThorns() { calls.add("thorns"); }
            // Also turns the player, so later contacts see his new direction.
            @Override public void onNeedRotate() { calls.add("rotate"); player.rotate(); }
            @Override public void onJumpAccess() { jumpAccess = true; }
            @Override public void onJumpDenied() { jumpAccess = false; }
            @Override public void onTouchPortal() { calls.add("portal"); }
            @Override public AbstractLevel getLevel() { return level; }
        });
    }

    /** A box of half size w x h at (x, y): dynamic ones float, sensors only report. */
    private Body body(int type, float x, float y, float w, float h, boolean dynamic, boolean sensor) {
        BodyDef def = new BodyDef();
        def.type = dynamic ? BodyDef.BodyType.DynamicBody : BodyDef.BodyType.StaticBody;
        def.position.set(x, y);
        // Zero gravity keeps dynamic bodies still between setTransform calls; dynamic bodies are
        // needed because Box2D reports no contact between two static bodies.
        def.gravityScale = 0;
        Body b = physics.getWorld().createBody(def);
        PolygonShape shape = new PolygonShape();
        shape.setAsBox(w, h);
        // Density 1; Box2D copies the shape into the fixture, so the shape can be disposed
        // straight after.
        b.createFixture(shape, 1).setSensor(sensor);
        shape.dispose();
        UserData ud = new UserData();
        ud.type = type;
        b.setUserData(ud);
        return b;
    }

    private void step() {
        physics.update(1 / 60f);
    }

    @Test
    public void groundUnderTheFeetSensorGivesJumpAccessAndStartsABreakingBlock() {
        Body feet = body(UserData.TYPE_SENSOR_GROUND, 0, 0, .3f, .06f, true, true);
        // The feet sensor spans x -0.3 to 0.3. The plain ground spans x -0.62 to 0.02 and the
        // breaking block spans -0.02 to 0.62, both with their tops at y 0.02, so both overlap the
        // feet.
        body(UserData.TYPE_GROUND, -.3f, -.3f, .32f, .32f, false, false);
        Body breaking = body(UserData.TYPE_GROUND_DESTROY, .3f, -.3f, .32f, .32f, false, false);
        step();
        assertTrue(jumpAccess);
        assertEquals(-1, ((UserData) breaking.getUserData()).timeDestroy, 0);

        // At x -0.5 the feet span -0.8 to -0.2, which overlaps only the plain ground.
        feet.setTransform(-.5f, 0, 0); // off the breaking block, still on the ground
        step();
        assertTrue(jumpAccess);
        feet.setTransform(-.5f, 2, 0); // in the air
        step();
        assertFalse(jumpAccess);

        ((UserData) breaking.getUserData()).timeDestroy = .1f; // its timer runs on
        feet.setTransform(.5f, 0, 0);
        step();
        step();
        assertTrue(jumpAccess);
        assertEquals(.1f, ((UserData) breaking.getUserData()).timeDestroy, 0);
        // Ground contacts fire no touch callbacks; jump access shows only through the flag.
        assertEquals(Arrays.asList(), calls);
    }

    @Test
    public void coinsAndBooksCountOncePerStepBooksThornsAndPortalOnlyForTheHero() {
        // Two coins and two books overlap each other and the player at the origin.
        Body[] coins = {body(UserData.TYPE_COIN, 0, 0, .12f, .12f, false, true), body(UserData.TYPE_COIN, 0, .1f, .12f, .12f, false, true)};
        Body[] books = {body(UserData.TYPE_BOOK, 0, 0, .16f, .16f, false, true), body(UserData.TYPE_BOOK, 0, .1f, .16f, .16f, false, true)};
        body(UserData.TYPE_PLAYER, 0, 0, .3f, .3f, true, false);
        step();
        Collections.sort(calls);
        assertEquals(Arrays.asList("book", "coin"), calls);
        // Exactly one coin and exactly one book of each pair is marked for destroy, so a second
        // overlapping pickup is not counted in the same step.
        assertTrue(((UserData) coins[0].getUserData()).isNeedDestroy ^ ((UserData) coins[1].getUserData()).isNeedDestroy);
        assertTrue(((UserData) books[0].getUserData()).isNeedDestroy ^ ((UserData) books[1].getUserData()).isNeedDestroy);

        calls.clear();
        // A new coin at the player's place counts again in the next step.
        body(UserData.TYPE_COIN, 0, -.1f, .12f, .12f, false, true); // the next step counts again
        body(UserData.TYPE_BOOK, 5, 0, .16f, .16f, false, true);
        body(UserData.TYPE_THORNS, 5, 0, .32f, .16f, false, false);
        body(UserData.TYPE_PORTAL, 5, 0, .32f, .32f, false, true);
        // Only the coin fires: the book, thorns and portal at x 5 touch a feet sensor, not the
        // player, and report nothing.
        body(UserData.TYPE_SENSOR_GROUND, 5, 0, .3f, .06f, true, true); // a feet sensor touches these
        step();
        assertEquals(Arrays.asList("coin"), calls);

        calls.clear();
        // The thorns' top at y -0.14 overlaps the player's bottom at y -0.3, and the portal sits
        // on him, so each fires once.
        body(UserData.TYPE_THORNS, 0, -.3f, .32f, .16f, false, false);
        body(UserData.TYPE_PORTAL, 0, 0, .32f, .32f, false, true);
        step();
        Collections.sort(calls);
        assertEquals(Arrays.asList("portal", "thorns"), calls);
    }

    @Test
    public void aWallSensorTurnsTheHeroOnlyAheadAndOnceUntilItLeavesTheWall() {
        // The player sits at y 5, away from the bodies at y 0, so only the wall sensors' contacts
        // matter.
        player = new Player(body(UserData.TYPE_PLAYER, 0, 5, .3f, .3f, true, false),
                new AnimatedSprite(new TextureRegion[] {new TextureRegion()}, .1f, true)); // runs right
        // Wall sensors on each side: x 0.30 to 0.34 on the right and -0.34 to -0.30 on the left.
        Body right = body(UserData.TYPE_SENSOR_WALL, .32f, 0, .02f, .12f, true, true);
        Body left = body(UserData.TYPE_SENSOR_WALL, -.32f, 0, .02f, .12f, true, true);
        // Ground from x 0.28 to 0.92 overlaps the right sensor, which is ahead of a hero running
        // right.
        body(UserData.TYPE_GROUND, .6f, 0, .32f, .32f, false, false);
        step();
        assertEquals(Arrays.asList("rotate"), calls);
        assertFalse(player.isMovementRight());

        // Ground from x -0.92 to -0.28 overlaps the left sensor, which is now ahead of him.
        body(UserData.TYPE_GROUND, -.6f, 0, .32f, .32f, false, false); // ahead, but the first wall still touches
        step();
        assertEquals(1, calls.size());
        // At y 3 the left sensor loses its wall, and the ground placed at (-0.6, 3) then gives it
        // a new contact, which turns him right.
        left.setTransform(-.32f, 3, 0); // leaves it
        step();
        body(UserData.TYPE_GROUND, -.6f, 3, .32f, .32f, false, false);
        step();
        assertEquals(2, calls.size());
        assertTrue(player.isMovementRight());

        // The right sensor, now ahead, loses its wall; the ground at y 3.2 spans 2.88 to 3.52 and
        // touches only the left sensor, which is behind him.
        right.setTransform(.32f, 3, 0); // leaves the first wall
        step();
        body(UserData.TYPE_GROUND, -.6f, 3.2f, .32f, .32f, false, false); // behind him
        step();
        assertEquals(2, calls.size());
    }
}
