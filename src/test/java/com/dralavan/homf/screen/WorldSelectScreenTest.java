/*
 * Opens world select from the menu and checks the camera position and page marker as the worlds
 * scroll by taps and by a swipe. Locked worlds must keep the same screen when tapped. After the
 * first twenty levels of world 0 are marked finished, the second world opens the level select and
 * stores its index.
 */
package com.dralavan.homf.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.dralavan.homf.AndroidInAppBilling;
import com.dralavan.homf.PandaGame;
import com.dralavan.homf.device.Device;
import com.dralavan.homf.helpers.LogicHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WorldSelectScreenTest {
    /** The label on a world's button: its finished books. */
    static String books(MainScreen screen, int world) {
        // Stage actors follow world order, and each world's group holds its count label as its
        // last child.
        return ((Label) ((Group) screen.getStage().getActors().get(world)).getChildren().peek()).getText().toString();
    }

    @Test
    public void worldsScrollAndOpenOnceUnlocked() {
        // The menu button at (640, 441) opens world select.
        Device device = Device.launch(AndroidInAppBilling.class).waitSeconds(4).tap(640, 441);
        WorldSelectScreen screen = (WorldSelectScreen) device.screen();
        Camera camera = screen.getStage().getCamera();
        Actor blackCircle = screen.getHudStage().getActors().peek();
        assertEquals(641, camera.position.x, 0); // world 1 centred
        assertEquals("0/90", books(screen, 0));
        assertEquals("0/60", books(screen, 1)); // world 2 locked

        // Two seconds, 125 frames, let the scroll settle: 641 moves on by 839 to 1480.
        device.tap(1190, 388).waitSeconds(2);
        assertEquals(1480, camera.position.x, 0);
        // The black circle is the last HUD actor and marks the current page, moving from 559 to
        // 618.
        assertEquals(618, blackCircle.getX(), 0); // the second of three circles
        // assertSame shows a tap on a locked world keeps the very same screen instance.
        assertSame(screen, device.tap(640, 388).screen());
        device.tap(1190, 388).waitSeconds(2);
        assertEquals(2319, camera.position.x, 0);
        assertSame(screen, device.tap(640, 388).screen()); // world 3 never opens

        // The drag spreads the move over ten frames before release.
        device.drag(200, 388, 900, 388).waitSeconds(2); // a swipe right flies back to world 1
        assertEquals(641, camera.position.x, 0);
        assertEquals(559, blackCircle.getX(), 0);
        assertTrue(device.tap(73, 66).screen() instanceof MenuScreen);

        // Levels 1 to 20 of world index 0 are marked finished, which the later asserts show is
        // enough to open the second world.
        for (int level = 1; level <= 20; level++) {
            LogicHelper.getInstance().setEvent("is_finished_level_0_" + level);
        }
        // Showing the screen again rebuilds it from the new events, and the frame renders it
        // before the tap.
        PandaGame.getInstance().showScreen(PandaGame.SCREEN_WORLD_SELECT);
        device.frame().tap(1190, 388).waitSeconds(2).tap(640, 388);
        assertTrue(device.screen() instanceof LevelSelectScreen);
        // The stored index is zero based, so 1 is the second world.
        assertEquals(1, LogicHelper.getInstance().getInteger("world_selected_index"));
    }
}
