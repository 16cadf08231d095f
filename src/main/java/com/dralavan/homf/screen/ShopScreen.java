/*
 * Builds the coin shop: three coin-pack buttons, a button that offers a rewarded video, a back
 * button and a panel showing the player's coin total. load creates the actors and sets the label
 * from the coin amount kept by LogicHelper; a purchase or reward callback adds coins there,
 * refreshes the label and reports the increase to the achievements helper. show sends input to the
 * hud and main stages only, and unload disposes the font that load created for the label.
 */
package com.dralavan.homf.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.dralavan.homf.PandaGame;
import com.dralavan.homf.helpers.LogicHelper;
import com.dralavan.homf.screen.group.MenuBackgroundGroup;
import com.dralavan.homf.utils.AchievementsHelper;
import com.dralavan.homf.utils.IRewardedVideoRunnable;
import com.dralavan.homf.utils.TextureAtlas;

import java.util.ArrayList;
import java.util.List;

public class ShopScreen extends HudScreen {

    /**
     * The amount of coins each button of the shop gives to the user
     */
    public static final int[] AMOUNT_COINS = {800, 2000, 4000};

    /**
     * Shared y position of the row of shop buttons.
     */
    private static final float DEFAULT_BUTTON_Y = 169f;

    private final TextureAtlas atlas;

    private Image imgBackground;

    private ImageButton backButton;

    private Image imgPanelCoins;
    private Label labelCoins;

    /**
     * The shop buttons, in the order they are shown
     */
    private List<ImageButton> listButtonsShop = new ArrayList<>();

    /**
     * @param atlas        atlas with the regions of this screen
     * @param menuBgGroup  not used by this screen
     */
    public ShopScreen(TextureAtlas atlas, MenuBackgroundGroup menuBgGroup) {
        super();
        this.atlas = atlas;

        getHudStage().setViewport(new StretchViewport(STAGE_WIDTH, STAGE_HEIGHT));
    }

    public ShopScreen(TextureAtlas atlas) {
        this(atlas, null);
    }


    @Override
    public void load() {

        // The background image is created on the first load only and reused on later loads, while
        // every other actor is rebuilt each time.
        if(imgBackground == null)
            imgBackground =
                    new Image(new TextureRegionDrawable(atlas.findRegion("heroes_background", "jpg")));
        getBackgroundStage().addActor(imgBackground);

        // BUTTONS
        for (int i = 0; i < 4; i++) {
            // Copied into a final local so each listener keeps its own button index.
            final int index = i;
            ImageButton buttonShop = new ImageButton(
                    new TextureRegionDrawable(atlas.findRegion("button_shop_" + i)),
                    new TextureRegionDrawable(atlas.findRegion("button_shop_" + i + "_on")));
            buttonShop.addListener(new ClickListener(){
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    PandaGame.getInstance().playClickSound();

                    // Buttons 0 to 2 buy coin packs and index into AMOUNT_COINS; button 3 has no
                    // pack and offers a rewarded video instead.
                    if (index == 3) {
                        onSelectWatchAds();
                    } else {
                        onSelectButtonShop(index);
                    }

                    super.clicked(event, x, y);
                }
            });
            // Buttons are spaced 283 apart from x 96, so they sit at 96, 379, 662 and 945.
            buttonShop.setPosition(96f+283f*i, DEFAULT_BUTTON_Y);
            getStage().addActor(buttonShop);
            listButtonsShop.add(buttonShop);
        }

        // BACK BUTTON
        backButton = new ImageButton(new TextureRegionDrawable(atlas.findRegion("arrow_back")),
                new TextureRegionDrawable(atlas.findRegion("arrow_back_on")));
        backButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                PandaGame.getInstance().playClickSound();

                PandaGame.getInstance().showScreen(PandaGame.SCREEN_HEROES_SELECT);

                super.clicked(event, x, y);
            }
        });
        backButton.setPosition(28, 609);
        getHudStage().addActor(backButton);

        // TEXT COINS (PANEL + LABEL)
        imgPanelCoins = new Image(new TextureRegionDrawable(atlas.findRegion("panel_coins")));
        imgPanelCoins.setPosition(1015, 625);
        getHudStage().addActor(imgPanelCoins);

        // A new font is loaded on every load; unload disposes it through the label's style.
        BitmapFont fontName = new BitmapFont(
                Gdx.files.internal("data/fonts/manaspace48.fnt"), false);
        labelCoins = new Label("1253", new Label.LabelStyle(fontName, new Color(0xfff000ff)));
        // The label sits 64 to the right of and 6 above the panel's corner so the number lands
        // inside the panel.
        labelCoins.setPosition(imgPanelCoins.getX()+64, imgPanelCoins.getY()+6);
        getHudStage().addActor(labelCoins);

        // Replaces the label's initial text with the stored coin amount straight away.
        updateCoins();
    }

    private void updateCoins() {
        final String strCoins = LogicHelper.getInstance().getCoinsAmount()+"";
        labelCoins.setText(strCoins);
    }

    @Override
    public void show() {
        // The hud stage is added first so the back button and coin panel receive touches before
        // the shop buttons; the background stage is not added and gets no input.
        InputMultiplexer inputMultiplexer = new InputMultiplexer();
        inputMultiplexer.addProcessor(getHudStage());
        inputMultiplexer.addProcessor(getStage());

        Gdx.input.setInputProcessor(inputMultiplexer);
    }

    // CALLBACKS

    protected void onSelectButtonShop(final int index) {
        // Coins are added only inside the runnable the handler runs for a completed purchase; for
        // example buying pack 1 with 300 coins stored sets 300 + 2000 = 2300, then refreshes the
        // label and counts 2000 coins toward achievements.
        PandaGame.getInstance().getActivityHandler().onPurchaseCoins(index, new Runnable() {
            @Override
            public void run() {
                LogicHelper.getInstance().setCoinsAmount(
                        LogicHelper.getInstance().getCoinsAmount()+AMOUNT_COINS[index]);
                updateCoins();

                AchievementsHelper.getInstance().incrementCoinsAndCheckAch(AMOUNT_COINS[index]);
            }
        });
    }

    protected void onSelectWatchAds() {
        // Only onRewarded grants coins, a fixed 50; a closed video or an ad that failed to load
        // leaves the total unchanged.
        PandaGame.getInstance().getActivityHandler().showRewardedVideo(new IRewardedVideoRunnable() {
            @Override
            public void onRewarded() {
                LogicHelper.getInstance().setCoinsAmount(
                        LogicHelper.getInstance().getCoinsAmount()+50);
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
    }

    @Override
    public void unload() {
        labelCoins.getStyle().font.dispose();
    }

}
