package com.dralavan.homf.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.dralavan.homf.AndroidInAppBilling;
import com.dralavan.homf.PandaGame;
import com.dralavan.homf.device.Device;
import com.dralavan.homf.helpers.LogicHelper;
import com.dralavan.homf.utils.IActivityHandler;

import java.lang.reflect.Proxy;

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
        ShopScreen screen = (ShopScreen) device.frame().tap(953, 55).screen();
        Label coins = (Label) screen.getHudStage().getActors().peek();
        assertEquals("120", coins.getText().toString());

        device.tap(1065, 361); // the fourth button: a rewarded video
        assertEquals(170, LogicHelper.getInstance().getCoinsAmount());
        assertEquals("170", coins.getText().toString());
        assertTrue(device.tap(73, 66).screen() instanceof HeroesSelectScreen);
    }

    @Test
    public void coinsStartAtTheVersionsGiftUntilSaved() {
        Device.launch(AndroidInAppBilling.class);
        LogicHelper logic = LogicHelper.getInstance();
        assertEquals(0, logic.getCoinsAmount()); // the free version gives none

        IActivityHandler launcher = PandaGame.getInstance().getActivityHandler();
        PandaGame.getInstance().setActivityHandler((IActivityHandler) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[] {IActivityHandler.class},
            (proxy, method, args) -> method.getName().equals("isPremVersion") ? true : method.invoke(launcher, args)));
        assertEquals(500, logic.getCoinsAmount()); // the premium version gives 500
        logic.setCoinsAmount(0);
        assertEquals(0, logic.getCoinsAmount()); // once saved, even none
    }
}
