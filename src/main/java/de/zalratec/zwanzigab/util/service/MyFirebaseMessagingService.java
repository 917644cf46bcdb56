/*
 * Turns incoming Firebase Cloud Messaging data messages into notifications that open a screen when
 * tapped. onMessageReceived reads the title, message, icon resource id and target from the data
 * map, choosing the German texts when the device language is German. It then passes them through
 * handleNow to sendNotification. sendNotification decides whether to show the notification and
 * which screen a tap opens, and the tag constants are the target values it recognises.
 */
package de.zalratec.zwanzigab.util.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import de.zalratec.zwanzigab.R;
import de.zalratec.zwanzigab.util.Preferences;
import de.zalratec.zwanzigab.view.screen.Start;
import de.zalratec.zwanzigab.view.screen.premium.PremiumActivation;
import de.zalratec.zwanzigab.view.updateNotes.UpdateBavarianCardDeck;
import de.zalratec.zwanzigab.view.updateNotes.UpdateMultiplayerAndAchievements;

import java.util.Locale;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Data key naming the target screen, also used as the extra name on the start screen intent,
     * including by MultiplayerReminderService.
     */
    public static final String GO_TO_ACTIVITY = "GoToActivity";
    public static final String TAG_PREMIUM_FUNCTION = "PremiumFunction";
    public static final String TAG_BAV_CARD_DECK = "BavCardDeck";
    public static final String TAG_MULTIPLAYER = "Multiplayer";
    /**
     * Sent as the target by MultiplayerReminderService; it matches no branch here, so such a
     * message opens the start screen carrying the extra.
     */
    public static final String TAG_START_MULTIPLAYER = "StartMultiplayer";
    private static final String TAG = "MyFirebaseMsgService";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From FIREBASE: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
            String title = remoteMessage.getData().get("title");
            String message = remoteMessage.getData().get("message");
            String drawableId = remoteMessage.getData().get("drawableId");
            String goToActivity = remoteMessage.getData().get(GO_TO_ACTIVITY);

            // The German texts come from their own keys; a message that lacks them gives a null
            // title and message on German devices, since Map.get returns null for absent keys.
            if (Locale.getDefault().getLanguage().equals("de")) {
                title = remoteMessage.getData().get("titleGerman");
                message = remoteMessage.getData().get("messageGerman");
            }

            // The launcher icon stays when drawableId is missing or not a number, because
            // Integer.valueOf then throws and the catch only prints it; for example "abc" keeps
            // the default.
            int drawableResId = R.mipmap.ic_launcher;

            try {
                drawableResId = Integer.valueOf(drawableId);
            } catch (Exception e) {
                e.printStackTrace();
            }

            handleNow(title, message, drawableResId, goToActivity);
        }
    }

    private void handleNow(String title, final String message, final int drawableId, final String goToActivity) {
        Log.d(TAG, "Short lived task is done.");

        sendNotification(title, message, drawableId, goToActivity);
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     */
    private void sendNotification(String title, final String message, final int drawableId, final String goToActivity) {

        Preferences preferences = new Preferences(this);

        boolean showNotification = true;

        // A premium promotion is dropped for users who already have premium, and every other
        // message is shown.
        if (TAG_PREMIUM_FUNCTION.equals(goToActivity) && preferences.isPremiumActivated()) {
            showNotification = false;
        }

        if (showNotification) {
            Intent intent = new Intent(this, Start.class);

            // The target extra goes on the start screen intent, but for the three matched tags
            // that intent is replaced by a new one without the extra, so only other targets reach
            // the start screen with it.
            if (goToActivity != null) {
                intent.putExtra(GO_TO_ACTIVITY, goToActivity);

                if (goToActivity.equals(TAG_MULTIPLAYER)) {
                    intent = new Intent(this, UpdateMultiplayerAndAchievements.class);
                } else if (goToActivity.equals(TAG_BAV_CARD_DECK)) {
                    intent = new Intent(this, UpdateBavarianCardDeck.class);
                } else if (goToActivity.equals(TAG_PREMIUM_FUNCTION)) {
                    intent = new Intent(this, PremiumActivation.class);
                    intent.putExtra("featureIntent", "overview");
                }
            }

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

            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            // With fixed id 0, each new message replaces the previous notification from this
            // service that is still shown.
            notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
        }
    }
}
