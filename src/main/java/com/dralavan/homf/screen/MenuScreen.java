/*
 * Builds the main menu: the logo, a play button, social-link, credits, achievements and sound
 * toggle buttons, and a remove-ads button that is shown only while ads are active. The constructor
 * only stores the atlas and optional background group; load creates every actor and places it on
 * one of three stages, reusing a supplied background group or building one. Button clicks either
 * switch screens through the game instance or call the platform activity handler. The sound toggle
 * and the sound manager share the on/off state, and pressing back offers to dispose the atlas and
 * exit.
 */
package com.dralavan.homf.screen;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.dralavan.homf.PandaGame;
import com.dralavan.homf.managers.SoundManager;
import com.dralavan.homf.screen.group.MenuBackgroundGroup;
import com.dralavan.homf.utils.TextureAtlas;

public class MenuScreen extends HudScreen {

    private Image background;
    private Image backgroundFrame;
    private ImageButton youtubeButton;
    private ImageButton facebookButton;
    private ImageButton twitterButton;
    private ImageButton infoButton;
    private ImageButton achievementsButton;
    private ImageButton soundsButton;

    private ImageButton playButton;
    private Image spLogo;

    private ImageButton removeAdsButton;

    private final TextureAtlas atlas;

    /**
     * Assigned by the constructor when a group is passed in, otherwise created in load; it is
     * added to the main stage first so that every other menu actor is drawn over it.
     */
    private MenuBackgroundGroup menuBackgroundGroup;

    /**
     * @param atlas        atlas with the regions of this screen; it is disposed when the user quits from this screen
     * @param menuBgGroup  a reference to an already created background, it allows to reuse the same background.
     *                     If it is null, a new one is created on load.
     */
    public MenuScreen(TextureAtlas atlas, MenuBackgroundGroup menuBgGroup) {
        super();
        this.atlas = atlas;
        this.menuBackgroundGroup = menuBgGroup;

        // The hud stage gets a stretch viewport of the fixed stage size, so the background frame
        // added to it in load covers the whole screen whatever the display's aspect ratio.
        getHudStage().setViewport(new StretchViewport(STAGE_WIDTH, STAGE_HEIGHT));
    }

    public MenuScreen(TextureAtlas atlas) {
        this(atlas, null);
    }


