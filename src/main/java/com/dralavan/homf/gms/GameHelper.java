/*
 * Wraps one GoogleApiClient for Play Games sign-in. setup builds the client with this object as
 * both connection callbacks, onStart connects unless that was turned off, and onStop disconnects.
 * The client's onConnected and onConnectionFailed then either report to the listener or start a
 * resolution activity. The host activity must forward that activity's result to onActivityResult,
 * where RESULT_OK reconnects and anything else reports failure. setup must run before the other
 * calls, since they use apiClient without a null check.
 */
package com.dralavan.homf.gms;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

/**
 * Signs the player in to Google Play Games and tells its listener how it went. A failure that has
 * a resolution is resolved when the player asked to sign in, or on the first connect.
 */
public class GameHelper implements GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener {

	public interface GameHelperListener {
		void onSignInFailed();

		void onSignInSucceeded();
	}

	/**
	 * Bit flag tested against the clientsToUse mask in setup; a mask without this bit, such as 0,
	 * builds a client without the Games API.
	 */
	public static final int CLIENT_GAMES = 1;

	private static final String TAG = "GameHelper";
	/**
	 * onActivityResult ignores every other request code, so the host may forward all of its
	 * results here.
	 */
	private static final int RC_RESOLVE = 9001;

	private Activity activity;
	private final int requestedClients;
	private GameHelperListener listener;
	private GoogleApiClient apiClient;

	private boolean connectOnStart = true;
	private boolean debugLog;
	/**
	 * Stays true until the first connection callback, so an automatic connect may start a
	 * resolution only on its first failure.
	 */
	private boolean firstConnect = true;
	private boolean userInitiatedSignIn;
	/**
	 * Last failure reported by the client; connect clears it so an old resolution is never reused.
	 */
	private ConnectionResult connectionResult;

	public GameHelper(Activity activity, int clientsToUse) {
		this.activity = activity;
		this.requestedClients = clientsToUse;
	}

	public void setConnectOnStart(boolean connectOnStart) {
		this.connectOnStart = connectOnStart;
	}

	public void enableDebugLog(boolean enabled) {
		debugLog = enabled;
	}

	public void setup(GameHelperListener listener) {
		this.listener = listener;

		GoogleApiClient.Builder builder = new GoogleApiClient.Builder(activity, this, this);
		if ((requestedClients & CLIENT_GAMES) != 0) {
			builder.addApi(Games.API);
		}
		apiClient = builder.build();
		debugLog("setup: client built");
	}

	public GoogleApiClient getApiClient() {
		return apiClient;
	}

	public boolean isSignedIn() {
		return apiClient != null && apiClient.isConnected();
	}

	public void onStart(Activity activity) {
		this.activity = activity;
		debugLog("onStart");
		if (connectOnStart) {
			connect();
		}
	}

	public void onStop() {
		debugLog("onStop: disconnecting");
		apiClient.disconnect();
	}

	public void beginUserInitiatedSignIn() {
		if (isSignedIn()) {
			debugLog("beginUserInitiatedSignIn: already signed in");
			return;
		}
		userInitiatedSignIn = true;
		// A known resolvable failure is resolved at once; otherwise connect, unless a connect is
		// already under way.
		if (connectionResult != null && connectionResult.hasResolution()) {
			resolveConnectionResult();
		}
		else if (!apiClient.isConnecting()) {
			connect();
		}
	}

	public void onActivityResult(int requestCode, int responseCode, Intent intent) {
		if (requestCode != RC_RESOLVE) {
			return;
		}
		debugLog("onActivityResult: resolution ended with " + responseCode);
		if (responseCode == Activity.RESULT_OK) {
			connect();
		}
		else {
			notifyFailed();
		}
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		debugLog("onConnected: signed in");
		userInitiatedSignIn = false;
		firstConnect = false;
		listener.onSignInSucceeded();
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		debugLog("onConnectionFailed: error " + result.getErrorCode());
		connectionResult = result;
		// Example: on launch a failure with a resolution resolves because firstConnect is true;
		// the same failure after a later onStart reports failure unless the player asked to sign
		// in.
		boolean resolve = result.hasResolution() && (userInitiatedSignIn || firstConnect);
		firstConnect = false;
		if (resolve) {
			resolveConnectionResult();
		}
		else {
			notifyFailed();
		}
	}

	private void connect() {
		debugLog("connecting");
		connectionResult = null;
		apiClient.connect();
	}

	private void resolveConnectionResult() {
		debugLog("starting the resolution");
		try {
			connectionResult.startResolutionForResult(activity, RC_RESOLVE);
		}
		catch (IntentSender.SendIntentException e) {
			// A new failure comes back through onConnectionFailed, which resolves again only while
			// userInitiatedSignIn is still set.
			debugLog("resolution could not start, connecting again");
			connect();
		}
	}

	private void notifyFailed() {
		debugLog("sign-in failed");
		// Clearing the flag keeps a later automatic failure from opening a resolution.
		userInitiatedSignIn = false;
		listener.onSignInFailed();
	}

	private void debugLog(String message) {
		if (debugLog) {
			Log.d(TAG, message);
		}
	}
}
