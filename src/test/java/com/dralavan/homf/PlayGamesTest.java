/*
 * Checks Play Games from the menu. Signed in, the achievements button opens the Play Games
 * achievements view and a finished first level unlocks its achievement there. A forced connection
 * failure that the player cancels instead logs the failure and answers the button with a dialog.
 * In that case the unlock is only logged locally. The @After hook clears the forced failure and
 * the static unlocked set.
 */
package com.dralavan.homf;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;

import com.dralavan.homf.device.Device;
import com.dralavan.homf.helpers.LogicHelper;
import com.dralavan.homf.utils.AchievementsHelper;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlayGamesTest {

    /** The menu's achievements button, stage (1184, 98) ~80x80, in screen pixels. */
    private static final int ACHIEVEMENTS_X = 1224, ACHIEVEMENTS_Y = 582;

    @After
    public void reset() {
        GoogleApiClient.nextConnectFailure = null;
        Games.Achievements.unlocked.clear();
    }

    /** What GameScreen checks when world 1's level 1 is finished (FinishLevelGroup saved its key). */
    private static void finishFirstLevel() {
        LogicHelper.getInstance().setEvent("is_finished_level_0_1", true);
        AchievementsHelper.getInstance().checkCompleteLevels();
        AchievementsHelper.getInstance().checkCompleteFirstLevel(1, 1);
    }

    @Test
    public void signedInTheAchievementsReachPlayGames() {
        Device d = Device.launch(AndroidInAppBilling.class).waitSeconds(4);
        d.tap(ACHIEVEMENTS_X, ACHIEVEMENTS_Y);
        assertTrue(d.shown.contains("intent: com.google.android.gms.games.VIEW_ACHIEVEMENTS"));

        finishFirstLevel();
        assertTrue(Games.Achievements.unlocked.contains(AchievementsHelper.ACH_COMPLETE_FIRST_LEVEL));
    }

    @Test
    public void failedSignInIsToldAndKeepsAchievementsLocal() {
        // The PendingIntent gives the failure a resolution, so the launch starts an intent sender
        // for result; the next lines answer it as canceled, using its recorded request code.
        GoogleApiClient.nextConnectFailure = new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED, PendingIntent.getActivity(
                RuntimeEnvironment.getApplication(), 0, new Intent("sign-in"), PendingIntent.FLAG_IMMUTABLE));
        Device d = Device.launch(AndroidInAppBilling.class).waitSeconds(4);
        // the player leaves the sign-in screen
        shadowOf(d.activity).callOnActivityResult(shadowOf(d.activity).getLastIntentSenderRequest().requestCode,
                Activity.RESULT_CANCELED, null);
        assertTrue(d.frame().shown.contains("log I/GPGS: : LOG FAILED!!!"));
        // After the canceled resolution, the game's GPGS handler must report that it is not signed
        // in.
        assertFalse(PandaGame.getInstance().getGpgsHandler().getSignedInGPGS());

        d.tap(ACHIEVEMENTS_X, ACHIEVEMENTS_Y);
        assertTrue(d.shown.contains("dialog: Please, connect to Google Play Games. [Ok]"));
        finishFirstLevel();
        assertTrue(d.frame().shown.contains("log I/ACH: unlock achievement = " + AchievementsHelper.ACH_COMPLETE_FIRST_LEVEL));
        // Empty because, while signed out, the unlock reaches only the log.
        assertTrue(Games.Achievements.unlocked.isEmpty());
    }
}
