/*
 * Launches the game activity, runs four seconds of simulated frames and checks that the logo
 * screen has given way to the menu with Google Play Games signed in. A ShadowMediaPlayer create
 * listener collects every MediaPlayer made, so the menu music can be checked. The first cloud's x
 * is sampled before and after one more second to see it move.
 */
package com.dralavan.homf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.media.MediaPlayer;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.dralavan.homf.device.Device;
import com.dralavan.homf.screen.MenuScreen;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void theLauncherReachesTheMenuSignedIn() {
        List<MediaPlayer> players = new ArrayList<>();
        // Registered before launch so that no player is missed; index 0 is the first player
        // created.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        Device device = Device.launch(AndroidInAppBilling.class).waitSeconds(4);

        assertTrue(device.shown.contains("screen LogoScreen"));
        assertTrue(device.screen() instanceof MenuScreen);
        assertTrue(PandaGame.getInstance().getGpgsHandler().getSignedInGPGS());
        assertTrue(device.shown.contains("log I/GPGS: : LOG IN!!!"));

        // the menu's music plays and its five clouds drift right
        assertTrue(players.get(0).isPlaying());
        Group clouds = ((MenuScreen) device.screen()).getMenuBackgroundGroup();
        // Read before the extra second so the later check tests movement, not a fixed position.
        float x = clouds.getChild(0).getX();
        device.waitSeconds(1);
        assertEquals(5, clouds.getChildren().size);
        assertTrue(clouds.getChild(0).getX() > x);
    }
}
