/*
 * Plays levels end to end on a simulated device, timing taps in frames from the touch-to-play tap,
 * and checks the hero, the HUD, the stored progress and the logged lines. open sets the world and
 * level as level select does and shows the game screen. play turns tap times in seconds into frame
 * counts, coins and books read the HUD, and count matches recorded lines by prefix. Some tests
 * reach into the physics world or call GameGroup's private onGameOver through reflection, and one
 * wraps Gdx.files in a proxy to record which internal files load.
 */
package com.dralavan.homf.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Array;
import com.dralavan.homf.AndroidInAppBilling;
import com.dralavan.homf.PandaGame;
import com.dralavan.homf.device.Device;
import com.dralavan.homf.helpers.LogicHelper;
import com.dralavan.homf.logic.Player;
import com.dralavan.homf.logic.UserData;
import com.dralavan.homf.screen.group.GameGroup;
import com.dralavan.homf.screen.group.HudGroup;
import com.dralavan.homf.screen.group.LogicPauseGroup;
import com.dralavan.homf.utils.AchievementsHelper;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Level 1: coins at 0.208, 0.752, 1.264 s, books at 0.496, 1.008, 1.52 s, portal at 2 s; times from the touch-to-play tap. */
@RunWith(RobolectricTestRunner.class)
public class GameScreenTest {
    /** Opens a level as the level select does and waits until touch to play takes touches (after 0.1 s). */
    static GameScreen open(Device d, int world, int level) {
        // The selection is stored zero-based, while setLevelIndex takes the one-based world and
        // level.
        LogicHelper.getInstance().setInteger("world_selected_index", world - 1);
        LogicHelper.getInstance().setInteger(LogicHelper.KEY_LEVEL_SELECTED[world - 1], level - 1);
        GameScreen.setLevelIndex(world, level);
        PandaGame.getInstance().showScreen(PandaGame.SCREEN_GAME);
        // 0.2 s covers the 0.1 s before touch to play accepts touches.
        d.waitSeconds(0.2f);
        return (GameScreen) d.screen();
    }

    /** Touches to play, then taps at these seconds after that touch. */
    static Device play(Device d, float... taps) {
        // frame counts the frames already run since the touch, and the code counts each tap as two
        // frames. Each tap is due at frame at = round(t * 1000 / FRAME_MILLIS), so the next tap
        // waits its own at minus the previous at minus 2 frames.
        int frame = 2;
        d.tap(640, 360);
        for (float t : taps) {
            int at = Math.round(t / Device.FRAME_MILLIS * 1000);
            d.frames(at - frame).tap(640, 360);
            frame = at + 2;
        }
        return d;
    }

    static String coins(HudGroup hud) {
        // The coin label is the last child of the coins HUD group.
        return ((Label) hud.getCoinsHUDGroup().getChildren().peek()).getText().toString();
    }

    static int books(HudGroup hud) {
        int n = 0;
        // Book icons sit at the even child indexes 0, 2 and 4 of the book HUD group; the visible
        // ones are counted, up to three.
        for (int i = 0; i < 6; i += 2) if (hud.getBookHUDGroup().getChildren().get(i).isVisible()) n++;
        return n;
    }

    static long count(Device d, String line) {
        return d.shown.stream().filter(l -> l.startsWith(line)).count();
    }

    @Test
    public void loadingStartsTheLevelAfterTheInterstitial() {
        Device d = Device.launch(AndroidInAppBilling.class).waitSeconds(4);
        GameScreen.setLevelIndex(1, 2);
        PandaGame.getInstance().showScreen(PandaGame.SCREEN_LOADING);
        d.waitSeconds(0.5f);
        // The interstitial's log line must come before the line showing the game screen.
        int ad = d.shown.indexOf("log I/Appodeal: skippable video shown to its end");
        assertTrue(ad >= 0 && ad < d.shown.indexOf("screen GameScreen"));
        GameScreen s = (GameScreen) d.screen();
        // 4.16 is level 2's start x, unlike level 1's 1.92, so this shows that level 2 loaded.
        assertEquals(4.16f, s.getGameGroup().getLevel().getPlayer().getBody().getPosition().x, 0); // level 2's hero
        assertTrue(s.getHudGroup().getTouchToPlayGroup().isVisible());
    }

