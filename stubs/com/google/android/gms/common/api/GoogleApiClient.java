/*
 * Stand-in for Google Play services com.google.android.gms.common.api.GoogleApiClient (the legacy client).
 * connect() answers on the main thread: a client of a service that needs a Google user (Play Games) connects
 * when the setting GoogleSignInAccount.USER_PROPERTY (system property "stub.google.user") names one, and
 * fails with CANCELED (no resolution) when none is set; other clients (Google Sign-In) always connect.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GoogleApiClient {

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    private final Context context;
    private final Map<Api<?>, Object> apis;
    private final List<Scope> scopes;
    private final List<ConnectionCallbacks> connectionCallbacks;
    private final List<OnConnectionFailedListener> failedListeners;
    private boolean connected;
    private boolean connecting;
    /** Raised by each connect/disconnect, so an answer that a disconnect overtook is dropped. */
    private int attempt;

    private GoogleApiClient(Builder builder) {
        this.context = builder.context;
        this.apis = builder.apis;
        this.scopes = builder.scopes;
        this.connectionCallbacks = builder.connectionCallbacks;
        this.failedListeners = builder.failedListeners;
    }

    @SuppressWarnings("unchecked")
    public <O> O getApiOptions(Api<O> api) {
        return (O) apis.get(api);
    }

    public synchronized boolean isConnected() {
        return connected;
    }

    public synchronized void connect() {
        if (connected || connecting) {
            return;
        }
        connecting = true;
        attempt++;
        new Handler(Looper.getMainLooper()).post(new ConnectTask(this, attempt));
    }

    public synchronized void disconnect() {
        connected = false;
        connecting = false;
        attempt++;
    }

    void finishConnect(int forAttempt) {
        boolean needsUser = false;
        for (Api<?> api : apis.keySet()) {
            needsUser |= api.needsSignedInUser();
        }
        GoogleSignInAccount user = GoogleSignInAccount.fromSetting(null, false);
        boolean ok = !needsUser || user != null;
        synchronized (this) {
            if (forAttempt != attempt || !connecting) {
                return;
            }
            connecting = false;
            connected = ok;
        }
        Log.i("GoogleStandIn", "client " + apis.keySet().size() + " api(s) " + scopes + ": "
                + (ok ? "connected" + (needsUser ? " as " + user.getDisplayName() : "") : "cancelled (no Google user set)"));
        if (ok) {
            for (ConnectionCallbacks callbacks : new ArrayList<ConnectionCallbacks>(connectionCallbacks)) {
                callbacks.onConnected(null);
            }
        } else {
            for (OnConnectionFailedListener listener : new ArrayList<OnConnectionFailedListener>(failedListeners)) {
                listener.onConnectionFailed(new ConnectionResult(ConnectionResult.CANCELED));
            }
        }
    }

    private static final class ConnectTask implements Runnable {
        private final GoogleApiClient client;
        private final int attempt;

        ConnectTask(GoogleApiClient client, int attempt) {
            this.client = client;
            this.attempt = attempt;
        }

        @Override
        public void run() {
            client.finishConnect(attempt);
        }
    }

    public static final class Builder {
        private final Context context;
        private final Map<Api<?>, Object> apis = new LinkedHashMap<Api<?>, Object>();
        private final List<Scope> scopes = new ArrayList<Scope>();
        private final List<ConnectionCallbacks> connectionCallbacks = new ArrayList<ConnectionCallbacks>();
        private final List<OnConnectionFailedListener> failedListeners = new ArrayList<OnConnectionFailedListener>();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            connectionCallbacks.add(callbacks);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            failedListeners.add(listener);
            return this;
        }

        public Builder addApi(Api<?> api) {
            apis.put(api, null);
            return this;
        }

        public <O> Builder addApi(Api<O> api, O options) {
            apis.put(api, options);
            return this;
        }

        public Builder addScope(Scope scope) {
            scopes.add(scope);
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }
}
