/*
 * Drives the Appodeal build on a Robolectric Device. playOverlays, shared with AdMobAdsTest,
 * builds the HUD and pause groups on the current HudScreen's stage. It then taps through them at
 * fixed screen coordinates and returns the banner log lines added meanwhile. The fallback test
 * overrides GdxAppodeal's private static cached mask through reflection and restores it in
 * finally. The @After hook resets ads and achievements so static state does not carry over.
 */
package com.dralavan.homf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.appodeal.gdx.GdxAppodeal;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.dralavan.homf.device.Device;
import com.dralavan.homf.helpers.LogicHelper;
import com.dralavan.homf.screen.GameScreen;
import com.dralavan.homf.screen.HudScreen;
import com.dralavan.homf.screen.group.HudGroup;
import com.dralavan.homf.screen.group.LogicPauseGroup;
import com.dralavan.homf.utils.IRewardedVideoRunnable;
import com.dralavan.homf.utils.TextureAtlas;
import com.google.android.gms.games.Games;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppodealAdsTest {

    @After
    public void reset() {
        GdxAppodeal.hide(8);
        Games.Achievements.unlocked.clear();
    }

    /**
     * The level's overlays put on the screen's HUD stage as GameScreen does; then, on each, what a player taps:
     * the finish's watch-ads (doubles the level's 30 coins) and restart, the skip's watch-ads, the pause's exit.
     * Returns the banner's changes meanwhile and whether the exit went on.
     */
    static List<String> playOverlays(Device d, boolean[] exited) {
        TextureAtlas atlas = new TextureAtlas("data/screen/hud/");
        HudGroup hud = new HudGroup(atlas);
        // Records the exit tap in exited[0]; a one-element array is used because a local captured
        // by the inner class must be effectively final.
        LogicPauseGroup pause = new LogicPauseGroup(atlas) {
            @Override
            protected void onClickedExit() {
                exited[0] = true;
            }
        };
        hud.load();
        hud.closeAllGroups();
        pause.load();
        // The cast throws unless the device is on a HudScreen when this is called.
        Stage stage = ((HudScreen) d.screen()).getHudStage();
        stage.addActor(hud);
        stage.addActor(pause);
        // Marks the log's length so that only lines logged from here on are returned.
        int from = d.shown.size();

        hud.showGroup(HudGroup.GROUP_FINISH_LEVEL);
        // The finish group starts at 30 coins, so the watch-ads tap that doubles them leaves the
        // asserted 60.
        hud.getFinishLevelGroup().onUpdateCoinsAmount(0, 30);
        d.waitSeconds(0.6f).tap(978, 480).tap(324, 456).waitSeconds(0.6f);
        hud.showGroup(HudGroup.GROUP_SKIP);
        d.waitSeconds(0.6f).tap(977, 520);
        pause.fastShow();
        d.waitSeconds(0.6f).tap(489, 308).frame();
        pause.fastHide();
        // A final frame lets the hide reach the log; any line containing "banner" is kept,
        // whatever its log prefix.
        return d.frame().shown.subList(from, d.shown.size()).stream().filter(l -> l.contains("banner")).collect(Collectors.toList());
    }

    @Test
    public void adsGoWithTheOverlaysTheLevelAndItsRewards() {
        Device d = Device.launch(AndroidInAppBilling.class).waitSeconds(4);

        boolean[] exited = {false};
        List<String> banner = playOverlays(d, exited);
        // endsWith accepts the lines whatever their prefix, unlike the exact match used for the
        // videos.
        assertEquals(3, banner.stream().filter(l -> l.endsWith("banner shown")).count());
        assertTrue(banner.get(banner.size() - 1).endsWith("banner hidden"));
        assertTrue(exited[0]);
        assertEquals(60, LogicHelper.getInstance().getCoinsAmount());
        assertEquals(2, d.shown.stream().filter(l -> l.equals("log I/Appodeal: rewarded video shown to its end")).count());

        GameScreen.setLevelIndex(1, 1);
        PandaGame.getInstance().showScreen(PandaGame.SCREEN_LOADING);
        d.waitSeconds(1);
        // Counted over the whole log since launch.
        assertEquals(2, d.shown.stream().filter(l -> l.equals("log I/Appodeal: skippable video shown to its end")).count());
        assertTrue(d.screen() instanceof GameScreen);
    }

    @Test
    public void eachAdFallsBackToAnotherLoadedTypeThenToNone() throws Exception {
        Device d = Device.launch(AndroidInAppBilling.class).waitSeconds(4);
        List<String> calls = new ArrayList<>();
        IRewardedVideoRunnable reward = new IRewardedVideoRunnable() {
            @Override public void onAdNotLoaded() { }
            @Override public void onRewarded() { calls.add("rewarded"); }
            @Override public void onClosed() { }
        };
        Field cached = GdxAppodeal.class.getDeclaredField("cached");
        cached.setAccessible(true);
        // The current mask is saved so finally can restore it.
        int loaded = cached.getInt(null);
        try {
            cached.setInt(null, 1 | 4); // an interstitial and the banner, no video
            d.activity.showInterstitial(() -> calls.add("went on"));
            // No video is cached, so onRewarded must not run; the final assertion, exactly two
            // "went on" entries, proves it.
            d.activity.showRewardedVideo(reward);
            cached.setInt(null, 0);
            // With nothing cached, the interstitial's continuation still runs, so the game goes on
            // without an ad.
            d.activity.showInterstitial(() -> calls.add("went on"));
        } finally {
            // Restored even if a call throws, so later tests see the mask the launch produced.
            cached.setInt(null, loaded);
        }
        assertEquals(Arrays.asList("went on", "went on"), calls);
        assertTrue(d.frame().shown.containsAll(Arrays.asList("log I/Appodeal: interstitial shown and closed",
                "dialog: There isn't rewarded video on server at this moment. [Ok]")));
    }
}
