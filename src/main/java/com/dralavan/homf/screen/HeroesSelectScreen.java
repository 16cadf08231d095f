/*
 * Shows a sideways-scrolling carousel of seven hero panels where the player centres a hero, then
 * buys it with coins or picks it to start loading. load builds every actor and gives a ScrollLogic
 * one anchor point per panel centre. The scroll stage feeds touches into that logic, and
 * onScrollUpdate moves the world camera and lowers each panel by its distance from it. Purchases
 * and the chosen hero persist through LogicHelper events and an integer key, which load reads back
 * on each visit. render advances the scroll before drawing, and unload releases what load made so
 * load can run again.
 */
package com.dralavan.homf.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.dralavan.homf.PandaGame;
import com.dralavan.homf.helpers.LogicHelper;
import com.dralavan.homf.managers.SoundManager;
import com.dralavan.homf.screen.group.MenuBackgroundGroup;
import com.dralavan.homf.utils.AchievementsHelper;
import com.dralavan.homf.utils.AnimatedSprite;
import com.dralavan.homf.utils.IRewardedVideoRunnable;
import com.dralavan.homf.utils.IStageTouchListener;
import com.dralavan.homf.utils.ScrollLogic;
import com.dralavan.homf.utils.TextureAtlas;

import java.util.ArrayList;
import java.util.List;

public class HeroesSelectScreen extends HudScreen {

    /**
     * Both arrays are indexed by hero number, matching the atlas regions hero_choose_0 to
     * hero_choose_6 and the hero_purchased_ event keys; cost 0 belongs to hero 0, which load marks
     * as bought anyway.
     */
    private static final String[] namesHeroes = new String[] {"Foxy", "Ted", "Rex", "Greez", "Gray", "Tomy", "Pandy"};
    private static final int[] costsHeroes = new int[] {0, 150, 200, 250, 300, 350, 400};
    /**
     * Resting y of a panel centred under the camera; onScrollUpdate lowers the others from this
     * value.
     */
    private static final float DEFAULT_BUTTON_Y = 114f;
    private final TextureAtlas atlas;
    private Image imgBackground;
    private Image imgGreenArrow;
    private List<ImageButton> listButtonsHeroes = new ArrayList<>();
    private Stage scrollStage;
    private BitmapFont fontName;

    private ImageButton backButton;
    private ImageButton buttonWatchAds;
    private ImageButton buttonShop;
    private Image imgPanelCoins;
    private Label labelCoins;
    private List<Image> listCirclesWhite = new ArrayList<>();
    private Image imgCircleBlack;

    private Image backgroundFrame;

    /**
     * Replaces the HUD viewport that HudScreen built from the game size with one sized STAGE_WIDTH
     * by STAGE_HEIGHT, matching the background and scroll stages.
     */
    public HeroesSelectScreen(TextureAtlas atlas, MenuBackgroundGroup backgroundGroup) {
        this.atlas = atlas;
        getHudStage().setViewport(new StretchViewport(STAGE_WIDTH, STAGE_HEIGHT));
    }

    public HeroesSelectScreen(TextureAtlas atlas) {
        this(atlas, null);
    }

    /**
     * One hero panel: it holds a toombler animation, shown once the hero is bought, and for an
     * unbought hero a cost panel with its label; the click listener in load switches between them.
     */
    private class HeroImageButton extends ImageButton {

        private AnimatedSprite spAnimToombler;
        private Image spCostPanel;
        private boolean isPurchased;
        private Label labelCost;
        private int amountCost;

        public HeroImageButton(Drawable imageUp) {
            super(imageUp);
        }


