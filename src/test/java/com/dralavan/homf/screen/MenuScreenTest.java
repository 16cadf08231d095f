/*
 * Launches the game, waits for the menu and then taps its buttons by screen pixel, checking the
 * effect of each. The sound toggle is checked through the stored event and the state of each
 * MediaPlayer. The credits and world select buttons must open their screens, and the back button
 * on each must return to the menu. The three link buttons must start view intents, and the back
 * key must raise the quit dialog. The players list is filled as the game creates players, so its
 * indexes follow creation order.
 */
package com.dralavan.homf.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;

import com.dralavan.homf.AndroidInAppBilling;
import com.dralavan.homf.device.Device;
import com.dralavan.homf.helpers.LogicHelper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class MenuScreenTest {
    @Test
    public void theMenuButtonsAndTheBackKey() {
        List<MediaPlayer> players = new ArrayList<>();
        // The listener must be set before the launch, or the player made during startup would be
        // missed and the indexes below would shift.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // Four seconds at 16 ms per frame is 250 frames, enough for the menu to be up.
        Device device = Device.launch(AndroidInAppBilling.class).waitSeconds(4);

        device.tap(56, 61); // sound off
        assertFalse(LogicHelper.getInstance().isEvent("soundenabled", true));
        // The player created at startup is released when sound goes off, so it ends in END.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
        // Turning sound back on creates a new player, which is why index 1 is checked.
        device.tap(56, 61); // on again: the menu music plays, looping
        assertTrue(LogicHelper.getInstance().isEvent("soundenabled"));
        assertTrue(players.get(1).isPlaying() && players.get(1).isLooping());

        // Each tap draws a frame after both down and up, so screen() already returns the new
        // screen.
        assertTrue(device.tap(1220, 669).screen() instanceof CreditsScreen);
        assertTrue(device.tap(73, 66).screen() instanceof MenuScreen);

        // The taps chain because tap returns the device, and every started intent is printed into
        // shown by the report after each frame.
        device.tap(1220, 61).tap(1220, 147).tap(1220, 234);
        assertTrue(device.shown.containsAll(List.of(
            "intent: android.intent.action.VIEW https://www.facebook.example/example.studio",
            "intent: android.intent.action.VIEW https://www.youtube.example/examplechannel",
            "intent: android.intent.action.VIEW https://twitter.example/examplestudio")));

        assertTrue(device.tap(640, 441).screen() instanceof WorldSelectScreen);
        assertTrue(device.tap(73, 66).screen() instanceof MenuScreen);

        // back() sends key down and key up, each followed by a frame, and press only clicks a
        // visible button whose label matches.
        device.back().press("No");
        assertTrue(device.shown.contains("dialog: Do you really want to quit? [Yes] [No]"));
        assertTrue(device.screen() instanceof MenuScreen);
        assertFalse(device.exited());
        device.back().press("Yes");
        assertTrue(device.exited());
        // every button found its click sound
        assertFalse(device.shown.stream().anyMatch(line -> line.startsWith("log E/SoundManager")));
    }
}
