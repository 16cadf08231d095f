// Stand-in for Google Play services' GoogleApiClient: the phone has an account, so connect() signs in.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {

    /** Set by tests only: the next connect fails with this result, once. */
    public static ConnectionResult nextConnectFailure;

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static class Builder {
        private final ConnectionCallbacks callbacks;
        private final OnConnectionFailedListener failedListener;
        private final List<Api> apis = new ArrayList<>();

        public Builder(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
            this.callbacks = callbacks;
            this.failedListener = failedListener;
        }

        public Builder addApi(Api api) {
            apis.add(api);
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(callbacks, failedListener, apis);
        }
    }

    private static final String TAG = "GoogleApiClient";

    private final ConnectionCallbacks callbacks;
    private final OnConnectionFailedListener failedListener;
    private final List<Api> apis;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean connecting;
    private boolean connected;

    private GoogleApiClient(ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener, List<Api> apis) {
        this.callbacks = callbacks;
        this.failedListener = failedListener;
        this.apis = apis;
    }

    /**
     * Never contacts Play services: one message posted to the main looper signs in, or fails with
     * the result set beforehand in nextConnectFailure, which is read and cleared here so it
     * affects this connect only.
     */
    public void connect() {
        if (connected || connecting) {
            return;
        }
        connecting = true;
        final ConnectionResult failure = nextConnectFailure;
        nextConnectFailure = null;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!connecting) {
                    return;
                }
                connecting = false;
                if (failure != null) {
                    Log.i(TAG, "sign-in to " + apis + " failed: error " + failure.getErrorCode());
                    failedListener.onConnectionFailed(failure);
                } else {
                    connected = true;
                    Log.i(TAG, "signed in to " + apis);
                    callbacks.onConnected(null);
                }
            }
        });
    }

    public void disconnect() {
        connecting = false;
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean isConnecting() {
        return connecting;
    }
}
