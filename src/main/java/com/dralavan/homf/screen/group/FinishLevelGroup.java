/*
 * Shows the end-of-level panel. It dims the screen with a black image and slides a layer holding
 * the window, the restart, next and watch-ads buttons, and a coin counter from y = 720 down to 0.
 * onShow starts the slide-in and records level progress. The restart and next buttons slide the
 * layer back out and then call a hook for subclasses. The isAnimationActive and isPauseShow flags
 * let a hide start only when the panel is fully shown and not in the middle of an animation.
 * onUpdateCoinsAmount sets a new total and adds the difference to the saved coins; act then counts
 * the label up over one second and pulses the coin icon. A rewarded ad doubles the amount once per
 * result.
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
import com.dralavan.homf.utils.AchievementsHelper;
import com.dralavan.homf.utils.IRewardedVideoRunnable;
import com.dralavan.homf.utils.TextureAtlas;

public class FinishLevelGroup extends MainGroup {

    //region Constants
    //////////////////////////////
    // Constants
    ///////////////////////////////

    private static final float DURATION_ANIMATION = 0.5f;
    /**
     * Layer y when shown and when hidden; the slide animates between these two values.
     */
    private static final float POSITION_Y_SHOW = 0;
    private static final float POSITION_Y_HIDE = 720;

    //endregion

    //region Members
    //////////////////////////////
    // Members
    ///////////////////////////////

    private Group layer;
    private final TextureAtlas atlas;
    private ImageButton buttonWatchAds;
    private ImageButton buttonRestart;
    private ImageButton buttonNext;
    private Image window;
    private Label labelCoins;
    private Image blackRectangle;
    private Image imgPanel;
    private Image imgCoins;

    private int coinsAmount;
    private int amountAnimateLabelFrom;

    /**
     * Blocks a second ad request after a reward; onUpdateCoinsAmount resets it.
     */
    private boolean isWatchAdsClicked = false;
    /**
     * True only from the end of the slide-in to the end of the slide-out; hiding requires it.
     */
    private boolean isPauseShow = false;
    private boolean isAnimationActive = false;

    /**
     * -1 means the label is not counting; a value of 0 or more is the seconds elapsed in the
     * count-up.
     */
    private float timeAnimateLabel = -1;
    private final float commonDurationLabel = 1.0f;
    private final float durationCoinAnimate = 0.3f;

    //endregion

    //region Constructor
    //////////////////////////////
    // Constructor
    ///////////////////////////////

    public FinishLevelGroup(TextureAtlas atlas) {
        this.atlas = atlas;
    }

    //endregion

    //region Methods
    //////////////////////////////
    // Methods
    ///////////////////////////////

    @Override
    public void load() {

        this.isWatchAdsClicked = false;
        this.timeAnimateLabel = -1;

        // The black overlay is centered vertically on y = 360.
        this.blackRectangle = new Image(new TextureRegionDrawable(this.atlas.findRegion("black_screen", "jpg")));
        this.addActor(this.blackRectangle);
        this.blackRectangle.setY(360f - (this.blackRectangle.getHeight() / 2f));

        this.layer = new Group();
        // The layer starts in the hidden position until onShow slides it in.
        this.layer.setPosition(0, POSITION_Y_HIDE);
        this.addActor(this.layer);

        this.window = new Image(new TextureRegionDrawable(this.atlas.findRegion("window_finish_level")));
        this.window.setPosition(154, 70);
        this.layer.addActor(this.window);

        this.buttonRestart = new ImageButton(
                new TextureRegionDrawable(this.atlas.findRegion("button_restart")),
                new TextureRegionDrawable(this.atlas.findRegion("button_restart_on"))
        );
        this.buttonRestart.setPosition(194, 204);
        // The restart hook is deferred until the slide-out finishes, and it never runs if
        // onClickHideButton refuses to start a hide.
        this.buttonRestart.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                PandaGame.getInstance().playClickSound();
                onClickHideButton(new Runnable() {
                    @Override
                    public void run() {
                        FinishLevelGroup.this.onClickedRestart();
                    }
                });
                super.clicked(event, x, y);
            }
        });
        this.layer.addActor(this.buttonRestart);

        this.buttonNext = new ImageButton(
                new TextureRegionDrawable(this.atlas.findRegion("button_next_level")),
                new TextureRegionDrawable(this.atlas.findRegion("button_next_level_on"))
        );
        this.buttonNext.setPosition(528, 206);
        this.buttonNext.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                PandaGame.getInstance().playClickSound();
                onClickHideButton(new Runnable() {
                    @Override
                    public void run() {
                        FinishLevelGroup.this.onClickedNext();
                    }
                });
                super.clicked(event, x, y);
            }
        });
        this.layer.addActor(this.buttonNext);

        this.buttonWatchAds = new ImageButton(
                new TextureRegionDrawable(this.atlas.findRegion("button_watch_ads")),
                new TextureRegionDrawable(this.atlas.findRegion("button_watch_ads_on"))
        );
        this.buttonWatchAds.setPosition(863, 140);
        // Only the reward callback changes state. It doubles coins through onUpdateCoinsAmount(c,
        // 2c), which credits c more, then sets the flag and hides the button. That order matters,
        // because onUpdateCoinsAmount itself clears the flag and shows the button.
        this.buttonWatchAds.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                PandaGame.getInstance().playClickSound();
                if (!isWatchAdsClicked) {
                    PandaGame.getInstance().getActivityHandler().showRewardedVideo(new IRewardedVideoRunnable() {
                        @Override
                        public void onRewarded() {
                            AchievementsHelper.getInstance().checkMultiCoins();
                            onUpdateCoinsAmount(coinsAmount, coinsAmount * 2);
                            isWatchAdsClicked = true;
                            buttonWatchAds.setVisible(false);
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
        this.buttonWatchAds.setVisible(true);
        this.layer.addActor(this.buttonWatchAds);

        this.imgPanel = new Image(new TextureRegionDrawable(this.atlas.findRegion("panel_coins")));
        this.imgPanel.setPosition(540, 488);
        this.layer.addActor(this.imgPanel);

        this.imgCoins = new Image(new TextureRegionDrawable(this.atlas.findRegion("coins")));
        this.imgCoins.setPosition(this.imgPanel.getX() + 16, this.imgPanel.getY() + 11);
        // The origin is centered so the scale pulse in act grows from the icon's middle.
        this.imgCoins.setOrigin(this.imgCoins.getWidth() / 2f, this.imgCoins.getHeight() / 2f);
        this.layer.addActor(this.imgCoins);

        // The font is owned by this group and disposed in unload.
        BitmapFont fontName = new BitmapFont(Gdx.files.internal("data/fonts/manaspace48.fnt"), false);
        this.labelCoins = new Label("0000", new Label.LabelStyle(fontName, new Color(1f, 240f / 255f, 0f / 255f, 1f)));
        this.labelCoins.setPosition(this.imgPanel.getX() + 64, this.imgPanel.getY() + 6f);
        this.layer.addActor(this.labelCoins);

    }

    public void onShow() {
        this.onAnimationFadeInStart();
        // Resets y before adding the action so the slide always starts from the hidden position.
        this.layer.setY(POSITION_Y_HIDE);
        this.layer.addAction(Actions.sequence(
                Actions.moveTo(0, POSITION_Y_SHOW, DURATION_ANIMATION, Interpolation.pow2Out),
                new Action() {
                    @Override
                    public boolean act(float delta) {
                        FinishLevelGroup.this.onAnimationFadeInEnd();
                        return true;
                    }
                }
        ));

        // Fades the overlay from transparent to 75% opaque alongside the slide.
        this.blackRectangle.setColor(1, 1, 1, 0f);
        this.blackRectangle.addAction(Actions.alpha(0.75f, DURATION_ANIMATION));

        // Marks the next level of the world as opened and the current one as finished; for
        // example, with world index 0 and level 2, the keys end in "0_3" and "0_2".
        int worldIndex = GameScreen.getWorldIndex() - 1;
        int levelIndex = GameScreen.getLevelIndex();
        LogicHelper.getInstance().setEvent(LogicHelper.KEY_LEVEL_OPENED + worldIndex + "_" + (levelIndex + 1), true);
        LogicHelper.getInstance().setEvent(LogicHelper.KEY_LEVEL_FINISHED + worldIndex + "_" + levelIndex, true);
    }

    protected void onClickHideButton(final Runnable runnable) {
        // Ignored during any animation or while the panel is not fully shown, so repeated taps
        // cannot queue a second hide.
        if (!this.isAnimationActive && this.isPauseShow) {
            this.onAnimationFadeOutStart();
            this.layer.setY(POSITION_Y_SHOW);
            this.layer.addAction(Actions.sequence(
                    Actions.moveTo(0, POSITION_Y_HIDE, DURATION_ANIMATION, Interpolation.pow2In),
                    new Action() {
                        @Override
                        public boolean act(float delta) {
                            FinishLevelGroup.this.onAnimationFadeOutEnd();
                            // The caller's action runs after onAnimationFadeOutEnd, so the flags
                            // are already cleared and the banner hidden when it runs.
                            if (runnable != null) runnable.run();
                            return true;
                        }
                    }
            ));

            // The overlay goes from 0.75 to fully opaque as the panel leaves.
            this.blackRectangle.setColor(1, 1, 1, 0.75f);
            this.blackRectangle.addAction(Actions.alpha(1.0f, DURATION_ANIMATION));
        }
    }

    protected void onAnimationFadeInStart() {
        Gdx.app.log("ACTION", "onAnimationFadeInStart");
        this.isAnimationActive = true;

        // The banner is shown when the slide-in starts and is hidden at the end of the slide-out.
        PandaGame.getInstance().getActivityHandler().showBanner();
    }

    protected void onAnimationFadeInEnd() {
        Gdx.app.log("ACTION", "onAnimationFadeInEnd");
        this.isAnimationActive = false;
        this.isPauseShow = true;
    }

    protected void onAnimationFadeOutStart() {
        Gdx.app.log("ACTION", "onAnimationFadeOutStart");
        this.isAnimationActive = true;
    }

    protected void onAnimationFadeOutEnd() {
        Gdx.app.log("ACTION", "onAnimationFadeOutEnd");
        this.isAnimationActive = false;
        this.isPauseShow = false;

        PandaGame.getInstance().getActivityHandler().hideBanner();
    }

    public void onUpdateCoinsAmount(int from, int to) {
        // Any new result shows the watch-ads button again and allows one more reward.
        this.buttonWatchAds.setVisible(true);
        this.isWatchAdsClicked = false;
        this.amountAnimateLabelFrom = from;
        this.coinsAmount = to;
        // The final value is written here, but act replaces it with the count-up value from the
        // next frame on.
        this.labelCoins.setText("" + to);
        this.timeAnimateLabel = 0;
        this.imgCoins.setScale(1f);

        // Adds only the difference to the saved total; for example, going from 10 to 20 adds 10.
        LogicHelper.getInstance().setCoinsAmount(LogicHelper.getInstance().getCoinsAmount() + (to - from));

        AchievementsHelper.getInstance().incrementCoinsAndCheckAch(to - from);
    }

    // Hook for subclasses.
    protected void onClickedRestart() {
    }

    // Hook for subclasses.
    protected void onClickedNext() {
    }

    @Override
    public void unload() {
        labelCoins.getStyle().font.dispose();
    }

    @Override
    public void act(float delta) {
        // Counts the label from the old value to the new one along t^(2/7), which rises quickly
        // and then eases off. For example, from 10 to 20 at t = 0.5: 0.5^(2/7) ≈ 0.82, so 10 + 8.2
        // gives 18 after truncation.
        if (this.timeAnimateLabel >= 0) {
            if (this.timeAnimateLabel < this.commonDurationLabel) {
                int amount = (int) ((this.coinsAmount - this.amountAnimateLabelFrom) * Math.pow(this.timeAnimateLabel / this.commonDurationLabel, 2.0 / 7.0) + this.amountAnimateLabelFrom);
                this.labelCoins.setText("" + amount);
                this.timeAnimateLabel += delta;
            } else {
                // Once the second is up, counting stops, the exact total is shown, and the icon
                // scales to 1.6 and back over 0.3 s.
                this.timeAnimateLabel = -1;
                this.labelCoins.setText("" + this.coinsAmount);
                this.imgCoins.addAction(Actions.sequence(
                        Actions.scaleTo(1.6f, 1.6f, this.durationCoinAnimate/2f),
                        Actions.scaleTo(1f, 1f, this.durationCoinAnimate/2f),
                        new Action() {
                            @Override
                            public boolean act(float delta) {
                                return true;
                            }
                        }
                ));
            }
        }
        // Runs the queued actions, such as the slide, fade and pulse, after the label step.
        super.act(delta);
    }

    //endregion

}