    @Test
    public void theHeroRunsJumpsDiesAndEntersTheOpenPortal() {
        Device d = Device.launch(AndroidInAppBilling.class).waitSeconds(4);
        GameScreen s = open(d, 1, 1);
        HudGroup hud = s.getHudGroup();
        Player hero = s.getGameGroup().getLevel().getPlayer();
        d.waitSeconds(0.5f);
        // Still at the start x after 0.5 s, so nothing moves before touch to play.
        assertEquals(1.92f, hero.getBody().getPosition().x, 0); // waits for the touch

        play(d, 1.856f, 2f); // a jump over the portal, then a touch in the air
        assertEquals("3", coins(hud));
        assertEquals(3, books(hud));
        assertTrue(s.getGameGroup().getLevel().getPortal().getImage().isVisible());
        d.frames(50); // 2.83 s: on the thorns
        assertTrue(hero.isAnimateDead());
        d.waitSeconds(0.8f);
        assertEquals(1, count(d, "log I/TEST: ON GAME OVER"));
        assertEquals(1, count(d, "log I/JUMP_ACH: on jump!"));
        // After game over the HUD counters are back at zero.
        assertEquals("0", coins(hud));
        assertEquals(0, books(hud));
        assertTrue(hud.getTouchToPlayGroup().isVisible());

        // The level makes a new Player on restart, so the reference is fetched again.
        hero = s.getGameGroup().getLevel().getPlayer();
        play(d, 1.856f, 2.624f, 3.552f); // over the portal, over the thorns twice (after the right wall)
        Set<String> counted = new LinkedHashSet<>();
        Label finishCoins = (Label) ((Group) hud.getFinishLevelGroup().getChildren().peek()).getChildren().peek();
        // Over 160 frames, a LinkedHashSet keeps each coin text shown on the finish overlay once,
        // in the order seen, so the count-up 0, 1, 2, 3 can be checked.
        for (int i = 0; i < 160; i++) {
            d.frame();
            if (hud.getFinishLevelGroup().isVisible()) counted.add(finishCoins.getText().toString());
        }
        assertEquals(Arrays.asList("0", "1", "2", "3"), new ArrayList<>(counted));
        assertTrue(hero.getVelocity() < 0);
        // Four jumps in all: one in the first run (its second tap was in the air) and three here.
        assertEquals(4, count(d, "log I/JUMP_ACH: on jump!"));
        LogicHelper logic = LogicHelper.getInstance();
        assertTrue(logic.isEvent("is_finished_level_0_1") && logic.isEvent("is_opened_level_0_2"));
        // 3 coins come from the finished run; the coins from the run that died were not kept.
        assertEquals(3, logic.getCoinsAmount());

        s = open(d, 1, 20); // a breaking block on the floor at x 1408, top 128
        Array<Body> bodies = new Array<>();
        s.getGameGroup().getPhysicsWorld().getWorld().getBodies(bodies);
        Body block = null;
        // If more than one body had this type, the last one found would win; the level is taken to
        // have one.
        for (Body b : bodies) if (((UserData) b.getUserData()).type == UserData.TYPE_GROUND_DESTROY) block = b;
        Actor blockImage = ((UserData) block.getUserData()).img;
        hero = s.getGameGroup().getLevel().getPlayer();
        play(d, 1.44f).frames(36); // lands on it at 1.92 s
        assertEquals(1.6f, hero.getBody().getPosition().y, 0.02f);
        d.waitSeconds(0.4f);
        s.getGameGroup().getPhysicsWorld().getWorld().getBodies(bodies);
        // The block's body has left the world, and its image has dropped below y 64 while the hero
        // falls to 0.96.
        assertFalse(bodies.contains(block, true));
        assertTrue(blockImage.getY() < 64);
        assertEquals(0.96f, hero.getBody().getPosition().y, 0.02f);
    }