    @Override
    public void load() {
        // Music starts looping before any actor is built; the sound button later stops or restarts
        // this same track.
        SoundManager.playMusic("main_menu", true);

        PandaGame.getInstance().getActivityHandler().beginSignInGPS();

        // A group handed in through the constructor is assumed to be loaded already, so load is
        // called only on a group created here.
        if(menuBackgroundGroup == null){
            menuBackgroundGroup = new MenuBackgroundGroup(atlas);
            menuBackgroundGroup.load();
        }

        spLogo = new Image(new TextureRegionDrawable(atlas.findRegion("main_logo")));
        spLogo.setPosition(375, 524);

        playButton = new ImageButton(new TextureRegionDrawable(atlas.findRegion("play")),
                new TextureRegionDrawable(atlas.findRegion("play_on")));
        playButton.setPosition(500, 219);
        playButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                PandaGame.getInstance().playClickSound();
                PandaGame.getInstance().showScreen(PandaGame.SCREEN_WORLD_SELECT);
            }
        });

        facebookButton = new ImageButton(new TextureRegionDrawable(atlas.findRegion("button_fb")),
                new TextureRegionDrawable(atlas.findRegion("button_fb_on")));
        facebookButton.setPosition(1180, 619);
        facebookButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                PandaGame.getInstance().playClickSound();
                // Each social button plays the click sound and then asks the activity handler to
                // open a fixed external page; the menu stays on screen.
                PandaGame.getInstance().getActivityHandler().openURL("https://www.facebook.example/example.studio");
            }
        });

        youtubeButton = new ImageButton(new TextureRegionDrawable(atlas.findRegion("button_yt")),
                new TextureRegionDrawable(atlas.findRegion("button_yt_on")));
        youtubeButton.setPosition(1180, 533);
        youtubeButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                PandaGame.getInstance().playClickSound();
                PandaGame.getInstance().getActivityHandler().openURL("https://www.youtube.example/examplechannel");
            }
        });

        twitterButton = new ImageButton(new TextureRegionDrawable(atlas.findRegion("button_tw")),
                new TextureRegionDrawable(atlas.findRegion("button_tw_on")));
        twitterButton.setPosition(1180, 446);
        twitterButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                PandaGame.getInstance().playClickSound();
                PandaGame.getInstance().getActivityHandler().openURL("https://twitter.example/examplestudio");
            }
        });

        infoButton = new ImageButton(new TextureRegionDrawable(atlas.findRegion("button_i")),
                new TextureRegionDrawable(atlas.findRegion("button_i_on")));
        infoButton.setPosition(1180, 11);
        infoButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                PandaGame.getInstance().playClickSound();
                PandaGame.getInstance().showScreen(PandaGame.SCREEN_CREDITS);
            }
        });

        achievementsButton = new ImageButton(new TextureRegionDrawable(atlas.findRegion("button_achievements")),
                new TextureRegionDrawable(atlas.findRegion("button_achievements_on")));
        achievementsButton.setPosition(1184, 98);
        achievementsButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                PandaGame.getInstance().playClickSound();

                // Achievements are shown by the platform handler rather than by a game screen.
                PandaGame.getInstance().getActivityHandler().showAchievements();
            }
        });

        // The third drawable is the checked image, so checked means sound is off and the button
        // shows the off image.
        soundsButton = new ImageButton(new TextureRegionDrawable(atlas.findRegion("sounds_on")), null,
                new TextureRegionDrawable(atlas.findRegion("sounds_off")));
        // The x position mirrors the achievements button: its distance from the left edge equals
        // the achievements button's distance from the right edge, which is STAGE_WIDTH minus 1184
        // minus that button's width.
        soundsButton.setPosition(STAGE_WIDTH-achievementsButton.getX()-achievementsButton.getWidth(), 619);
        soundsButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                PandaGame.getInstance().playClickSound();
                // The button's own click listener, added in its constructor before this one, has
                // already flipped the checked state, so isChecked here is the new state: checked
                // disables sound and stops the music, unchecked enables sound and restarts the
                // menu track.
                if(soundsButton.isChecked()){
                    SoundManager.setSoundEnabled(false);
                    SoundManager.stopLastMusic();
                }
                else{
                    SoundManager.setSoundEnabled(true);
                    SoundManager.playMusic("main_menu", true);
                }
            }
        });
        // Syncs the toggle with the stored sound setting; this listener reacts only to pointer
        // clicks, so setting the state here neither plays the click sound nor restarts music.
        if(SoundManager.isSoundEnabled()){
            soundsButton.setChecked(false);
        }
        else{
            soundsButton.setChecked(true);
        }

        // The button is built only while the game is not ads-free; the same check guards adding it
        // to the stage further down.
        if(!PandaGame.getInstance().getActivityHandler().isAdsFree()) {

            removeAdsButton = new ImageButton(new TextureRegionDrawable(atlas.findRegion("remove_ads")),
                    new TextureRegionDrawable(atlas.findRegion("remove_ads_on")));
            removeAdsButton.setPosition(403, 37);
            removeAdsButton.addListener(new ClickListener(){
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    PandaGame.getInstance().playClickSound();

                    // The runnable runs only when the handler reports the purchase as done; it
                    // takes the button off the stage and clears the field.
                    PandaGame.getInstance().getActivityHandler().onPurchaseAdsFree(new Runnable() {
                        @Override
                        public void run() {
                            removeAdsButton.remove();
                            removeAdsButton = null;
                        }
                    });

                    super.clicked(event, x, y);
                }
            });

        }

        backgroundFrame = new Image(new TextureRegionDrawable(atlas.findRegion("background_frame")));
        background = new Image(new TextureRegionDrawable(atlas.findRegion("menu_bg", "jpg")));

        // Actors added later are drawn over earlier ones, so the background group goes first; the
        // frame sits on the hud stage and the full-screen picture on the background stage.
        getStage().addActor(menuBackgroundGroup);
        getStage().addActor(spLogo);
        getStage().addActor(playButton);
        getStage().addActor(facebookButton);
        getStage().addActor(youtubeButton);
        getStage().addActor(twitterButton);
        getStage().addActor(infoButton);
        getStage().addActor(achievementsButton);
        getStage().addActor(soundsButton);
        if(!PandaGame.getInstance().getActivityHandler().isAdsFree())
            getStage().addActor(removeAdsButton);
        getHudStage().addActor(backgroundFrame);
        getBackgroundStage().addActor(background);
    }

    /**
     * Returns the group this screen draws behind the menu, either the one passed in or the one
     * created in load.
     */
    public MenuBackgroundGroup getMenuBackgroundGroup() {
        return menuBackgroundGroup;
    }
    @Override
    public void unload() {

    }

    @Override
    protected void onKeyDown(int keycode) {
        // Back opens a confirmation dialog; only the Yes runnable disposes this screen's atlas and
        // exits, and passing null for No leaves the menu as it was.
        if(keycode == Input.Keys.BACK){
            PandaGame.getInstance().getActivityHandler().showDialog(
                    "Do you really want to quit?", "Yes", "No", new Runnable() {
                        @Override
                        public void run() {
                            atlas.dispose();
                            PandaGame.getInstance().getActivityHandler().onExit();
                        }
                    }, null);
        }
        // Every key, including back, is still passed on to the parent handler.
        super.onKeyDown(keycode);
    }
}
