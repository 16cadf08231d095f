/*
 * Offers a slide-in dialog for getting past the current level: restart it, pay 150 coins, or watch
 * a rewarded video. load() builds the widgets and resets the per-show state, and onShow()
 * refreshes the coin label and slides the window in. isAnimationActive and isPauseShow gate
 * onClickHideButton, which slides the window out and runs its callback only after the slide ends.
 * Both skip paths end in onClickedSkip(), which hides the banner and stores an opened-level event.
 * The banner is shown when the slide-in starts and hidden again by the restart and skip hooks.
 */
package com.dralavan.homf.screen.group;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.dralavan.homf.PandaGame;
import com.dralavan.homf.helpers.LogicHelper;
import com.dralavan.homf.screen.GameScreen;
import com.dralavan.homf.utils.IRewardedVideoRunnable;
import com.dralavan.homf.utils.TextureAtlas;

public class SkipLevelGroup extends MainGroup {

    private int coinsAmount;
    private int amountAnimateLabelFrom;

    private boolean isWatchAdsClicked = false;

    private static final float DURATION_ANIMATION = 0.5f;

    /**
     * 720 is a full screen height, so the hidden layer starts entirely above the view.
     */
    private static final float POSITION_Y_HIDE = 720f;
    private static final float POSITION_Y_SHOW = 0f;

    private Group layer;

    private Image blackRectangle;
    private Image window;

    private Label labelCoins;

    private ImageButton buttonRestart, buttonSkipCoins, buttonWatchAds;

    private boolean isPauseShow = false;
    private boolean isAnimationActive = false;

    private float timeAnimateLabel = -1f;
    private final float commonDurationLabel = 1f;

    private final TextureAtlas atlas;

    public SkipLevelGroup(TextureAtlas atlas) {
        this.atlas = atlas;
    }

