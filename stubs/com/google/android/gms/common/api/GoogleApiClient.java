// Stand-in for the Play Games client library's GoogleApiClient. connect() asks the stand-in service
// (com.google.android.gms.games.PlayGamesService) who is signed in, later on the main looper: it
// then connects as that player and calls onConnected(null), or, with nobody signed in, calls
// onConnectionFailed with a resolvable ConnectionResult (SIGN_IN_REQUIRED, whose resolution is the
// sign-in screen). The client keeps its player until disconnect().
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.games.PlayGamesService;
import com.google.android.gms.games.multiplayer.turnbased.OnTurnBasedMatchUpdateReceivedListener;

import java.util.ArrayList;

public class GoogleApiClient {

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static final class Builder {
        private final Context context;
        private final ArrayList<ConnectionCallbacks> connectionCallbacks = new ArrayList<>();
        private final ArrayList<OnConnectionFailedListener> failedListeners = new ArrayList<>();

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

        /** Only the Play Games API exists here. */
        public Builder addApi(Object api) {
            return this;
        }

        public Builder addScope(Scope scope) {
            // Scopes are ignored here.
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }

    private final Context context;
    private final ArrayList<ConnectionCallbacks> connectionCallbacks;
    private final ArrayList<OnConnectionFailedListener> failedListeners;
    // The running connect() attempt; null when none runs.
    private Object attempt;
    private String playerId;
    private OnTurnBasedMatchUpdateReceivedListener matchUpdateListener;

    private GoogleApiClient(Builder builder) {
        context = builder.context;
        connectionCallbacks = builder.connectionCallbacks;
        failedListeners = builder.failedListeners;
    }

    public void connect() {
        if (playerId != null || attempt != null) {
            return;
        }
        final Object thisAttempt = new Object();
        attempt = thisAttempt;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (attempt != thisAttempt) {
                    return;
                }
                attempt = null;
                // The player comes from the device setting, not an account, and
                // onConnectionSuspended is never called here, unlike the SDK, whose connection can
                // drop.
                playerId = PlayGamesService.signedInPlayerId(context);
                if (playerId != null) {
                    for (ConnectionCallbacks callbacks : connectionCallbacks) {
                        callbacks.onConnected(null);
                    }
                } else {
                    ConnectionResult result = new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED,
                            PlayGamesService.signInResolution(context));
                    for (OnConnectionFailedListener listener : failedListeners) {
                        listener.onConnectionFailed(result);
                    }
                }
            }
        });
    }

    public void disconnect() {
        attempt = null;
        playerId = null;
        matchUpdateListener = null;
    }

    public boolean isConnected() {
        return playerId != null;
    }

    public Context getContext() {
        return context;
    }

    /** Stand-in: the player this client is connected as; null while not connected. */
    public String getPlayerId() {
        return playerId;
    }

    /** Stand-in: the match-update listener registered through this client until disconnect(). */
    public OnTurnBasedMatchUpdateReceivedListener getMatchUpdateListener() {
        return matchUpdateListener;
    }

    public void setMatchUpdateListener(OnTurnBasedMatchUpdateReceivedListener listener) {
        matchUpdateListener = listener;
    }
}
