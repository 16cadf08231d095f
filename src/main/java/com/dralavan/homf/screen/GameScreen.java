/*
 * Runs one level: a physics game group on the main stage, a HUD and a pause overlay on the HUD
 * stage, and a parallax background on the background stage. The static world and level indexes
 * pick the level. load builds the chapter's music, background and HUD, then updateLevel tears down
 * and rebuilds the game group from the level file. The anonymous subclasses wire the callbacks:
 * game events drive HUD counters, sounds and achievements, while the HUD and pause groups pause or
 * resume the game and restart, advance or skip the level. A restart counter and a five-second
 * timer decide when a death brings up a skip offer instead of a plain reload.
 */
package com.dralavan.homf.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.physics.box2d.Box2DDebugRenderer;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.dralavan.homf.PandaGame;
import com.dralavan.homf.helpers.LogicHelper;
import com.dralavan.homf.logic.PhysicsWorld;
import com.dralavan.homf.managers.SoundManager;
import com.dralavan.homf.screen.group.BackgroundGroup;
import com.dralavan.homf.screen.group.BackgroundPart1Group;
import com.dralavan.homf.screen.group.BackgroundPart2Group;
import com.dralavan.homf.screen.group.GameGroup;
import com.dralavan.homf.screen.group.HudGroup;
import com.dralavan.homf.screen.group.LogicPauseGroup;
import com.dralavan.homf.utils.AchievementsHelper;
import com.dralavan.homf.utils.LevelsList;
import com.dralavan.homf.utils.TextureAtlas;

public class GameScreen extends HudScreen {

    /**
     * Seconds counted from a level's first load, or from the last skip offer, before a skip can be
     * offered.
     */
    private static final float SECONDS_LEFT_FOR_SKIP = 5;
    /**
     * Static, so the chosen world and level outlive any screen instance; setLevelIndex sets them
     * before load reads them.
     */
    private static int indexWorld;
    private static int indexLevel;
    private com.badlogic.gdx.graphics.g2d.TextureAtlas atlasBackground;
    Box2DDebugRenderer debugRenderer;

    private TextureAtlas atlasHud = new TextureAtlas("data/screen/hud/");
    //******************************************************//
    //******************* Members Level ********************//
    //******************************************************//

    private BackgroundGroup backgroundGroup;
    /**
     * Level index used by the last updateLevel; a different index marks a new level and resets the
     * skip state.
     */
    private int preLevelIndex = -1;
    private int levelRestartCount = -1;
    private Actor timerActor;
    private boolean isTimerSkipEnded = false;

    private SoundManager soundManager = new SoundManager("coin1", "coin2",
            "portal", "book", "death", "jump");

    private GameGroup gameGroup = new GameGroup() {

        @Override
        protected void onGameOver() {
            Gdx.app.log("TEST", "ON GAME OVER");
            // A skip is offered only when the restart and timer condition holds and the next level
            // is not already opened. Example: world 1, level 4 checks the opened key plus "0_5".
            // When the skip panel is shown the level is not reloaded, and the skip state is reset,
            // so another offer needs fresh restarts and a fresh five seconds.
            if (isSkipCondition() && !LogicHelper.getInstance().isEvent(LogicHelper.KEY_LEVEL_OPENED+(indexWorld-1)+"_"+(indexLevel+1))) {
                hudGroup.showGroup(HudGroup.GROUP_SKIP);
                resetSkipCondition();
            } else {
                GameScreen.this.onGameOver();
            }
            super.onGameOver();
        }

        @Override
        protected void onFinishLevel() {
            hudGroup.showGroup(HudGroup.GROUP_FINISH_LEVEL);
            hudGroup.getFinishLevelGroup().onUpdateCoinsAmount(0, hudGroup.getCoinsHUDGroup().getAmountCoins());
            AchievementsHelper.getInstance().checkCollectAllCoins(hudGroup.getCoinsHUDGroup().getAmountCoins(), gameGroup.getLevel().getCoinsAmount());
            AchievementsHelper.getInstance().checkCompleteLevels();
            // Still -1 only if no reload happened since the level started, meaning it was finished
            // without a death or restart.
            if (levelRestartCount == -1) AchievementsHelper.getInstance().checkCompleteLevelNeverDie();
            AchievementsHelper.getInstance().checkCompleteFirstLevel(indexWorld, indexLevel);
            super.onFinishLevel();
        }

        @Override
        protected void onTouchBook() {
            hudGroup.getBookHUDGroup().onIncrementBook();
            soundManager.play("book");
            super.onTouchBook();
        }

        @Override
        protected void onTouchBonus() {
            hudGroup.getCoinsHUDGroup().onIncrementCoins();
            // Picks "coin1" or "coin2"; for example, a random value of 0.7 gives 1.4, which
            // truncates to 1, plus 1 gives "coin2".
            soundManager.play("coin" + ((int) (Math.random() * 2) + 1));
            super.onTouchBonus();
        }

        @Override
        protected void onTouchPortal() {
            soundManager.play("portal");
            super.onTouchPortal();
        }

        @Override
        protected void onTouchThorns() {
            soundManager.play("death");
            super.onTouchThorns();
        }

        @Override
        protected void onUpdateCameraPosition(float percentX, float percentY) {
            // The camera position, as percentages, drives the background parallax.
            backgroundGroup.setGroundParallaxInPercent(percentX, percentY);
            super.onUpdateCameraPosition(percentX, percentY);
        }

        @Override
        protected void onHeroJump() {
            soundManager.play("jump");
            super.onHeroJump();
        }
    };

