package com.dralavan.homf;

import static org.junit.Assert.assertTrue;

import com.dralavan.homf.device.Device;
import com.dralavan.homf.screen.MenuScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void theLauncherReachesTheMenuSignedIn() {
        Device device = Device.launch(AndroidInAppBilling.class).waitSeconds(4);

        assertTrue(device.shown.contains("screen LogoScreen"));
        assertTrue(device.screen() instanceof MenuScreen);
        assertTrue(PandaGame.getInstance().getGpgsHandler().getSignedInGPGS());
        assertTrue(device.shown.contains("log I/GPGS: : LOG IN!!!"));
    }
}
