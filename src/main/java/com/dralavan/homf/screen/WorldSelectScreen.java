/*
 * Builds a sideways-scrolling menu for choosing a world. It has three world buttons in a row on
 * the main stage, a HUD with a back arrow and position dots, and a background stage. An extra
 * scroll stage passes scaled touch coordinates to a ScrollLogic. The ScrollLogic moves the main
 * stage camera between anchor points at the button centers. Clicking a button that is not the
 * current anchor scrolls to it, and clicking the current one opens that world's level list. The
 * second world unlocks through progress in the first. load must run before show and render,
 * because both use the scroll stage that load creates.
 */
package com.dralavan.homf.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.dralavan.homf.PandaGame;
import com.dralavan.homf.helpers.LogicHelper;
import com.dralavan.homf.managers.SoundManager;
import com.dralavan.homf.screen.group.MenuBackgroundGroup;
import com.dralavan.homf.utils.IStageTouchListener;
import com.dralavan.homf.utils.ScrollLogic;
import com.dralavan.homf.utils.TextureAtlas;

import java.util.ArrayList;
import java.util.List;

public class WorldSelectScreen extends HudScreen {
    private Image background;
    private Image backgroundFrame;
    private ImageButton backButton;
    private MenuBackgroundGroup menuBackgroundGroup;
    private Stage scrollStage;
    private List<ImageButton> listButtonsWorld = new ArrayList<ImageButton>();
    private List<Image> listCirclesWhite = new ArrayList<Image>();
    private Image imgCircleBlack;
    private Label labelWorld1Books;
    private Label labelWorld2Books;
    /**
     * Moves the main stage camera: each scroll delta is subtracted from camera x. Once a drag's
     * total distance reaches 5 units in either direction, touch focus on the main stage is
     * cancelled, so a swipe that began on a world button does not also fire that button's click.
     */
    private ScrollLogic scrollLogic = new ScrollLogic(1000, 300, 4) {
        @Override
        protected void onScrollUpdate(float newDeltaX) {
            WorldSelectScreen.this.getStage().getCamera().position.x -= newDeltaX;
        }

        @Override
        protected float onGetCameraPosition() {
            return WorldSelectScreen.this.getStage().getCamera().position.x;
        }

        @Override
        protected void onSummaryDistance(float distance) {
            if (Math.abs(distance) >= 5) {
                WorldSelectScreen.this.getStage().cancelTouchFocus();
            }
            super.onSummaryDistance(distance);
        }
    };

    private final TextureAtlas atlas;

    /**
     * A shared background group can be passed in; with null, load creates and loads its own.
     */
    public WorldSelectScreen(TextureAtlas atlas, MenuBackgroundGroup backgroundGroup) {
        this.atlas = atlas;
        menuBackgroundGroup = backgroundGroup;
        getHudStage().setViewport(new StretchViewport(STAGE_WIDTH, STAGE_HEIGHT));
    }

    public WorldSelectScreen(TextureAtlas atlas) {
        this(atlas, null);
    }