    private LogicPauseGroup logicPauseGroup = new LogicPauseGroup(atlasHud) {
        @Override
        protected void onShowPause() {
            gameGroup.setPause(true);
            super.onShowPause();
        }

        @Override
        protected void onHidePause() {
            // While touch-to-play is still showing, the game stays paused until the player
            // touches.
            if (!hudGroup.getTouchToPlayGroup().isVisible())
                gameGroup.setPause(false);
            super.onHidePause();
        }

        @Override
        protected boolean isPauseButtonEnabled() {
            // Disabled during the finish or death animation and while the finish or skip panel is
            // up.
            return !gameGroup.getLevel().getPlayer().isAnimateFinish() && !gameGroup.getLevel().getPlayer().isAnimateDead()
                    && !hudGroup.getFinishLevelGroup().isVisible() && !hudGroup.getSkipLevelGroup().isVisible();
        }

        @Override
        protected void onClickedRestart() {
            fastHide();
            GameScreen.this.onGameOver();
            super.onClickedRestart();
        }

        @Override
        protected void onClickedExit() {
            SoundManager.stopLastMusic();
            PandaGame.getInstance().showScreen(PandaGame.SCREEN_LEVEL_SELECT);
            super.onClickedExit();
        }
    };
    private HudGroup hudGroup = new HudGroup(atlasHud) {
        @Override
        protected void onShowGroup() {
            gameGroup.setPause(true);
            super.onShowGroup();
        }

        @Override
        protected void onClosedAllGroups() {
            gameGroup.setPause(false);
            super.onClosedAllGroups();
        }

        @Override
        protected void onTouchedTouchToPlay() {
            hudGroup.closeAllGroups();
            super.onTouchedTouchToPlay();
        }

        @Override
        protected void onClickedRestart() {
            hudGroup.closeAllGroups();
            updateLevel(LevelsList.getPathFromLevelIndex(indexWorld, indexLevel));
            super.onClickedRestart();
        }

        @Override
        protected void onClickedNext() {
            hudGroup.closeAllGroups();
            indexLevel++;
            // Past level 30 the screen goes to world select, and the music is stopped so a later
            // playMusic can start a new track.
            if(indexLevel > 30 ){
               SoundManager.stopLastMusic();
               PandaGame.getInstance().showScreen(PandaGame.SCREEN_WORLD_SELECT);
            }else {
                updateLevel(LevelsList.getPathFromLevelIndex(indexWorld, indexLevel));
            }
            super.onClickedNext();
        }

        @Override
        protected void onClickedSkip() {
            hudGroup.closeAllGroups();
            // The next updateLevel on this instance reads this flag and reloads the atlas once.
            isSkippedLevel = true;

            indexLevel++;
            // The screen change is posted to run on the render thread after the current input
            // handling finishes, not from inside the listener.
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    PandaGame.getInstance().showScreen(PandaGame.SCREEN_GAME);
                }
            });

            super.onClickedSkip();
        }
    };
    private boolean isSkippedLevel = false;

    @Override
    public void load() {
        gameGroup.reloadAtlas();

        // Because playMusic ignores calls while a track is held, a track that is already playing
        // carries on here.
        if (indexWorld == 1) {
            SoundManager.playMusic("chapter1", true);
        } else if (indexWorld == 2) {
            SoundManager.playMusic("chapter2", true);
        }

        // An empty actor whose only job is to carry the skip-timer action; being on the stage, it
        // acts each frame.
        timerActor = new Actor();
        getStage().addActor(timerActor);

        if (indexWorld == 1) {
            atlasBackground = new com.badlogic.gdx.graphics.g2d.TextureAtlas("data/screen/game/bg_chapter1.txt");
            backgroundGroup = new BackgroundPart1Group(atlasBackground);
        } else if (indexWorld == 2) {
            atlasBackground = new com.badlogic.gdx.graphics.g2d.TextureAtlas("data/screen/game/bg_chapter2.txt");
            backgroundGroup = new BackgroundPart2Group(atlasBackground);
        }

        // Groups start closed here; updateLevel then shows the touch-to-play group for each level.
        hudGroup.load();
        hudGroup.closeAllGroups();

        logicPauseGroup.load();
        backgroundGroup.load();

        // Actors draw in the order they are added, so the pause overlay sits above the HUD.
        getStage().addActor(gameGroup);
        getHudStage().addActor(hudGroup);
        getHudStage().addActor(logicPauseGroup);
        getBackgroundStage().addActor(backgroundGroup);

        updateLevel(LevelsList.getPathFromLevelIndex(indexWorld, indexLevel));

        debugRenderer = new Box2DDebugRenderer();
        debugRenderer.setDrawContacts(true);
        debugRenderer.setDrawJoints(true);
    }

    private void onGameOver() {
        updateLevel(LevelsList.getPathFromLevelIndex(indexWorld, indexLevel));
    }

    private void updateLevel(String filePath) {
        // Trace: on a new level the count becomes 0 and then resetSkipCondition sets it to -1.
        // Each later reload adds one, so the deaths that precede reloads take it from -1 to 0, 1,
        // 2 and then 3. A skip is offered at the fifth death at the earliest.
        levelRestartCount++;
        Gdx.app.log("RESTART", "Restart count = " + levelRestartCount);
        if (preLevelIndex != indexLevel) {
            resetSkipCondition();
        }
        preLevelIndex = indexLevel;

        // When a skip led here, the atlas is reloaded once and the flag is cleared.
        if (isSkippedLevel) {
            gameGroup.reloadAtlas();
            isSkippedLevel = false;
        }
        //Reload NewLevel
        gameGroup.unload();
        gameGroup.clearChildren();
        // Every TIME LOAD figure is measured from this one start, so the logged times are
        // cumulative.
        long timeout = System.currentTimeMillis();
        Gdx.app.log("TIME LOAD", "=========================");
        gameGroup.load();
        Gdx.app.log("TIME LOAD", "load time = " + (System.currentTimeMillis() - timeout));
        gameGroup.loadPhysics();
        Gdx.app.log("TIME LOAD", "load physics time = " + (System.currentTimeMillis() - timeout));
        // The level XML is read last, after the group and the physics world have been set up.
        gameGroup.loadLevelFromXml(filePath);
        Gdx.app.log("TIME LOAD", "load xml time = " + (System.currentTimeMillis() - timeout));
        Gdx.app.log("TIME LOAD", "common time = " + (System.currentTimeMillis() - timeout));

        //Reload Hud
        hudGroup.showGroup(HudGroup.GROUP_TOUCH_TO_PLAY);
        // Book, coin and jump counters restart for each attempt.
        hudGroup.getBookHUDGroup().resetBooks();
        hudGroup.getCoinsHUDGroup().resetCoins();
        hudGroup.getTouchJumpGroup().resetJump();
    }

    private void resetTimer() {
        isTimerSkipEnded = false;
        // Clearing the actions first keeps an earlier pending delay from firing a second time.
        timerActor.clearActions();
        // Example: if the level loads at t=0, the timer ends at t=5; a death at t=3 gives no skip
        // even when the count is already 3.
        timerActor.addAction(Actions.sequence(Actions.delay(SECONDS_LEFT_FOR_SKIP), new Action() {
            @Override
            public boolean act(float delta) {
                onSkipTimerEnded();
                return true;
            }
        }));
    }

    protected void onSkipTimerEnded() {
        isTimerSkipEnded = true;
    }

    private void resetSkipCondition() {
        levelRestartCount = -1;
        resetTimer();
    }

    private boolean isSkipCondition() {
        // Both conditions are needed: at least three reloads since the level began, and the
        // five-second delay has passed.
        return levelRestartCount >= 3 && isTimerSkipEnded;
    }

    @Override
    public void unload() {
        atlasBackground.dispose();
        atlasHud.dispose();
        gameGroup.unload();
        hudGroup.unload();
        debugRenderer.dispose();
        spritebatch.dispose();
    }

    @Override
    public void render(float delta) {
        super.render(delta);
    }

    SpriteBatch spritebatch = new SpriteBatch();
    /**
     * When set, Box2D bodies, contacts and joints are drawn over the game stage before the HUD.
     */
    boolean isDrawBox2d = false;

    @Override
    public void preHudRender(float delta) {
        super.preHudRender(delta);
        if (isDrawBox2d) {
            spritebatch.begin();
            // The camera matrix is copied so that scaling by BOX_TO_WORLD maps physics units to
            // stage units without changing the camera itself.
            Matrix4 debugMatrix = new Matrix4(getStage().getCamera().combined);
            debugMatrix.scale(PhysicsWorld.BOX_TO_WORLD, PhysicsWorld.BOX_TO_WORLD, 1f);
            debugRenderer.render(getGameGroup().getPhysicsWorld().getWorld(), debugMatrix);
            spritebatch.end();
        }
    }

    public GameGroup getGameGroup() {
        return gameGroup;
    }

    public HudGroup getHudGroup() {
        return hudGroup;
    }

    /**
     * Call this before the game screen loads, since load builds the level from these indexes.
     */
    public static void setLevelIndex(int world, int level) {
        indexWorld = world;
        indexLevel = level;
    }

    public static int getWorldIndex() {
        return indexWorld;
    }

    public static int getLevelIndex() {
        return indexLevel;
    }

}