        /**
         * Splits the whole backing texture of toombler_on_tiled with linear filtering, places the
         * animation on the panel hidden, and keeps it for showAnimToombler and
         * playAnimationToomblerOn.
         */
        public void createAnimToombler() {
            Texture texture = new TextureRegionDrawable(atlas.findRegion("toombler_on_tiled")).getRegion().getTexture();
            texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            // One row of 5 equal frames, so the loops fill frames exactly.
            TextureRegion[][] tiles = TextureRegion.split(texture, texture.getWidth() / 5, texture.getHeight() / 1);
            TextureRegion[] frames = new TextureRegion[5];
            for (int j = 0; j < tiles.length; j++) {
                for (int k = 0; k < tiles[j].length; k++) {
                    frames[k] = tiles[j][k];
                }
            }
            AnimatedSprite sp = new AnimatedSprite(frames, 0.05f, false);
            addActor(sp);
            sp.setPosition(82f, 27f);
            sp.setVisible(false);
            spAnimToombler = sp;
        }

        public void showAnimToombler() {
            if (spAnimToombler != null) {
                spAnimToombler.setVisible(true);
            }
        }

        /**
         * Adds the coin panel and a yellow cost label, and stores the cost that the click listener
         * compares with the coin balance.
         */
        public void createCostPanel(int amountCost) {
            if (spCostPanel != null) {
                spAnimToombler.remove();
                spAnimToombler = null;
            }
            this.amountCost = amountCost;
            Image imgPanel = new Image(new TextureRegionDrawable(atlas.findRegion("hero_panel_coin")));
            imgPanel.setPosition(27f, 27f);
            addActor(imgPanel);

            // fontName must already exist; load creates it before building any panel.
            Label label = new Label("" + amountCost, new Label.LabelStyle(fontName, new Color(1f, 240f/255, 0f, 1f)));
            label.setPosition(137f, 40f);
            addActor(label);

            spCostPanel = imgPanel;
            labelCost = label;
        }

        /**
         * Each part is nulled after removal, so a second call does nothing.
         */
        public void removeCostPanel() {
            if (spCostPanel != null) {
                spCostPanel.remove();
                spCostPanel = null;
            }

            if (labelCost != null) {
                labelCost.remove();
                labelCost = null;
            }
        }

        /**
         * Hands AnimatedSprite.play a callback that forwards to the given runnable, skipping a
         * null one; createAnimToombler must have run first, which load does for every panel.
         */
        public void playAnimationToomblerOn(final Runnable runnable) {
            spAnimToombler.play(new Runnable() {
                @Override
                public void run() {
                    if (runnable != null) {
                        runnable.run();
                    }

                }
            });
        }

        public AnimatedSprite getSpAnimToombler() {
            return spAnimToombler;
        }

        public void setSpAnimToombler(AnimatedSprite spAnimToombler) {
            this.spAnimToombler = spAnimToombler;
        }

        public boolean isPurchased() {
            return isPurchased;
        }

        public void setPurchased(boolean purchased) {
            isPurchased = purchased;
        }

        public int getAmountCost() {
            return amountCost;
        }
    }


