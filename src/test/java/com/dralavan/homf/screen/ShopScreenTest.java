/*
 * Sets the coin balance, opens the shop from the heroes screen and checks that the HUD label shows
 * it. A rewarded-video button then adds fifty to both the stored balance and the label, and back
 * returns to the heroes screen.
 */
package com.dralavan.homf.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.dralavan.homf.AndroidInAppBilling;
import com.dralavan.homf.PandaGame;
import com.dralavan.homf.device.Device;
import com.dralavan.homf.helpers.LogicHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShopScreenTest {
    @Test
    public void theShopShowsTheCoinsAndAnAdAddsFifty() {
        Device device = Device.launch(AndroidInAppBilling.class).waitSeconds(4);
        LogicHelper.getInstance().setCoinsAmount(120);
        PandaGame.getInstance().showScreen(PandaGame.SCREEN_HEROES_SELECT);
        // The extra frame lets the screen chosen by showScreen render before the tap lands on its
        // shop button.
        ShopScreen screen = (ShopScreen) device.frame().tap(953, 55).screen();
        // The coin label is taken as the last actor on the HUD stage.
        Label coins = (Label) screen.getHudStage().getActors().peek();
        assertEquals("120", coins.getText().toString());

        device.tap(1065, 361); // the fourth button: a rewarded video
        // 120 plus the ad's 50 gives 170.
        assertEquals(170, LogicHelper.getInstance().getCoinsAmount());
        assertEquals("170", coins.getText().toString());
        assertTrue(device.tap(73, 66).screen() instanceof HeroesSelectScreen);
    }

}
