// Stand-in for the phone: launches the game under Robolectric, draws its frames and plays the player's touches.
package com.dralavan.homf.device;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.android.vending.billing.PlayStoreStandIn;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.dralavan.homf.AndroidLauncher;
import com.dralavan.homf.PandaGame;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import javax.microedition.khronos.opengles.GL10;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Stand-in for the phone (not part of the game): launches a launcher activity under Robolectric, plays the
 * part of GLSurfaceView's GL thread (one frame per 16 ms of Robolectric's clock on a 1280x720 surface), plays
 * the Play Store's billing service, turns commands into touches, keys and dialog button presses, and prints
 * what a person would notice: the app's log, screen changes, dialogs, started intents and, on request, the
 * game's preferences.
 */
public final class Device {
    public static final int WIDTH = 1280, HEIGHT = 720;
    public static final long FRAME_MILLIS = 16;
    /** The game's singletons and caches: a new Robolectric test is a new process on a phone. */
    private static final String[] STATIC_STATE = {"com.dralavan.homf.PandaGame", "com.dralavan.homf.helpers.DBHelper",
        "com.dralavan.homf.helpers.LogicHelper", "com.dralavan.homf.utils.AchievementsHelper",
        "com.dralavan.homf.managers.SoundManager", "com.dralavan.homf.screen.GameScreen"};

    public final ActivityController<? extends AndroidLauncher> controller;
    public final AndroidLauncher activity;
    public final AndroidGraphics graphics;
    public final View view;
    /** Every line printed, for tests to read. */
    public final List<String> shown = new ArrayList<>();
    private final GL10 gl = StandInGL10.create();
    private long downTime;
    private int logsSeen;
    private Screen screen;
    private Dialog dialog;

    private Device(ActivityController<? extends AndroidLauncher> controller) {
        this.controller = controller;
        this.activity = controller.get();
        this.graphics = (AndroidGraphics) activity.getGraphics();
        this.view = graphics.getView();
    }

    public static Device launch(Class<? extends AndroidLauncher> activityClass) {
        return launch(activityClass, new PlayStoreStandIn());
    }

    /** Starts the activity as Android does, with the given billing service behind the Play Store's bind intent. */
    public static Device launch(Class<? extends AndroidLauncher> activityClass, IBinder playStore) {
        resetStatics();
        // Robolectric's MediaPlayer refuses a data source it has no MediaInfo for: every file lasts an hour here,
        // since each loop of a looping player doubles its pending playback events.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
            new ComponentName("com.android.vending", "InAppBillingService"), playStore);
        Device d = new Device(Robolectric.buildActivity(activityClass).setup());
        d.graphics.onSurfaceCreated(d.gl, null);
        d.graphics.onSurfaceChanged(d.gl, WIDTH, HEIGHT); // runs PandaGame.create(), then resize()
        d.report();
        return d;
    }

    private static void resetStatics() {
        try {
            for (String name : STATIC_STATE) {
                for (Field f : Class.forName(name).getDeclaredFields()) {
                    int m = f.getModifiers();
                    if (Modifier.isStatic(m) && !Modifier.isFinal(m)) {
                        f.setAccessible(true);
                        f.set(null, f.getType() == int.class ? (Object) 0 : null);
                    }
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** One frame: Robolectric's clock and the main looper move on by 16 ms, then libGDX renders. */
    public Device frame() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(FRAME_MILLIS));
        graphics.onDrawFrame(gl);
        report();
        return this;
    }

    public Device frames(int n) {
        for (int i = 0; i < n && !exited(); i++) frame();
        return this;
    }

    public Device waitSeconds(float seconds) {
        return frames(Math.round(seconds * 1000 / FRAME_MILLIS));
    }

    /** The app has ended (PandaGame's onExit finishes the activity). */
    public boolean exited() {
        return activity.isFinishing();
    }

    public Screen screen() {
        return PandaGame.getInstance().getScreen();
    }

    private Device touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        if (action == MotionEvent.ACTION_DOWN) downTime = now;
        MotionEvent e = MotionEvent.obtain(downTime, now, action, x, y, 0);
        view.dispatchTouchEvent(e);
        e.recycle();
        return frame();
    }

    /** A tap at screen pixel (x, y), origin top left. */
    public Device tap(float x, float y) {
        return touch(MotionEvent.ACTION_DOWN, x, y).touch(MotionEvent.ACTION_UP, x, y);
    }

    /** A finger down at (x1, y1), moved to (x2, y2) over ten frames, then lifted. */
    public Device drag(float x1, float y1, float x2, float y2) {
        touch(MotionEvent.ACTION_DOWN, x1, y1);
        for (int i = 1; i <= 10; i++) touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10);
        return touch(MotionEvent.ACTION_UP, x2, y2);
    }

    public Device back() {
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        frame();
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        return frame();
    }

    /** Presses the button with this label on the dialog that is showing. */
    public Device press(String label) {
        if (dialog instanceof AlertDialog && dialog.isShowing()) {
            for (int which : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL}) {
                Button b = ((AlertDialog) dialog).getButton(which);
                if (b != null && b.getVisibility() == View.VISIBLE && label.contentEquals(b.getText())) {
                    b.performClick();
                    return frame();
                }
            }
        }
        print("no button " + label);
        return this;
    }

    public Device prefs() {
        print("prefs: " + new TreeMap<>(Gdx.app.getPreferences("HOMF_GAME").get()));
        return this;
    }

    /** Runs one command line; false for quit. */
    public boolean command(String line) {
        String[] w = line.trim().split("\\s+", 2);
        String[] a = w.length > 1 ? w[1].split("\\s+") : new String[0];
        switch (w[0]) {
            case "tap": tap(Float.parseFloat(a[0]), Float.parseFloat(a[1])); break;
            case "drag": drag(Float.parseFloat(a[0]), Float.parseFloat(a[1]), Float.parseFloat(a[2]), Float.parseFloat(a[3])); break;
            case "back": back(); break;
            case "wait": waitSeconds(Float.parseFloat(a[0])); break;
            case "press": press(w[1]); break;
            case "prefs": prefs(); break;
            case "quit": return false;
            case "": break;
            default: print("commands: tap X Y, drag X1 Y1 X2 Y2, back, wait SECONDS, press LABEL, prefs, quit");
        }
        return true;
    }

    private void print(String line) {
        shown.add(line);
        System.out.println(line);
    }

    /** Prints what changed since the last frame: log lines, the screen, a new dialog, started intents. */
    private void report() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        for (; logsSeen < logs.size(); logsSeen++) {
            ShadowLog.LogItem l = logs.get(logsSeen);
            if (l.tag.equals("LifecycleMonitor") || l.tag.equals("OverlayConfig")) continue; // Robolectric's own
            print("log " + "VDIWEA".charAt(l.type - 2) + "/" + l.tag + ": " + l.msg);
        }
        Screen now = screen();
        if (now != screen && now != null) print("screen " + now.getClass().getSimpleName());
        screen = now;
        Dialog latest = ShadowAlertDialog.getLatestDialog();
        if (latest != dialog && latest != null && latest.isShowing()) {
            StringBuilder s = new StringBuilder("dialog: " + shadowOf((AlertDialog) latest).getMessage());
            for (int which : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL}) {
                Button b = ((AlertDialog) latest).getButton(which);
                if (b != null && b.getVisibility() == View.VISIBLE) s.append(" [").append(b.getText()).append("]");
            }
            print(s.toString());
            dialog = latest;
        }
        Intent started;
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            print("intent: " + started.getAction() + (started.getData() != null ? " " + started.getDataString() : ""));
        }
    }
}
