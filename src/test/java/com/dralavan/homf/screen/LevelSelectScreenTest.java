/*
 * Checks which levels level select shows as locked, open or finished according to the LogicHelper
 * events, and how its two pages scroll. levels reads the last child of each of the first count
 * stage actors: a non-Label means locked, and a gold font colour means finished. The tests set
 * events directly and navigate by taps, arrows and drags. They follow the stage camera's x, which
 * is 640 on page one and 1920 on page two.
 */
package com.dralavan.homf.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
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
public class LevelSelectScreenTest {
    /** Levels from the first on: "L" locked, "o" open, "G" finished (its number in gold). */
    static String levels(MainScreen screen, int count) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < count; i++) {
            // Each level button is a group among the stage's first actors, in level order, and its
            // last child is the mark.
            Actor mark = ((Group) screen.getStage().getActors().get(i)).getChildren().peek();
            s.append(!(mark instanceof Label) ? "L"
                : ((Label) mark).getStyle().fontColor.equals(new Color(0xe1c402FF)) ? "G" : "o");
        }
        return s.toString();
    }

    @Test
    public void levelsOpenInTurnOnTwoPages() {
        Device device = Device.launch(AndroidInAppBilling.class).waitSeconds(4);
        LogicHelper logic = LogicHelper.getInstance();
        logic.setEvent("is_finished_level_0_1"); // finishing level 1 opens level 2
        logic.setEvent("is_opened_level_0_2");
        logic.setEvent("is_opened_level_0_3"); // skipping level 2 opens level 3
        // Level 16, the first on page two, is opened without level 15, so opened levels need not
        // be consecutive.
        logic.setEvent("is_opened_level_0_16");
        device.tap(640, 441).tap(640, 388);
        LevelSelectScreen screen = (LevelSelectScreen) device.screen();
        Camera camera = screen.getStage().getCamera();
        // Level 1 finished, levels 2 and 3 open, levels 4 to 15 locked, level 16 open and level 17
        // locked.
        assertEquals("GooLLLLLLLLLLLLoL", levels(screen, 17));
        assertSame(screen, device.tap(837, 180).screen()); // locked level 4 only clicks

        device.tap(1185, 342).waitSeconds(2); // right arrow
        // A page is 1280 pixels wide: 640 + 1280 = 1920.
        assertEquals(1920, camera.position.x, 0);
        // Dragging right goes back a page, and dragging left goes forward.
        device.drag(300, 388, 1000, 388).waitSeconds(2);
        assertEquals(640, camera.position.x, 0);
        device.drag(1000, 388, 300, 388).waitSeconds(2);
        assertEquals(1920, camera.position.x, 0);
        device.tap(97, 342).waitSeconds(2); // left arrow
        assertEquals(640, camera.position.x, 0);
        device.tap(1185, 342).waitSeconds(2).tap(288, 180); // level 16
        assertTrue(device.screen() instanceof HeroesSelectScreen);
        // Stored zero-based, so level 16 is kept as 15.
        assertEquals(15, logic.getInteger("level_selected_in_0"));

        screen = (LevelSelectScreen) device.tap(73, 66).frame().screen();
        // Going back reopens level select on the page of the selected level.
        assertEquals(1920, screen.getStage().getCamera().position.x, 0); // level 16's page comes back
        assertTrue(device.tap(73, 66).screen() instanceof WorldSelectScreen);
    }

    @Test
    public void progressKeysAreReadPerWorld() {
        Device device = Device.launch(AndroidInAppBilling.class).waitSeconds(4);
        LogicHelper logic = LogicHelper.getInstance();
        for (int level = 1; level <= 20; level++) {
            logic.setEvent("is_finished_level_0_" + level);
            logic.setEvent("is_opened_level_0_" + (level + 1));
        }
        logic.setEvent("is_finished_level_1_2");
        logic.setEvent("is_opened_level_1_2");
        PandaGame.getInstance().showScreen(PandaGame.SCREEN_WORLD_SELECT);
        // 20 finished levels in world 1 show 60/90, 3 books each, and world 2's single finished
        // level shows 3.
        assertEquals("60/90", WorldSelectScreenTest.books((MainScreen) device.screen(), 0));
        assertEquals("3/90", WorldSelectScreenTest.books((MainScreen) device.screen(), 1));

        logic.setInteger("world_selected_index", 1);
        PandaGame.getInstance().showScreen(PandaGame.SCREEN_LEVEL_SELECT);
        // Level 1 of world 2 shows open with no event set for it, and opening the screen stores
        // its opened event.
        assertEquals("oGLL", levels((MainScreen) device.screen(), 4)); // level 1 is opened in world 2 too
        assertTrue(logic.isEvent("is_opened_level_1_1"));
    }
}
