/*
 * Exercises GameHelper's sign-in handling against a GoogleApiClient whose static
 * nextConnectFailure decides how the next connect ends. setUp clears that failure, builds a fresh
 * activity and helper, and records listener callbacks in calls. start runs onStart and then idles
 * the main looper so that queued connection callbacks run. The tests compare the callback order
 * and check whether the helper started a resolution intent sender, read back from the shadow
 * activity.
 */
package com.dralavan.homf.gms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameHelperTest {

    private Activity activity;
    private GameHelper helper;
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        // It is static, so it is reset before each test; otherwise a failure set by one test would
        // carry over to the next.
        GoogleApiClient.nextConnectFailure = null;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        helper = new GameHelper(activity, 1);
        helper.setup(new GameHelper.GameHelperListener() {
            @Override
            public void onSignInFailed() {
                calls.add("failed");
            }

            @Override
            public void onSignInSucceeded() {
                calls.add("succeeded");
            }
        });
    }

    private void start() {
        helper.onStart(activity);
        // Connection callbacks are posted to the main looper, and idling it runs them before the
        // assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ConnectionResult failureWithResolution() {
        // Android 12 and later reject a PendingIntent created without a mutability flag.
        PendingIntent resolution = PendingIntent.getActivity(activity, 0, new Intent("sign-in"), PendingIntent.FLAG_IMMUTABLE);
        // SIGN_IN_REQUIRED with a PendingIntent is a failure the helper can resolve by starting
        // that intent sender.
        return new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED, resolution);
    }

    /**
     * Null when no intent sender has been started on the activity.
     */
    private ShadowActivity.IntentSenderRequest lastResolution() {
        return shadowOf(activity).getLastIntentSenderRequest();
    }

    @Test
    public void firstFailureWithResolutionIsResolvedThenSignsIn() {
        GoogleApiClient.nextConnectFailure = failureWithResolution();
        start();
        assertNotNull(lastResolution());
        // While the resolution is pending, neither listener callback has fired.
        assertTrue(calls.isEmpty());

        // Replies with the request code the helper itself used, so the helper recognises the
        // result as its resolution.
        helper.onActivityResult(lastResolution().requestCode, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("succeeded"), calls);
        assertTrue(helper.isSignedIn());
    }

    @Test
    public void laterFailureIsNotResolvedUntilTheUserAsks() {
        start();
        helper.onStop();
        // The first start succeeds; after onStop, the next connect is set to fail with a
        // resolution.
        GoogleApiClient.nextConnectFailure = failureWithResolution();
        start();
        // This second, automatic attempt reports failure without starting the resolution.
        assertNull(lastResolution());
        assertEquals(Arrays.asList("succeeded", "failed"), calls);

        // A user-initiated sign-in does start a resolution.
        helper.beginUserInitiatedSignIn();
        assertNotNull(lastResolution());
    }

    @Test
    public void failureWithoutResolutionFails() {
        // NETWORK_ERROR with no PendingIntent leaves nothing to resolve, so the listener hears the
        // failure directly.
        GoogleApiClient.nextConnectFailure = new ConnectionResult(ConnectionResult.NETWORK_ERROR, null);
        start();
        assertNull(lastResolution());
        assertEquals(Arrays.asList("failed"), calls);
        assertFalse(helper.isSignedIn());
    }
}