    @Override
    public void load() {
        SoundManager.playMusic("main_menu", true);
        backgroundFrame = new Image(new TextureRegionDrawable(atlas.findRegion("background_frame")));
        background = new Image(new TextureRegionDrawable(atlas.findRegion("levels_background", "jpg")));
        getHudStage().addActor(backgroundFrame);
        getBackgroundStage().addActor(background);
        if (menuBackgroundGroup == null) {
            menuBackgroundGroup = new MenuBackgroundGroup(atlas);
            menuBackgroundGroup.load();
        }
        getBackgroundStage().addActor(menuBackgroundGroup);
        setStageTouchListener(new IStageTouchListener() {
            @Override
            public boolean touchDown(int screenX, int screenY, int pointer, int button) {
                return false;
            }

            @Override
            public boolean touchDragged(int screenX, int screenY, int pointer) {
                return false;
            }

            @Override
            public boolean touchUp(int screenX, int screenY, int pointer, int button) {
                return false;
            }
        });
        // Converts screen pixels to world units using the horizontal ratio for both axes. For
        // example, with a world width twice the screen width, screen point (100, 50) reaches the
        // ScrollLogic as (200, 100).
        scrollStage = new Stage(new StretchViewport(STAGE_WIDTH, STAGE_HEIGHT)) {
            @Override
            public boolean touchDown(int screenX, int screenY, int pointer, int button) {
                float factor = getViewport().getWorldWidth() / getViewport().getScreenWidth();
                scrollLogic.onTouchDown((int) (screenX * factor), (int) (screenY * factor));
                return super.touchDown(screenX, screenY, pointer, button);
            }

            @Override
            public boolean touchDragged(int screenX, int screenY, int pointer) {
                float factor = getViewport().getWorldWidth() / getViewport().getScreenWidth();
                scrollLogic.onTouchDragged((int) (screenX * factor), (int) (screenY * factor));
                return super.touchDragged(screenX, screenY, pointer);
            }

            @Override
            public boolean touchUp(int screenX, int screenY, int pointer, int button) {
                float factor = getViewport().getWorldWidth() / getViewport().getScreenWidth();
                scrollLogic.onTouchUp((int) (screenX * factor), (int) (screenY * factor));
                // The flag a button click sets is cleared only after this release has been passed
                // on, so it covers at most one release.
                scrollLogic.setIgnoreTouchUp(false);
                return super.touchUp(screenX, screenY, pointer, button);
            }
        };
        // The first button's left edge is at 266, and each following button is 839 units further
        // right.
        float x = 266;
        float y = 82;
        float deltaX = 839;
        List<Float> listAnchorPoints = new ArrayList<Float>();
        BitmapFont fontName = new BitmapFont(Gdx.files.internal("data/fonts/manaspace48.fnt"), false);
        // Progress counts three per finished level out of 30 levels, hence 90. For example, 20
        // finished levels give "60/90".
        labelWorld1Books = new Label(getCompleteLevelsInWorld(0) * 3 + "/90", new Label.LabelStyle(fontName, Color.WHITE));
        labelWorld1Books.setPosition(330, 8);
        // 60 means 20 finished levels in the first world. Below that, the second label is built
        // inside the loop as yellow progress toward the unlock instead.
        if (getCompleteLevelsInWorld(0) * 3 >= 60) {
            labelWorld2Books = new Label(getCompleteLevelsInWorld(1) * 3 + "/90", new Label.LabelStyle(fontName, Color.WHITE));
            labelWorld2Books.setPosition(330, 8);
        }
        for (int i = 0; i < 3; i++) {
            final int index = i;
            ImageButton b = new ImageButton(new TextureRegionDrawable(atlas.findRegion("world" + (index + 1))), new TextureRegionDrawable(atlas.findRegion("world" + (index + 1) + "_on")));
            b.addListener(new ClickListener(){
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // A click on a button that is not the current target only scrolls to it. The
                    // ignore flag keeps the same release from being handled again by the
                    // ScrollLogic.
                    if (index != scrollLogic.getIndexTargetAnchor()) {
                        scrollLogic.setIgnoreTouchUp(true);
                        scrollLogic.goToAnchorPoint(index);
                    } else {
                        PandaGame.getInstance().playClickSound();
                        // Only the first two worlds open a level list, and the second only once
                        // unlocked, so the third button acts only as a scroll target.
                        if (index < 2) {
                            if (index == 1) {
                                if (getCompleteLevelsInWorld(0) * 3 >= 60) {
                                    onSelectWorld(index);
                                }
                            } else {
                                onSelectWorld(index);
                            }
                        }
                    }
                    super.clicked(event, x, y);
                }
            });
            b.setPosition(i * deltaX + x, y);
            // Uses the same 60-book test as the click handler and the label code above, so the
            // lock, the yellow label and the blocked click always agree.
            if (index == 1 && getCompleteLevelsInWorld(0) * 3 < 60) {
                Image imgLock = new Image(atlas.findRegion("world_lock"));
                imgLock.setPosition(8, 76);
                b.addActor(imgLock);
                labelWorld2Books = new Label(getCompleteLevelsInWorld(0) * 3 + "/60", new Label.LabelStyle(fontName, new Color(1, 240f/255f, 0, 1)));
                labelWorld2Books.setPosition(330, 8);
            }
            Image imgPanel = new Image(new TextureRegionDrawable(atlas.findRegion("world_panel_" + (index + 1))));
            // Centres the panel horizontally, with its vertical middle on the button's top edge.
            imgPanel.setPosition(b.getWidth() / 2 - imgPanel.getWidth() / 2, b.getHeight() - imgPanel.getHeight() / 2);
            b.addActor(imgPanel);
            getStage().addActor(b);
            // The anchor is the button's centre x. For example, the second button's anchor is 839
            // + 266 + width/2.
            listAnchorPoints.add(i * deltaX + x + b.getWidth() / 2);
            listButtonsWorld.add(b);
        }
        // By here labelWorld2Books is always set, either before the loop or in its lock branch,
        // since those two tests are opposites.
        listButtonsWorld.get(0).addActor(labelWorld1Books);
        listButtonsWorld.get(1).addActor(labelWorld2Books);
        scrollLogic.setListAnchorPoints(listAnchorPoints);
        backButton = new ImageButton(new TextureRegionDrawable(atlas.findRegion("arrow_back")), new TextureRegionDrawable(atlas.findRegion("arrow_back_on")));
        backButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                PandaGame.getInstance().playClickSound();
                PandaGame.getInstance().showScreen(PandaGame.SCREEN_MENU);
                super.clicked(event, x, y);
            }
        });
        backButton.setPosition(28, 609);
        getHudStage().addActor(backButton);
        // Restores the world last opened with onSelectWorld, using the value saved under
        // KEY_WORLD_SELECTED.
        goToSavedState();
        // One dot per anchor point, so the dot row matches the number of world buttons.
        createCircleScrollPosition(listAnchorPoints.size());
        updateCircleScroll();
    }

    /**
     * Counts finished levels 1 to 30 through event keys made of KEY_LEVEL_FINISHED, the world
     * index, "_" and the level number. For example, world 0, level 5 gives the suffix "0_5".
     */
    private int getCompleteLevelsInWorld(int indexWorld) {
        int amount = 0;
        for (int i = 0; i < 30; i++) {
            if (LogicHelper.getInstance().isEvent(LogicHelper.KEY_LEVEL_FINISHED + indexWorld + "_" + (i + 1))) {
                amount++;
            }
        }
        return amount;
    }

    private void createCircleScrollPosition(int count) {
        imgCircleBlack = new Image(new TextureRegionDrawable(atlas.findRegion("scroll_position_circle_on")));
        // Centres the dot row on x 640. Dots are 59 apart, and the black dot's width stands in for
        // the last dot. For example, with 3 dots 20 wide the row spans 138, so it starts at 571.
        float startX = 640f - ((count - 1) * 59f + imgCircleBlack.getWidth()) / 2f;
        for (int i = 0; i < count; i++) {
            Image img = new Image(new TextureRegionDrawable(atlas.findRegion("scroll_position_circle")));
            img.setPosition(i * 59f + startX, 33);
            getHudStage().addActor(img);
            listCirclesWhite.add(img);
        }
        // Added after the white dots, so it draws on top of them.
        imgCircleBlack.setY(33);
        getHudStage().addActor(imgCircleBlack);
    }

    private void goToSavedState() {
        int indexWorld = LogicHelper.getInstance().getInteger(LogicHelper.KEY_WORLD_SELECTED);
        scrollLogic.goToAnchorPoint(indexWorld, true);
    }

    private void updateCircleScroll() {
        // Snaps the black dot onto the white dot of the target anchor. render calls this every
        // frame, so the dot changes as soon as the target does.
        imgCircleBlack.setX(listCirclesWhite.get(scrollLogic.getIndexTargetAnchor()).getX());
    }

    protected void onSelectWorld(int index) {
        // Saved so goToSavedState reopens this screen on the same world.
        LogicHelper.getInstance().setInteger(LogicHelper.KEY_WORLD_SELECTED, index);
        PandaGame.getInstance().showScreen(PandaGame.SCREEN_LEVEL_SELECT);
    }

    @Override
    public void unload() {
        // Clearing the lists keeps a later load from appending to stale buttons and dots. Both
        // labels use the single font made in load, so disposing it through one label frees it.
        listCirclesWhite.clear();
        listButtonsWorld.clear();
        scrollStage.dispose();
        labelWorld1Books.getStyle().font.dispose();
    }

    @Override
    public void show() {
        // Order matters: each event goes to the HUD first, then the main stage, and the scroll
        // stage receives only events that neither earlier stage handled.
        InputMultiplexer inputMultiplexer = new InputMultiplexer();
        inputMultiplexer.addProcessor(getHudStage());
        inputMultiplexer.addProcessor(getStage());
        inputMultiplexer.addProcessor(scrollStage);
        Gdx.input.setInputProcessor(inputMultiplexer);
    }

    @Override
    public void render(float delta) {
        // The scroll step runs before rendering, so its camera change shows in this same frame.
        scrollLogic.update(delta);
        super.render(delta);
        scrollStage.act(delta);
        updateCircleScroll();
    }
}
