/*
 * Background service that counts turn-based matches waiting for the user and posts one reminder
 * notification. It builds a Play Games client when created and connects it on a start unless it is
 * already connected. Once connected, it requests matches in four turn states, and the loaded
 * result decides whether a notification appears. The service is not bindable and not sticky, and
 * every load result ends it, which disconnects the client.
 */
package de.zalratec.zwanzigab.util.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.multiplayer.InvitationBuffer;
import com.google.android.gms.games.multiplayer.turnbased.LoadMatchesResponse;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatchBuffer;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMultiplayer;

import de.zalratec.zwanzigab.R;
import de.zalratec.zwanzigab.util.Preferences;
import de.zalratec.zwanzigab.view.screen.Start;
import de.zalratec.zwanzigab.view.screen.multiplayer.MultiplayerStart;

/**
 * Connects to Play Games, loads turn-based matches and notifies when games wait for the user. The
 * order is connect, onConnected, updateMatchResults, onResult, then sendNotification where games
 * wait; onResult then stops the service, which disconnects.
 */
public class MultiplayerReminderService extends Service
        implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, ResultCallback<TurnBasedMultiplayer.LoadMatchesResult> {

    protected static final int RC_SIGN_IN = 9001;

    protected GoogleApiClient mGoogleApiClient;

    protected boolean mSignInClicked = false;

    protected boolean mAutoStartSignInFlow = true;

    protected boolean mResolvingConnectionFailure = false;

    Preferences preferences;

    @Override
    public void onCreate() {
        Log.d("ZWANZIG_AB", "service started");

        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(Games.API).addScope(Games.SCOPE_GAMES)
                .build();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A start that arrives while the client is already connected triggers no new load, because
        // loading only begins in onConnected.
        if(mGoogleApiClient == null || !mGoogleApiClient.isConnected()){
            mGoogleApiClient.connect();
        }

        // If the system kills the process, the service is not recreated until something starts it
        // again.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null prevents binding, so the service runs only as a started service.
        return null;
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        updateMatchResults();
    }

    @Override
    public void onDestroy() {
        // Runs after stopSelf in onResult or sendNotification, so the client is released whichever
        // path ended the load.
        mGoogleApiClient.disconnect();
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    public void onConnectionSuspended(int i) {
        Log.d("ZWANZIG_AB", "onConnectionSuspended() called. Trying to reconnect.");
        // Reconnecting leads to onConnected again and therefore to another load of matches.
        mGoogleApiClient.connect();
    }

    @Override
    public void onResult(@NonNull TurnBasedMultiplayer.LoadMatchesResult res) {
        try {
            LoadMatchesResponse response = res.getMatches();

            // Open games are the ones where it's the user's turn plus pending invitations.
            TurnBasedMatchBuffer myTurnMatches = response.getMyTurnMatches();
            response.getTheirTurnMatches();
            response.getCompletedMatches();
            InvitationBuffer invitations = response.getInvitations();

            // The counts must be read before release, which frees the buffers behind the response.
            // Their-turn and completed matches are not counted. For example, 2 my-turn matches and
            // 1 invitation give 3 open games.
            int openGames = myTurnMatches.getCount() + invitations.getCount();
            response.release();

            // Both strings take the count as text: with 3 the plural string stays, with exactly 1
            // the singular string replaces it, and with 0 nothing is posted.
            String message = String.format(getString(R.string.x_open_games_are_waiting), String.valueOf(openGames));

            if (openGames == 1) {
                message = String.format(getString(R.string.x_singular_game_waiting_for_you), String.valueOf(openGames));
            }

            if (openGames > 0) {
                sendNotification(getString(R.string.app_name), message, R.mipmap.ic_multiplayer, "StartMultiplayer");
            }

        } catch (Exception e) {
            // Any failure while reading the response or posting the notification is only logged,
            // and the service still stops below.
            Log.d("ZWANZIG_AB", "Loading the open games failed", e);
        }
        // Stopped with or without a notification, so the next start loads again.
        stopSelf();
    }

    /**
     * Refreshes the list of current matches for the signed-in player. (match instances for both
     * playing and waiting matches)
     */
    private void updateMatchResults() {
        // When the client is not connected nothing is requested, so onResult and its stopSelf do
        // not run for this attempt.
        boolean isConnected = mGoogleApiClient != null && mGoogleApiClient.isConnected();
        if (isConnected) {
            // The four statuses fill the response's invitation, my-turn, their-turn and completed
            // buckets, and the result comes back to onResult.
            Games.TurnBasedMultiplayer.loadMatchesByStatus(mGoogleApiClient,
                    new int[]{TurnBasedMatch.MATCH_TURN_STATUS_INVITED,
                            TurnBasedMatch.MATCH_TURN_STATUS_MY_TURN,
                            TurnBasedMatch.MATCH_TURN_STATUS_THEIR_TURN,
                            TurnBasedMatch.MATCH_TURN_STATUS_COMPLETE}).setResultCallback(this);
        }
    }

    /**
     * Shows a notification that opens the start screen, then stops the service.
     */
    private void sendNotification(String title, String message, int drawableId, String goToActivity) {
        Intent intent = new Intent(this, Start.class);

        if (goToActivity != null) {
            // The value "StartMultiplayer" passed by onResult equals TAG_START_MULTIPLAYER in
            // MyFirebaseMessagingService.
            intent.putExtra(MyFirebaseMessagingService.GO_TO_ACTIVITY, goToActivity);
        }

        // Removes activities above an existing Start screen in the task instead of stacking
        // another copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_notification_icon)
                .setContentTitle(title)
                .setContentText(message)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), drawableId))
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // With a fixed id, a newer reminder replaces an earlier one that is still shown instead of
        // adding another.
        notificationManager.notify(MultiplayerStart.NOTIFICATION_ID_MY_TURN, notificationBuilder.build());

        MultiplayerReminderService.this.stopSelf();
    }
}