    @Test
    public void finishOverlayDoublesOnceRestartsAndGoesOn() {
        Device d = Device.launch(AndroidInAppBilling.class).waitSeconds(4);
        GameScreen s = open(d, 1, 1);
        HudGroup hud = s.getHudGroup();
        play(d).waitSeconds(3.1f);
        String neverDie = "log I/ACH: unlock achievement = " + AchievementsHelper.ACH_NEVER_DIE;
        assertEquals(1, count(d, neverDie)); // a clean first try
        d.tap(978, 480).waitSeconds(1.2f).tap(978, 480); // watch ads twice
        // The two taps on the watch-ads button give 6, which is the 3 collected doubled once, not
        // twice.
        assertEquals(6, LogicHelper.getInstance().getCoinsAmount());
        d.tap(324, 456).waitSeconds(0.8f); // restart
        assertTrue(hud.getTouchToPlayGroup().isVisible());
        assertEquals("0", coins(hud));
        play(d).waitSeconds(3.1f).tap(658, 454).waitSeconds(0.6f); // next
        assertEquals(2, GameScreen.getLevelIndex());
        assertEquals(4.16f, s.getGameGroup().getLevel().getPlayer().getBody().getPosition().x, 0);
        // 9 is the earlier 6 plus 3 from the run after the restart.
        assertEquals(9, LogicHelper.getInstance().getCoinsAmount());
        assertEquals(1, count(d, neverDie)); // not again after the restart

        // From level 30, next leads to world select rather than to another level.
        open(d, 1, 30);
        play(d).waitSeconds(9.8f).tap(658, 454).waitSeconds(0.6f);
        assertTrue(d.screen() instanceof WorldSelectScreen);
    }

    @Test
    public void fifthGameOverOffersTheSkip() {
        Device d = Device.launch(AndroidInAppBilling.class).waitSeconds(4);
        GameScreen s = open(d, 1, 1);
        HudGroup hud = s.getHudGroup();
        for (int i = 0; i < 5; i++) {
            assertTrue(hud.getTouchToPlayGroup().isVisible());
            play(d, 1.856f).waitSeconds(1.7f); // onto the thorns
        }
        assertTrue(hud.getSkipLevelGroup().isVisible());
        d.waitSeconds(0.6f).tap(658, 540).press("Ok");
        assertTrue(d.shown.contains("dialog: You don't have enough coins. [Ok]"));
        LogicHelper.getInstance().setCoinsAmount(150);
        d.tap(658, 540).press("Yes").waitSeconds(0.6f);
        assertTrue(d.shown.contains("dialog: Skip level for 150 coins? [Yes] [No]"));
        assertEquals(0, LogicHelper.getInstance().getCoinsAmount());
        assertTrue(LogicHelper.getInstance().isEvent("is_opened_level_0_2"));
        s = (GameScreen) d.screen();
        assertEquals(2, GameScreen.getLevelIndex());
        assertTrue(s.getHudGroup().getTouchToPlayGroup().isVisible());
    }

    @Test
    public void skipNeedsTheFifthGameOverFiveSecondsAndAClosedNextLevel() throws Exception {
        Device d = Device.launch(AndroidInAppBilling.class).waitSeconds(4);
        // onGameOver is private, so it is called directly to add game overs without playing.
        Method gameOver = GameGroup.class.getDeclaredMethod("onGameOver"); // what the death animation ends with
        gameOver.setAccessible(true);
        // Level 4 is opened beforehand, so level 3's next level is already open and its skip is
        // never offered.
        LogicHelper.getInstance().setEvent("is_opened_level_0_4");
        for (int level = 1; level <= 3; level++) {
            GameScreen s = open(d, 1, level);
            // Levels 2 and 3 wait 5 s before their game overs begin.
            if (level > 1) d.waitSeconds(5);
            for (int i = 1; i <= 6; i++) {
                gameOver.invoke(s.getGameGroup());
                if (level == 1 && i == 5) d.waitSeconds(5); // five game overs in the first 5 s: restarts
                // Level 1: five game overs within 5 s offer no skip, and after the wait the sixth
                // does. Level 2: the fifth offers it. Level 3: none does.
                boolean skip = level == 1 ? i == 6 : level == 2 && i == 5;
                assertEquals("level " + level + ", game over " + i, skip, s.getHudGroup().getSkipLevelGroup().isVisible());
                if (skip) break;
            }
        }
    }

