/*
 * libGDX game singleton that owns screen switching, the virtual resolution and the platform
 * handlers. The Android launcher fetches it through getInstance and sets the handlers before
 * libGDX calls create. create computes the game height from the device aspect ratio, shows the
 * logo screen and starts Play Games login. showScreen builds a new screen for each index, loads it
 * and makes it current. Screens share one menu atlas, and the menu screens also share a
 * MenuBackgroundGroup that is taken from the menu screen and dropped when gameplay starts.
 */
package com.dralavan.homf;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.dralavan.homf.managers.SoundManager;
import com.dralavan.homf.screen.CreditsScreen;
import com.dralavan.homf.screen.GameScreen;
import com.dralavan.homf.screen.HeroesSelectScreen;
import com.dralavan.homf.screen.LevelSelectScreen;
import com.dralavan.homf.screen.LoadingScreen;
import com.dralavan.homf.screen.LogoScreen;
import com.dralavan.homf.screen.MainScreen;
import com.dralavan.homf.screen.MenuScreen;
import com.dralavan.homf.screen.ShopScreen;
import com.dralavan.homf.screen.WorldSelectScreen;
import com.dralavan.homf.screen.group.MenuBackgroundGroup;
import com.dralavan.homf.utils.GPGSHandler;
import com.dralavan.homf.utils.IActivityHandler;
import com.dralavan.homf.utils.TextureAtlas;

public class PandaGame extends Game {

    public static final String APP_NAME = "HOMF_GAME";

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static PandaGame instance;

    private final TextureAtlas menuAtlas = new TextureAtlas("data/screen/menu/");

    /**
     * Width is fixed at 1280 world units, and height is derived from the device in create.
     */
    private final int gameWidth;
    private int gameHeight;
    private int gameDeltaHeight;

    public static final boolean DEBUG_IS_OPENED_ALL_LEVELS = false;
    public static final int CAMERA_SCREEN_WIDTH = 1280;
    public static final int CAMERA_SCREEN_MAX_HEIGHT = 820;

    public static final int SCREEN_NULL 			= 0,
            SCREEN_LOGO 			= 1,
            SCREEN_MENU				= 2,
            SCREEN_LEVEL_SELECT		= 3,
            SCREEN_WORLD_SELECT 	= 4,
            SCREEN_HEROES_SELECT	= 5,
            SCREEN_SHOP 			= 6,
            SCREEN_GAME 			= 7,
            SCREEN_LOADING			= 8,
            SCREEN_CREDITS			= 9;

    /**
     * Updated only when showScreen actually builds a screen.
     */
    private int nowScreenIndex = 0;
    private MainScreen nowScreen = null;
    private MenuBackgroundGroup menuBackgroundGroup;

    private SoundManager soundManager;

    private GPGSHandler gpgsHandler;
    private IActivityHandler activityHandler;

    public PandaGame() {
        gameWidth = CAMERA_SCREEN_WIDTH;
    }

    public static PandaGame getInstance() {
        if(instance == null){
            instance = new PandaGame();
        }

        return instance;
    }

    @Override
    public void create() {
        int WIDTH = Gdx.graphics.getWidth();
        int HEIGHT = Gdx.graphics.getHeight();

        // Scales the device to the 1280-unit width: for 1280x960, f is 1, the height of 960 is
        // capped to 820, and the delta is 820 - 720 = 100. For 1920x1080, f is 0.667, giving a
        // height of 720 and a delta of 0. Screens wider than 16:9 give a negative delta.
        float f = (float) CAMERA_SCREEN_WIDTH / WIDTH;

        gameHeight = (int)(HEIGHT * f);

        if (gameHeight > CAMERA_SCREEN_MAX_HEIGHT)
            gameHeight = CAMERA_SCREEN_MAX_HEIGHT;

        // extra height above the 16:9 base height
        gameDeltaHeight = gameHeight - CAMERA_SCREEN_WIDTH * 9 / 16;

        // The back key is caught so the game handles it instead of Android closing the activity.
        Gdx.input.setCatchBackKey(true);

        showScreen(SCREEN_LOGO);

        soundManager = new SoundManager("click");

        // This needs setGpgsHandler to have been called before create, otherwise the handler is
        // null.
        getGpgsHandler().loginGPGS();
    }

    public void showScreen(int index) {
        // An unmatched index such as SCREEN_NULL leaves screen null: the current screen stays, but
        // the banner is still hidden.
        MainScreen screen = null;

        if (index == SCREEN_LOGO) {
            screen = new LogoScreen(menuAtlas);
        }
        else if (index == SCREEN_MENU) {
            // Passes the shared background group, which is null until a menu screen has loaded
            // once.
            screen = new MenuScreen(menuAtlas, menuBackgroundGroup);
        }
        else if (index == SCREEN_LEVEL_SELECT) {
            screen = new LevelSelectScreen(menuAtlas, menuBackgroundGroup);
        }
        else if (index == SCREEN_WORLD_SELECT) {
            screen = new WorldSelectScreen(menuAtlas, menuBackgroundGroup);
        }
        else if (index == SCREEN_HEROES_SELECT) {
            screen = new HeroesSelectScreen(menuAtlas);
        }
        else if (index == SCREEN_SHOP) {
            screen = new ShopScreen(menuAtlas);
        }
        else if (index == SCREEN_LOADING) {
            screen = new LoadingScreen(menuAtlas);
        }
        else if (index == SCREEN_CREDITS) {
            screen = new CreditsScreen(menuAtlas);
        }
        else if (index == SCREEN_GAME) {
            screen = new GameScreen();

            // Gameplay does not use the menu background, so it is unloaded and detached here.
            if (menuBackgroundGroup != null) {
                menuBackgroundGroup.unload();
                menuBackgroundGroup.remove();
                menuBackgroundGroup = null;
            }
        }

        if (screen != null) {
            screen.load();

            if (index == SCREEN_MENU) {
                // Captured after load so the later level, world and menu screens reuse this
                // background.
                menuBackgroundGroup = ((MenuScreen)screen).getMenuBackgroundGroup();
            }

            nowScreen = screen;
            nowScreenIndex = index;

            // libGDX Game.setScreen hides the previous screen and shows this one; the old screen
            // is not disposed here.
            setScreen(screen);

        }

        // The banner is hidden for every index except the game screen.
        if (index != SCREEN_GAME) {
            getInstance().getActivityHandler().hideBanner();
        }
    }


    public IActivityHandler getActivityHandler() {
        return activityHandler;
    }

    public GPGSHandler getGpgsHandler() {
        return gpgsHandler;
    }

    public void setActivityHandler(IActivityHandler activityHandler) {
        this.activityHandler = activityHandler;
    }

    public void setGpgsHandler(GPGSHandler gpgsHandler) {
        this.gpgsHandler = gpgsHandler;
    }

    public int getGameWidth() {
        return gameWidth;
    }

    public int getGameHeight() {
        return gameHeight;
    }

    public int getGameDeltaHeight() {
        return gameDeltaHeight;
    }

    public void playClickSound() {
        // Valid only after create has built the soundManager.
        soundManager.play("click");
    }

    @Override
    public void dispose() {
        super.dispose();
    }
}
