/*
 * Walks from the menu to hero select by taps and buys hero 1 with coins earned from ads, checking
 * the dialogs, the LogicHelper values and the coins label. The first buy fails with the
 * not-enough-coins dialog. Three ad taps then earn the 150 coins that the hero costs. After a
 * visit to the shop and to level select, choosing the same hero leads to the loading screen and
 * the game.
 */
package com.dralavan.homf.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.dralavan.homf.AndroidInAppBilling;
import com.dralavan.homf.device.Device;
import com.dralavan.homf.helpers.LogicHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HeroesSelectScreenTest {
    @Test
    public void heroesAreBoughtAndChosen() {
        // Taps through the menu and world select to level select, then picks the first level,
        // which opens hero select.
        Device device = Device.launch(AndroidInAppBilling.class).waitSeconds(4).tap(640, 441).tap(640, 388).tap(288, 180);
        HeroesSelectScreen screen = (HeroesSelectScreen) device.screen();
        LogicHelper logic = LogicHelper.getInstance();
        device.tap(1040, 500).waitSeconds(1); // hero 1 comes to the centre
        assertEquals(1040, screen.getStage().getCamera().position.x, 0);
        device.tap(640, 376).press("Ok");
        assertTrue(device.shown.contains("dialog: You don't have enough coins. [Ok]"));

        // Each of the three ad taps adds 50 coins, and the coin achievement counter rises by the
        // same amount.
        device.tap(277, 55).tap(277, 55).tap(277, 55); // three ads
        assertEquals(150, logic.getCoinsAmount());
        assertEquals(150, logic.getInteger("ach_collect_coins"));
        assertEquals("150", ((Label) screen.getHudStage().getActors().get(6)).getText().toString()); // the coins label
        device.tap(640, 376).press("Yes");
        assertTrue(device.shown.contains("dialog: Open new hero for 150 coins? [Yes] [No]"));
        assertEquals(0, logic.getCoinsAmount());
        assertTrue(logic.isEvent("hero_purchased_1"));

        assertTrue(device.tap(953, 55).screen() instanceof ShopScreen);
        assertTrue(device.tap(73, 66).screen() instanceof HeroesSelectScreen);
        assertTrue(device.tap(73, 66).screen() instanceof LevelSelectScreen);
        // No dialog is pressed this time: the owned hero goes straight to its animation and the
        // loading screen.
        device.tap(288, 180).tap(1040, 500).waitSeconds(1).tap(640, 376).waitSeconds(1); // hero 1 is kept
        assertTrue(device.shown.contains("log I/Animated sprite: animation is finished"));
        assertTrue(device.shown.contains("screen LoadingScreen"));
        assertTrue(device.screen() instanceof GameScreen);
        // The choice is stored as hero index 1.
        assertEquals(1, logic.getInteger("hero_selected_index"));
    }
}