    @Test
    public void pauseStopsTheGameUntilResumeRestartOrMenu() {
        Device d = Device.launch(AndroidInAppBilling.class).waitSeconds(4);
        GameScreen s = open(d, 1, 1);
        // The pause logic group is the second actor on the HUD stage.
        LogicPauseGroup pause = (LogicPauseGroup) s.getHudStage().getActors().get(1);
        play(d).waitSeconds(0.5f).tap(640, 30).waitSeconds(0.6f);
        assertTrue(pause.getPauseGroup().isPauseShow());
        Body hero = s.getGameGroup().getLevel().getPlayer().getBody();
        float x = hero.getPosition().x;
        d.waitSeconds(1);
        assertEquals(x, hero.getPosition().x, 0);
        d.tap(640, 477).waitSeconds(0.6f); // resume
        assertTrue(hero.getPosition().x > x);
        d.tap(640, 30).waitSeconds(0.6f).tap(826, 308); // restart
        assertEquals(1.92f, s.getGameGroup().getLevel().getPlayer().getBody().getPosition().x, 0);
        assertTrue(s.getHudGroup().getTouchToPlayGroup().isVisible());

        play(d, 1.856f).waitSeconds(0.9f).tap(640, 30); // during the death animation
        // The pause tap is ignored during the death animation, and below it is ignored over the
        // finish overlay too.
        assertFalse(pause.getPauseGroup().isVisible());
        d.waitSeconds(0.8f);
        play(d).waitSeconds(2.7f).tap(640, 30); // over the finish overlay
        assertFalse(pause.getPauseGroup().isVisible());

        // Restarts from the finish overlay, opens the pause and, below, taps its menu button.
        d.waitSeconds(0.6f).tap(324, 456).waitSeconds(0.6f).tap(640, 30).waitSeconds(0.6f);
        int from = d.shown.size();
        d.tap(489, 308).frame(); // menu
        // Only lines from index from onward are checked, so it must be the ad shown on leaving
        // that counts.
        assertTrue(d.shown.subList(from, d.shown.size()).contains("log I/Appodeal: skippable video shown to its end"));
        assertTrue(d.screen() instanceof LevelSelectScreen);
    }

    @Test
    public void worldTwoLoadsItsOwnAtlasBackgroundAndMusic() {
        Device d = Device.launch(AndroidInAppBilling.class).waitSeconds(4);
        Files files = Gdx.files;
        List<String> opened = new ArrayList<>();
        // Each Files call is passed on to the saved instance, and every path given to internal is
        // noted.
        Gdx.files = (Files) Proxy.newProxyInstance(Files.class.getClassLoader(), new Class<?>[] {Files.class}, (p, m, a) -> {
            if (m.getName().equals("internal")) opened.add((String) a[0]);
            return m.invoke(files, a);
        });
        try {
            GameScreen.setLevelIndex(2, 1);
            PandaGame.getInstance().showScreen(PandaGame.SCREEN_HEROES_SELECT);
            d.waitSeconds(0.5f).tap(640, 376).waitSeconds(1.5f); // the hero: the menu music stops, loading, the level
        } finally {
            // Gdx.files is static, so it is restored in finally; otherwise the proxy would stay in
            // place for later tests.
            Gdx.files = files;
        }
        assertTrue(opened.containsAll(Arrays.asList("data/screen/game/chapter2.txt", "data/screen/game/bg_chapter2.txt", "data/mfx/chapter2.ogg")));
        assertTrue(opened.stream().noneMatch(f -> f.contains("chapter1")));
        GameScreen s = (GameScreen) d.screen();
        assertEquals(1312, s.getGameGroup().getLevel().getPortal().getImage().getX(), 0); // level_2_1's portal at 1344
        play(d).waitSeconds(3);
        assertTrue(s.getHudGroup().getFinishLevelGroup().isVisible());
        assertTrue(LogicHelper.getInstance().isEvent("is_opened_level_1_2"));
    }
}
