/*
 * Plays the AdMob build through AppodealAdsTest.playOverlays and checks what the ads logged. That
 * covers three banner shows ending in a hide, 30 coins doubled to 60, and two rewarded videos. It
 * also checks two interstitials once world 1, level 1 starts loading. The @After hook empties the
 * static unlocked-achievements set so tests do not share state.
 */
package com.dralavan.homf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dralavan.homf.device.Device;
import com.dralavan.homf.helpers.LogicHelper;
import com.dralavan.homf.screen.GameScreen;
import com.google.android.gms.games.Games;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdMobAdsTest {

    @After
    public void reset() {
        Games.Achievements.unlocked.clear();
    }

    @Test
    public void adsGoWithTheOverlaysTheLevelAndItsRewards() {
        Device d = Device.launch(AndroidAdMob.class).waitSeconds(4);

        boolean[] exited = {false};
        List<String> banner = AppodealAdsTest.playOverlays(d, exited);
        assertEquals(3, banner.stream().filter(l -> l.equals("log I/AdMob: banner shown")).count());
        assertEquals("log I/AdMob: banner hidden", banner.get(banner.size() - 1));
        assertTrue(exited[0]);
        assertEquals(60, LogicHelper.getInstance().getCoinsAmount());
        // Counts over the whole log since launch, not just the overlay lines that playOverlays
        // returned.
        assertEquals(2, d.shown.stream().filter(l -> l.startsWith("log I/AdMob: rewarded video")).count());

        GameScreen.setLevelIndex(1, 1);
        PandaGame.getInstance().showScreen(PandaGame.SCREEN_LOADING);
        d.waitSeconds(1);
        // Also counts from launch, so interstitials shown before loading the level are included.
        assertEquals(2, d.shown.stream().filter(l -> l.startsWith("log I/AdMob: interstitial")).count());
        assertTrue(d.screen() instanceof GameScreen);
    }
}
