/*
 * Passes a list of entity type names, at one position, to LevelLoaderHelper.createEntityToLevel
 * with a level whose factories only record what they were given. The test then compares the
 * recorded calls with the expected list. This shows which factory each known type reaches and that
 * unknown names reach none.
 */
package com.dralavan.homf.utils;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.dralavan.homf.screen.group.AbstractLevel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class LevelLoaderHelperTest {
    /**
     * Records factory calls in order, so a missing, extra or reordered call fails the comparison.
     */
    private final List<String> made = new ArrayList<>();

    /** A level that records which factory each entity reaches, with the type it is handed. */
    private final AbstractLevel level = new AbstractLevel(new ImageBank(null) {
        @Override
        public Image getImage(String name) {
            // Any image name gets a blank Image, so no textures are loaded.
            return new Image();
        }
    }, null) {
        // Each factory returns null, so no physics world is needed.
        private Body record(String factory) {
            made.add(factory);
            return null;
        }
        // The hero alone records its position, showing that 192 and 100 arrive unchanged as 192.0
        // and 100.0.
        @Override public Body createHero(float x, float y) { return record("hero " + x + "," + y); }
        @Override public Body createBook(float x, float y) { return record("book"); }
        @Override public Body createBonus(float x, float y) { return record("bonus"); }
        @Override public Body createPortal(float x, float y) { return record("portal"); }
        @Override public Body createBlock64(float x, float y, String type) { return record("block64 " + type); }
        @Override public Body createGround32(float x, float y, String type) { return record("ground32 " + type); }
        @Override public Body createThorns(float x, float y, String type) { return record("thorns " + type); }
        @Override public Body createFlower(float x, float y, String type) { return record("flower " + type); }
        @Override public Body createCameraBlock(String type, float x, float y) { return record("camera " + type); }
        // Both destroy factories ignore the type, so their entries show only which factory was
        // reached.
        @Override public Body createGroundDestroy(String type, float x, float y) { return record("destroy64"); }
        @Override public Body createGround32Destroy(String type, float x, float y) { return record("destroy32"); }
    };

    @Test
    public void eachTypeReachesItsFactoryAndAnUnknownOneNothing() {
        // Of the 23 names, the last three reach no factory: flower_8, Player with its capital
        // letter, and ladder. That leaves 20 recorded calls, and coin reaches the bonus factory.
        for (String type : new String[] {"player", "book", "coin", "portal", "thorns", "thorns_flip", "block64", "block64_empty",
                "block64_left", "block64_mid", "block64_right", "block32_lt", "block32_mt", "block32_rt", "camera_lb", "camera_rt",
                "block64_destroy", "block32_destroy", "flower_0", "flower_7", "flower_8", "Player", "ladder"}) {
            LevelLoaderHelper.createEntityToLevel(type, 192, 100, level);
        }
        assertEquals(Arrays.asList("hero 192.0,100.0", "book", "bonus", "portal", "thorns thorns", "thorns thorns_flip",
                "block64 block64", "block64 block64_empty", "block64 block64_left", "block64 block64_mid", "block64 block64_right",
                "ground32 block32_lt", "ground32 block32_mt", "ground32 block32_rt", "camera camera_lb", "camera camera_rt",
                "destroy64", "destroy32", "flower flower_0", "flower flower_7"), made);
    }
}
