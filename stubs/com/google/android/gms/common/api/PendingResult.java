// Stand-in for the Play Games client library's PendingResult. The service has already done the
// call; the result is posted to the main looper, never delivered inside the call, and only while
// the client is still connected as the player who made the call.
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

public class PendingResult<R extends Result> {

    private final GoogleApiClient client;
    private final String playerId;
    private final R result;

    /** Stand-in: made by the service for a call of this client. */
    public PendingResult(GoogleApiClient client, R result) {
        this.client = client;
        this.playerId = client.getPlayerId();
        this.result = result;
    }

    public void setResultCallback(final ResultCallback<? super R> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (playerId != null && playerId.equals(client.getPlayerId())) {
                    callback.onResult(result);
                }
            }
        });
    }
}
