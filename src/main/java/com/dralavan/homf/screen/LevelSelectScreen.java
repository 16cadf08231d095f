/*
 * Builds a two-page level picker for the currently selected world. It places 30 level buttons as
 * two 3 × 5 grids on the main stage, with the second grid shifted one stage width right, and puts
 * arrows, a back button and page circles on the HUD stage. Paging works by moving the main stage
 * camera: touches reach a separate input-only stage, which scales them and feeds ScrollLogic, and
 * ScrollLogic moves the camera toward one of two anchor points. Opened and finished flags and the
 * last chosen level are read from and written to LogicHelper. load must run before render, since
 * render uses the circles and arrows it creates.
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

public class LevelSelectScreen extends HudScreen {

    private List<ImageButton> listButtonLevel = new ArrayList<>();
    /**
     * White circles, one per anchor point in anchor order; updateCircleScroll indexes this list
     * with the target anchor index, so it must hold at least as many entries as there are anchors.
     */
    private List<Image> listCirclesWhite = new ArrayList<>();
    private Image background;
    private Image backgroundFrame;
    private Image imgCircleBlack;
    private ImageButton arrowLeftButton;
    private ImageButton arrowRightButton;
    private ImageButton backButton;
    private MenuBackgroundGroup menuBackgroundGroup;
    private Stage scrollStage;
    private BitmapFont fontLevel;
    private final TextureAtlas atlas;

    /**
     * Pages by moving the main stage camera: the camera x is both the value ScrollLogic reads and
     * the one it changes, and each update's delta is subtracted from the current position.
     */
    private ScrollLogic scrollLogic = new ScrollLogic(1400, 500, 2.5f) {
        @Override
        protected void onScrollUpdate(float newDeltaX) {
            getStage().getCamera().position.x -= newDeltaX;
        }

        @Override
        protected float onGetCameraPosition() {
            return getStage().getCamera().position.x;
        }

        @Override
        protected void onSummaryDistance(float distance) {
            // A drag of five or more units cancels touch focus on the main stage, so the level
            // button under the finger does not also register a click when the gesture was a
            // scroll.
            if (Math.abs(distance) >= 5)
                getStage().cancelTouchFocus();
            super.onSummaryDistance(distance);
        }
    };

    public LevelSelectScreen(TextureAtlas atlas, MenuBackgroundGroup backgroundGroup) {
        this.atlas = atlas;
        this.menuBackgroundGroup = backgroundGroup;

        getHudStage().setViewport(new StretchViewport(STAGE_WIDTH, STAGE_HEIGHT));
    }

    /**
     * With no shared background group passed in, load creates and loads its own
     * MenuBackgroundGroup.
     */
    public LevelSelectScreen(TextureAtlas atlas) {
        this(atlas, null);
    }

    @Override
    public void load() {
        SoundManager.playMusic("main_menu", true);

        backgroundFrame = new Image(new TextureRegionDrawable(atlas.findRegion("background_frame")));
        background = new Image(new TextureRegionDrawable(atlas.findRegion("levels_background", "jpg")));

        getHudStage().addActor(backgroundFrame);

        getBackgroundStage().addActor(background);

        // A group passed in by the caller is used as is; only a missing one is created and loaded
        // here.
        if (menuBackgroundGroup == null) {
            menuBackgroundGroup = new MenuBackgroundGroup(atlas);
            menuBackgroundGroup.load();
        }

        getBackgroundStage().addActor(menuBackgroundGroup);

        // Every callback returns false, so the main stage still handles the touch for its buttons
        // but reports it as unhandled, and the input multiplexer passes it on to scrollStage.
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


        // No actors are added to scrollStage; it receives touches after the HUD and main stages
        // and feeds them to ScrollLogic. Screen coordinates are multiplied by worldWidth /
        // screenWidth: a 1280-wide world on a 640-pixel screen gives factor 2, so a touch at x =
        // 100 reaches ScrollLogic as 200.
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
                // Cleared after each release so the next gesture starts with the ignore flag off,
                // whatever set it during this one.
                scrollLogic.setIgnoreTouchUp(false);
                return super.touchUp(screenX, screenY, pointer, button);
            }
        };


        // Preset display variables
        final float x = 213;
        // The top-left button sits at (213, 465); each column moves right by 183 and each row down
        // by 166.
        final float y = 465;
        final float deltaX = 183;
        final float deltaY = 166;

        // One anchor per page: the camera x that centres page k is STAGE_WIDTH / 2 + k *
        // STAGE_WIDTH, which matches the k * STAGE_WIDTH offset given to each page's buttons
        // below.
        List<Float> listAnchorPoints = new ArrayList<>();
        listAnchorPoints.add(STAGE_WIDTH / 2 + 0f);
        listAnchorPoints.add(STAGE_WIDTH * 1.5f);
        scrollLogic.setListAnchorPoints(listAnchorPoints);

        int worldIndex = LogicHelper.getInstance().getInteger(LogicHelper.KEY_WORLD_SELECTED);

        // The first level of the world is always open
        LogicHelper.getInstance().setEvent(LogicHelper.KEY_LEVEL_OPENED + worldIndex + "_1", true);

        // One font for every level number; unload disposes it.
        fontLevel = new BitmapFont(Gdx.files.internal("data/fonts/manaspace86.fnt"), false);
        // Two pages (k) of three rows (i) by five columns (j). index is the 0-based level, e.g. k
        // = 1, i = 2, j = 4 gives 10 + 4 + 15 = 29, shown and stored as level 30. Saved flags use
        // 1-based keys of the form KEY_LEVEL_OPENED + world + "_" + level.
        for (int k = 0; k < 2; k++)
            for (int i = 0; i < 3; i++) {
                for (int j = 0; j < 5; j++) {
                    final int index = i * 5 + j + k * 15;

                    // Both flags are read once here and captured by the click listener and label
                    // colour, so a flag that changes while the screen is loaded shows only after
                    // the next load.
                    final boolean isOpened = LogicHelper.getInstance().isEvent(LogicHelper.KEY_LEVEL_OPENED + worldIndex + "_" + (index + 1));

                    final boolean isFinished = LogicHelper.getInstance().isEvent(LogicHelper.KEY_LEVEL_FINISHED + worldIndex + "_" + (index + 1));

                    ImageButton buttonLevel = new ImageButton(new TextureRegionDrawable(atlas.findRegion(isFinished ? "button_gold_level" : "button_level")),
                            new TextureRegionDrawable(atlas.findRegion(isFinished ? "button_gold_level_on" : "button_level_on")));

                    buttonLevel.addListener(new ClickListener() {
                        @Override
                        public void clicked(InputEvent event, float x, float y) {

                            PandaGame.getInstance().playClickSound();

                            // Locked levels still play the click sound but do nothing else.
                            if (isOpened)
                                onSelectLevel(index);

                            super.clicked(event, x, y);
                        }
                    });

                    // y falls as i grows because the scene2d y axis points up, so row 0 is the top
                    // row; e.g. level 30 sits at (4 * 183 + 213 + STAGE_WIDTH, 465 - 332).
                    buttonLevel.setPosition(j * deltaX + x + k * STAGE_WIDTH, y - i * deltaY);

                    if (isOpened) {
                        Label levelLabel = new Label("" + (index + 1),
                                new Label.LabelStyle(fontLevel, isFinished ? new Color(0xe1c402FF)
                                        : new Color(0xa7a7dbFF)));

                        // index < 9 covers levels 1 to 9, whose single digit is placed further
                        // right than the two-digit numbers 10 to 30.
                        if (index < 9)
                            levelLabel.setPosition(35, 27);
                        else
                            levelLabel.setPosition(2, 27);

                        buttonLevel.addActor(levelLabel);
                    } else {
                        // Locked levels get a lock image centred in the button instead of a
                        // number.
                        Image imgLock = new Image(new TextureRegionDrawable(atlas.findRegion("level_lock")));
                        imgLock.setPosition(buttonLevel.getWidth() / 2 - imgLock.getWidth() / 2, buttonLevel.getHeight() / 2 - imgLock.getHeight() / 2);
                        buttonLevel.addActor(imgLock);
                    }

                    // Buttons go on the main stage, whose camera ScrollLogic moves, so they
                    // scroll; the arrows and back button go on the HUD stage and stay fixed.
                    getStage().addActor(buttonLevel);
                }
            }

        arrowLeftButton = new ImageButton(new TextureRegionDrawable(atlas.findRegion("scroll_arrow_left")),
                new TextureRegionDrawable(atlas.findRegion("scroll_arrow_left_on")));

        arrowLeftButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {

                PandaGame.getInstance().playClickSound();
                // Steps one page back from the current target anchor; onUpdateArrows hides this
                // arrow on the first page.
                scrollLogic.goToAnchorPoint(scrollLogic.getIndexTargetAnchor() - 1);
                super.clicked(event, x, y);
            }
        });
        arrowLeftButton.setPosition(62, 328);

        getHudStage().addActor(arrowLeftButton);

        arrowRightButton = new ImageButton(new TextureRegionDrawable(atlas.findRegion("scroll_arrow_right")),
                new TextureRegionDrawable(atlas.findRegion("scroll_arrow_right_on")));

        arrowRightButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {

                PandaGame.getInstance().playClickSound();
                scrollLogic.goToAnchorPoint(scrollLogic.getIndexTargetAnchor() + 1);
                super.clicked(event, x, y);
            }
        });
        arrowRightButton.setPosition(1150, 328);

        getHudStage().addActor(arrowRightButton);

        // Sets arrow visibility before the first frame; render repeats this every frame as the
        // target anchor changes.
        onUpdateArrows();


        backButton = new ImageButton(new TextureRegionDrawable(atlas.findRegion("arrow_back")),
                new TextureRegionDrawable(atlas.findRegion("arrow_back_on")));

        backButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {

                PandaGame.getInstance().playClickSound();
                PandaGame.getInstance().showScreen(PandaGame.SCREEN_WORLD_SELECT);
                super.clicked(event, x, y);
            }
        });

        backButton.setPosition(28, 609);

        getHudStage().addActor(backButton);

        // Must follow setListAnchorPoints, since it jumps to one of those anchors.
        goToSavedState();

        // Created after the jump so updateCircleScroll can at once put the black circle on the
        // restored page; both must run before the first render, which calls updateCircleScroll
        // again.
        createCircleScrollPosition(listAnchorPoints.size());

        updateCircleScroll();
    }

    // Method to create Scroll Circles
    private void createCircleScrollPosition(int count) {
        // Circles are spaced weightCircle + widthCircle = 59 units apart.
        final float weightCircle = 15;
        final float widthCircle = 44;
        final float y = 33;
        final float deltaWeightCircle = (weightCircle + widthCircle);

        imgCircleBlack = new Image(new TextureRegionDrawable(atlas.findRegion("scroll_position_circle_on")));

        // Centres the row, whose span is (count - 1) steps plus one circle width: two circles and
        // a 44-wide black circle give startX = STAGE_WIDTH / 2 - (59 + 44) / 2 = STAGE_WIDTH / 2 -
        // 51.5.
        float startX = STAGE_WIDTH / 2 - ((count - 1) * deltaWeightCircle + imgCircleBlack.getWidth()) / 2;

        for (int i = 0; i < count; i++) {

            Image img = new Image(new TextureRegionDrawable(atlas.findRegion("scroll_position_circle")));
            img.setPosition(i * deltaWeightCircle + startX, y);
            getHudStage().addActor(img);
            listCirclesWhite.add(img);
        }

        // Only y is set here; updateCircleScroll sets x from the target anchor. The black circle
        // is added after the white ones so it draws over them.
        imgCircleBlack.setY(y);

        getHudStage().addActor(imgCircleBlack);
    }

    // Update black scroll circles
    private void updateCircleScroll() {
        // Moves the black circle onto the white circle of the target anchor, so it marks the page
        // being scrolled to, not the camera's current position.
        imgCircleBlack.setX(listCirclesWhite.get(scrollLogic.getIndexTargetAnchor()).getX());
    }

    // Test remaining left and right arrows for scroll
    private void onUpdateArrows() {
        // The end checks come first: with the two anchors used here, index 0 shows only the right
        // arrow and index 1 shows only the left one.
        if (scrollLogic.getIndexTargetAnchor() >= scrollLogic.getListAnchorPoints().size() - 1) {
            arrowRightButton.setVisible(false);
            arrowLeftButton.setVisible(true);
        } else if (scrollLogic.getIndexTargetAnchor() <= 0) {
            arrowRightButton.setVisible(true);
            arrowLeftButton.setVisible(false);
        } else {
            arrowRightButton.setVisible(true);
            arrowLeftButton.setVisible(true);
        }
    }

    // Restore saved position
    private void goToSavedState() {
        // The saved level index is stored per world, in KEY_LEVEL_SELECTED indexed by the selected
        // world.
        int indexLevel = LogicHelper.getInstance().getInteger(LogicHelper.KEY_LEVEL_SELECTED[LogicHelper.getInstance().getInteger(LogicHelper.KEY_WORLD_SELECTED)]);
        // Integer division maps the saved 0-based level to its page, e.g. index 17 gives page 1.
        scrollLogic.goToAnchorPoint(indexLevel / 15, true);
    }

    private void onSelectLevel(int index) {
        int worldIndex = LogicHelper.getInstance().getInteger(LogicHelper.KEY_WORLD_SELECTED);

        // Save selected level index
        LogicHelper.getInstance().setInteger(LogicHelper.KEY_LEVEL_SELECTED[worldIndex], index);

        // GameScreen gets 1-based numbers for both world and level, while the saved index stays
        // 0-based.
        GameScreen.setLevelIndex(worldIndex + 1, index + 1);
        PandaGame.getInstance().showScreen(PandaGame.SCREEN_HEROES_SELECT);
    }

    @Override
    public void show() {
        // Order matters: the HUD stage sees touches first, then the main stage, then scrollStage.
        // The multiplexer stops at the first processor that returns true, and the main stage
        // always returns false through its touch listener.
        InputMultiplexer inputMultiplexer = new InputMultiplexer();
        inputMultiplexer.addProcessor(getHudStage());
        inputMultiplexer.addProcessor(getStage());
        inputMultiplexer.addProcessor(scrollStage);

        Gdx.input.setInputProcessor(inputMultiplexer);
    }

    @Override
    public void render(float delta) {

        // The scroll advances before super.render, so this frame already uses the camera position
        // moved by this frame's scroll.
        scrollLogic.update(delta);
        super.render(delta);
        // scrollStage is acted but never drawn; it serves only for input.
        scrollStage.act(delta);

        onUpdateArrows();

        updateCircleScroll();
    }

    @Override
    public void unload() {
        listButtonLevel.clear();
        scrollStage.dispose();
        // Every level label shares this font, so it is disposed once here, and the labels must not
        // be drawn after unload.
        fontLevel.dispose();
    }
}