    @Override
    public void load(){
        // The background image survives unload and is reused, while every other actor below is
        // created again on each load.
        if (imgBackground == null) {
            imgBackground = new Image(new TextureRegionDrawable(atlas.findRegion("heroes_background", "jpg")));
        }
        getBackgroundStage().addActor(imgBackground);

        backgroundFrame = new Image(new TextureRegionDrawable(atlas.findRegion("background_frame")));
        getHudStage().addActor(backgroundFrame);

        imgGreenArrow = new Image(new TextureRegionDrawable(atlas.findRegion("heroes_green_arrow")));
        imgGreenArrow.setPosition(STAGE_WIDTH / 2 - imgGreenArrow.getWidth()/2, 580f);
        getHudStage().addActor(imgGreenArrow);


        // The screen-level touch listener consumes nothing, leaving every touch to the stages.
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

        // Input-only stage that scales screen coordinates to world units for the ScrollLogic
        // before normal stage handling. For example, a 640-unit world on a 1280-pixel screen gives
        // factor 0.5, so screen x 900 reaches the logic as 450. Both axes use the width ratio.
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
                // Each release clears the flag a panel click may have set, so only that one
                // touch-up is skipped.
                scrollLogic.setIgnoreTouchUp(false);
                return super.touchUp(screenX, screenY, pointer, button);
            }
        };

        List<Float> listAnchorPoints = new ArrayList<>();
        // One font for the names, the costs and the coins; unload disposes it.
        fontName = new BitmapFont(Gdx.files.internal("data/fonts/manaspace48.fnt"), false);

        // Hero 0 is marked bought on every load, so the free first hero never shows a cost panel.
        LogicHelper.getInstance().setEvent("hero_purchased_" + 0);

        for (int i = 0; i < 7; i++) {

            final int index = i;

            HeroImageButton b = new HeroImageButton(new TextureRegionDrawable(atlas.findRegion("hero_panel")));

            b.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {

                    // A click on a panel that is not the scroll target only scrolls to it; buying
                    // or choosing needs a second click once it is centred.
                    if (index != scrollLogic.getIndexTargetAnchor()) {
                        // Set before scrolling so the ScrollLogic can skip the touch-up of this
                        // same click while it heads for the clicked anchor.
                        scrollLogic.setIgnoreTouchUp(true);
                        scrollLogic.goToAnchorPoint(index);
                    } else {
                        if (b.isPurchased()) {
                            // An empty multiplexer becomes the input processor, so no touch
                            // reaches any stage while the animation plays and onSelectHero
                            // switches screens.
                            InputMultiplexer inputMultiplexer = new InputMultiplexer();
                            Gdx.input.setInputProcessor(inputMultiplexer);
                            b.playAnimationToomblerOn(new Runnable() {
                                @Override
                                public void run() {
                                    onSelectHero(index);
                                }
                            });
                        } else {
                            final int coins = LogicHelper.getInstance().getCoinsAmount();
                            final int heroCost = b.getAmountCost();
                            // For example, with 300 coins, buying Ted at 150 leaves 150; only the
                            // Yes runnable performs the deduction.
                            if (coins >= heroCost) {
                                PandaGame.getInstance().getActivityHandler().showDialog("Open new hero for " + heroCost + " coins?", "Yes", "No", new Runnable() {
                                    @Override
                                    public void run() {
                                        // Swaps the cost panel for the toombler, saves the new
                                        // balance, refreshes the label and records the
                                        // hero_purchased_ event that load reads back on the next
                                        // visit.
                                        b.removeCostPanel();
                                        b.showAnimToombler();
                                        LogicHelper.getInstance().setCoinsAmount(coins - heroCost);
                                        updateCoins();
                                        b.setPurchased(true);
                                        LogicHelper.getInstance().setEvent("hero_purchased_" + index);
                                        AchievementsHelper.getInstance().checkOnPurchasedHeroes();
                                    }
                                }, null);
                            } else {
                                PandaGame.getInstance().getActivityHandler().showDialog("You don't have enough coins.", "Ok", null, null, null);
                            }

                        }
                    }
                    super.clicked(event, x, y);
                }
            });

            // Panels sit 400 units apart starting at x 490, so hero 3 starts at 1690.
            b.setPosition(490f + 400f*i, DEFAULT_BUTTON_Y);
            boolean isHeroPurchased = LogicHelper.getInstance().isEvent("hero_purchased_" + i);
            b.setPurchased(isHeroPurchased);

            Image heroImg = new Image(new TextureRegionDrawable(atlas.findRegion("hero_choose_" + i)));
            heroImg.setPosition(85f, b.getHeight() - 311f);
            b.addActor(heroImg);

            Label labelName = new Label(namesHeroes[i], new Label.LabelStyle(fontName, new Color(42f/255, 50f/255, 51f/255, 1f)));
            // Shifts each name 10 units per letter away from four letters: Foxy sits at 86, Ted at
            // 96, and Greez and Pandy at 76.
            labelName.setPosition( (4 - namesHeroes[i].length())*10 + 86, 380f);
            b.addActor(labelName);

            // Both branches create the toombler; a bought hero shows it at once, and an unbought
            // one keeps it hidden under its cost panel until purchase.
            if (isHeroPurchased) {
                b.createAnimToombler();
                b.showAnimToombler();
            } else {
                b.createAnimToombler();
                b.createCostPanel(costsHeroes[index]);
            }
            getStage().addActor(b);
            // The anchor is the panel centre in stage x, so anchor index, click index and
            // listButtonsHeroes index all match.
            listAnchorPoints.add(490f + 400f*i + b.getWidth()/2);

            listButtonsHeroes.add(b);
        }

        // Anchors must be set before goToSavedState and the circle row, which both depend on them.
        scrollLogic.setListAnchorPoints(listAnchorPoints);

        backButton = new ImageButton(new TextureRegionDrawable(atlas.findRegion("arrow_back")), new TextureRegionDrawable(atlas.findRegion("arrow_back_on")));
        backButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                PandaGame.getInstance().playClickSound();
                PandaGame.getInstance().showScreen(PandaGame.SCREEN_LEVEL_SELECT);
                super.clicked(event, x, y);
            }
        });
        backButton.setPosition(28f, 609f);
        getHudStage().addActor(backButton);


        buttonWatchAds = new ImageButton(new TextureRegionDrawable(atlas.findRegion("heroes_watch_ads")), new TextureRegionDrawable(atlas.findRegion("heroes_watch_ads_on")));
        buttonWatchAds.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                PandaGame.getInstance().playClickSound();
                // Each reward adds 50 coins to the stored balance and counts them toward
                // achievements; closing the video or an ad that did not load changes nothing.
                PandaGame.getInstance().getActivityHandler().showRewardedVideo(new IRewardedVideoRunnable() {
                    @Override
                    public void onRewarded() {
                        LogicHelper.getInstance().setCoinsAmount(LogicHelper.getInstance().getCoinsAmount() + 50);
                        updateCoins();
                        AchievementsHelper.getInstance().incrementCoinsAndCheckAch(50);
                    }

                    @Override
                    public void onClosed() {

                    }

                    @Override
                    public void onAdNotLoaded() {

                    }
                });
                super.clicked(event, x, y);
            }
        });
        buttonWatchAds.setPosition(167f, 625f);
        getHudStage().addActor(buttonWatchAds);

        buttonShop = new ImageButton(new TextureRegionDrawable(atlas.findRegion("heroes_more_coins")), new TextureRegionDrawable(atlas.findRegion("heroes_more_coins_on")));
        buttonShop.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                PandaGame.getInstance().playClickSound();
                PandaGame.getInstance().showScreen(PandaGame.SCREEN_SHOP);
                super.clicked(event, x, y);
            }
        });
        buttonShop.setPosition(903f, 625f);
        getHudStage().addActor(buttonShop);

        imgPanelCoins = new Image(new TextureRegionDrawable(atlas.findRegion("panel_coins")));
        imgPanelCoins.setPosition(1015f, 625f);
        getHudStage().addActor(imgPanelCoins);

        // The text is overwritten by updateCoins at the end of load.
        labelCoins = new Label("1253", new Label.LabelStyle(fontName, new Color(1f, 240f/255, 0f, 1f)));
        labelCoins.setPosition(imgPanelCoins.getX() + 64f, imgPanelCoins.getY() + 6f);
        getHudStage().addActor(labelCoins);

        // Restores the last chosen hero as the scroll target, so the circle marker set next starts
        // on it.
        goToSavedState();

        createCircleScrollPosition(listAnchorPoints.size());
        updateCircleScroll();
        updateHeroArrow();
        updateCoins();
    }

    private void createButton(boolean isPurchased) {

    }

    private void updateCoins() {
        String strCoins = "" + LogicHelper.getInstance().getCoinsAmount();
        labelCoins.setText(strCoins);
    }

    private void goToSavedState() {
        // Reads the hero index that onSelectHero saved.
        int indexHero = LogicHelper.getInstance().getInteger(LogicHelper.KEY_HERO_SELECTED);
        scrollLogic.goToAnchorPoint(indexHero, true);
    }

    private void updateHeroArrow() {
    }

    /**
     * Centres a row of count circles 59 units apart, using the filled circle's width for the last
     * slot. For 7 circles the row spans 6*59 plus that width, and half of that is taken from the
     * stage centre. The filled circle is added after the white ones so it draws on top.
     */
    private void createCircleScrollPosition(int count) {
        imgCircleBlack = new Image(new TextureRegionDrawable(atlas.findRegion("scroll_position_circle_on")));

        float startX = STAGE_WIDTH / 2 - ((count-1)*59 + imgCircleBlack.getWidth())/2f;
        for (int i = 0; i < count; i++) {
            Image img = new Image(new TextureRegionDrawable(atlas.findRegion("scroll_position_circle")));
            img.setPosition(i*59f + startX, 33f);
            getHudStage().addActor(img);
            listCirclesWhite.add(img);
        }
        imgCircleBlack.setY(33f);
        getHudStage().addActor(imgCircleBlack);
    }

    /**
     * Moves the filled circle onto the white circle of the scroll target; the circle list and the
     * anchor list are built from the same loop count, so index i means the same hero in both.
     */
    private void updateCircleScroll() {
        imgCircleBlack.setX(listCirclesWhite.get(scrollLogic.getIndexTargetAnchor()).getX());
    }

    /**
     * Saves the choice that goToSavedState reads on the next load, stops the current music and
     * switches to the loading screen.
     */
    protected void onSelectHero(int index) {
        LogicHelper.getInstance().setInteger(LogicHelper.KEY_HERO_SELECTED, index);
        SoundManager.stopLastMusic();
        PandaGame.getInstance().showScreen(PandaGame.SCREEN_LOADING);
        updateHeroArrow();
    }

    @Override
    public void unload() {
        // Clearing lets the next load rebuild the circle row and the button list from index 0.
        listCirclesWhite.clear();
        listButtonsHeroes.clear();
        // Each load creates the scroll stage and the font again, so both are released here.
        scrollStage.dispose();
        fontName.dispose();
    }

    @Override
    public void show() {
        // Order matters: a multiplexer stops at the first processor that handles an event, so HUD
        // buttons win over hero panels, and the scroll stage gets only what the other two leave.
        InputMultiplexer inputMultiplexer = new InputMultiplexer();
        inputMultiplexer.addProcessor(getHudStage());
        inputMultiplexer.addProcessor(getStage());
        inputMultiplexer.addProcessor(scrollStage);
        Gdx.input.setInputProcessor(inputMultiplexer);
    }

    @Override
    public void render(float delta) {

        // The scroll logic moves the camera before the stages act and draw, so each frame renders
        // the new position; the circle marker follows afterwards.
        scrollLogic.update(delta);

        super.render(delta);
        // scrollStage is acted but never drawn; it holds no actors and serves input only.
        scrollStage.act(delta);

        updateCircleScroll();
    }

    /**
     * Created at field initialisation, before any load, so the stage overrides and the click
     * listeners can all reach it.
     */
    private ScrollLogic scrollLogic = new ScrollLogic(1000f, 300f, 15f) {
        @Override
        protected void onScrollUpdate(float newDeltaX) {
            // Moving the camera left by the delta makes the panels appear to move right.
            getStage().getCamera().position.x -= newDeltaX;

            for (int i = 0; i < listButtonsHeroes.size(); i++) {
                ImageButton b = listButtonsHeroes.get(i);
                float buttonPosX = b.getX() + b.getWidth()/2;
                float buttonDeltaX = buttonPosX - getStage().getCamera().position.x;
                float functionFactorWidth = 1400f;
                // Lowers each panel along a parabola of its distance from the camera centre. At
                // distance 0 it stays at 114; at 400 it drops about 114, to near 0; at 700 it
                // drops 350.
                float y = -functionFactorWidth * (float) Math.pow((buttonDeltaX / functionFactorWidth), 2);
                b.setY(DEFAULT_BUTTON_Y + y);
            }
        }

        @Override
        protected float onGetCameraPosition() {
            return getStage().getCamera().position.x;
        }

        @Override
        protected void onSummaryDistance(float distance) {
            // A reported distance of 5 units or more cancels touch focus, so the panel under the
            // finger does not treat the release as a click.
            if (Math.abs(distance) >= 5f) {
                getStage().cancelTouchFocus();
            }
            super.onSummaryDistance(distance);
        }
    };
}