    @Override
    public void load() {
        // Resets both values each time load() runs, so a rebuilt dialog allows the video again.
        isWatchAdsClicked = false;
        timeAnimateLabel = -1f;

        //BACK
        blackRectangle = new Image(new TextureRegionDrawable(atlas.findRegion("black_screen", "jpg")));
        addActor(blackRectangle);
        // Centres the dark backdrop on y = 360.
        blackRectangle.setY(360f - blackRectangle.getHeight() / 2);

        //LAYER
        layer = new Group();
        layer.setPosition(0, POSITION_Y_HIDE);
        addActor(layer);

        //WINDOW
        window = new Image(new TextureRegionDrawable(atlas.findRegion("window_skip")));
        window.setPosition(140, 76);
        layer.addActor(window);

        // The font is created on every load() and released in unload() through the label's style.
        BitmapFont fontName = new BitmapFont(Gdx.files.internal("data/fonts/manaspace48.fnt"), false);

        //COINS
        labelCoins = new Label("0000", new Label.LabelStyle(fontName, new Color(1f, .94117647059f, .0f, 1f)));
        labelCoins.setPosition(605, 465);
        layer.addActor(labelCoins);
        // The label shows the real balance at once, not the "0000" placeholder.
        updateCoinsAmount();

        //RESTART BUTTON
        buttonRestart = new ImageButton(new TextureRegionDrawable(atlas.findRegion("button_restart")),
                new TextureRegionDrawable(atlas.findRegion("button_restart_on")));
        buttonRestart.setPosition(194, 167);
        buttonRestart.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                PandaGame.getInstance().playClickSound();

                // The restart hook runs only after the slide-out ends. If the click comes
                // mid-animation, nothing happens.
                onClickHideButton(new Runnable() {
                    @Override
                    public void run() {
                        onClickedRestart();
                    }
                });
                super.clicked(event, x, y);
            }
        });
        layer.addActor(buttonRestart);

        //SKIP COINS BUTTON
        buttonSkipCoins = new ImageButton(new TextureRegionDrawable(atlas.findRegion("button_skip_coins")),
                new TextureRegionDrawable(atlas.findRegion("button_skip_coins_on")));
        buttonSkipCoins.setPosition(528, 100);
        buttonSkipCoins.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                PandaGame.getInstance().playClickSound();

                // Needs at least 150 coins. With exactly 150 the dialog appears, and the balance
                // can reach 0 but not go below it.
                if (LogicHelper.getInstance().getCoinsAmount() >= 150) {
                    PandaGame.getInstance().getActivityHandler().showDialog("Skip level for 150 coins?", "Yes", "No", new Runnable() {
                        @Override
                        public void run() {
                            // The coins are taken only inside the hide callback. If the window is
                            // animating when "Yes" fires, the hide is skipped and no coins are
                            // deducted.
                            onClickHideButton(new Runnable() {
                                @Override
                                public void run() {
                                    // With 200 coins the balance becomes 50 before the skip hook
                                    // runs.
                                    LogicHelper.getInstance().setCoinsAmount(LogicHelper.getInstance().getCoinsAmount() - 150);

                                    onClickedSkip();
                                }
                            });
                        }
                    }, null);
                } else {
                    // Informational dialog with a single "Ok" and no callbacks.
                    PandaGame.getInstance().getActivityHandler().showDialog("You don't have enough coins.", "Ok", null, null, null);
                }

                super.clicked(event, x, y);
            }
        });
        layer.addActor(buttonSkipCoins);

        //SKIP WATCH ADS BUTTON
        buttonWatchAds = new ImageButton(new TextureRegionDrawable(atlas.findRegion("button_skip_watch_ads")),
                new TextureRegionDrawable(atlas.findRegion("button_skip_watch_ads_on")));
        buttonWatchAds.setPosition(862, 100);
        buttonWatchAds.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                PandaGame.getInstance().playClickSound();

                // Blocks the video only after a reward has arrived in this load. Closing the video
                // or having no ad loaded leaves the button usable.
                if (!isWatchAdsClicked) {
                    PandaGame.getInstance().getActivityHandler().showRewardedVideo(new IRewardedVideoRunnable() {
                        @Override
                        public void onRewarded() {
                            // The rewarded path skips directly, with no slide-out animation.
                            onClickedSkip();

                            isWatchAdsClicked = true;
                        }

                        @Override
                        public void onClosed() {
                        }

                        @Override
                        public void onAdNotLoaded() {
                        }
                    });
                }

                super.clicked(event, x, y);
            }
        });
        buttonWatchAds.setVisible(true);
        layer.addActor(buttonWatchAds);
    }

    /**
     * Refreshing here keeps the label current if coins changed since load().
     */
    public void onShow() {
        updateCoinsAmount();

        onAnimationFadeInStart();
        // Each slide-in starts from the hidden position. The trailing action sets the shown state
        // once the move completes.
        layer.setY(POSITION_Y_HIDE);
        layer.addAction(Actions.sequence(Actions.moveTo(0, POSITION_Y_SHOW, DURATION_ANIMATION, Interpolation.pow2Out), new Action() {
            @Override
            public boolean act(float delta) {
                onAnimationFadeInEnd();
                return true;
            }
        }));
        // The backdrop is made fully opaque at once rather than faded in.
        blackRectangle.setColor(1f, 1f, 1f, 1f);
    }

    protected void onClickHideButton(final Runnable runnable) {
        // Only one hide can run at a time, and only from the fully shown state.
        if (!isAnimationActive && isPauseShow) {
            onAnimationFadeOutStart();

            layer.setY(POSITION_Y_SHOW);
            layer.addAction(Actions.sequence(Actions.moveTo(0, POSITION_Y_HIDE, DURATION_ANIMATION, Interpolation.pow2In), new Action() {
                @Override
                public boolean act(float delta) {
                    // The flags are reset before the callback runs, so the callback sees the
                    // dialog as hidden and idle.
                    onAnimationFadeOutEnd();

                    if (runnable != null) {
                        runnable.run();
                    }

                    return true;
                }
            }));
            blackRectangle.setColor(1f, 1f, 1f, 1f);
        }
    }

    protected void onAnimationFadeInStart() {
        Gdx.app.log("ACTION", "onAnimationFadeInStart");

        isAnimationActive = true;

        PandaGame.getInstance().getActivityHandler().showBanner();
    }

    protected void onAnimationFadeInEnd() {
        Gdx.app.log("ACTION", "onAnimationFadeInEnd");

        isAnimationActive = false;
        isPauseShow = true;
    }

    protected void onAnimationFadeOutStart() {
        Gdx.app.log("ACTION", "onAnimationFadeOutStart");

        isAnimationActive = true;
    }

    protected void onAnimationFadeOutEnd() {
        Gdx.app.log("ACTION", "onAnimationFadeOutEnd");

        isAnimationActive = false;
        isPauseShow = false;
    }

    /**
     * The label shows the plain decimal balance, with no padding to four digits.
     */
    private void updateCoinsAmount() {
        labelCoins.setText("" + LogicHelper.getInstance().getCoinsAmount());
    }

    protected void onClickedRestart() {
        PandaGame.getInstance().getActivityHandler().hideBanner();
    }

    protected void onClickedSkip() {
        PandaGame.getInstance().getActivityHandler().hideBanner();

        // Both indexes are reduced by one. With world 2, level 3 this gives worldIndex 1 and
        // levelIndex 2.
        int worldIndex = GameScreen.getWorldIndex() - 1;
        int levelIndex = GameScreen.getLevelIndex() - 1;
        // For world 2, level 3 the key ends in "1_3". The world part is reduced by one, while the
        // level part equals GameScreen's own level index.
        LogicHelper.getInstance().setEvent(LogicHelper.KEY_LEVEL_OPENED + worldIndex + "_" + (levelIndex + 1), true);
    }

    @Override
    public void unload() {
        // Releases the font created in load(). A later load() creates a new one.
        labelCoins.getStyle().font.dispose();
    }
}
