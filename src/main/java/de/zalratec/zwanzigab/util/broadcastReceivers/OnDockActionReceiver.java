package de.zalratec.zwanzigab.util.broadcastReceivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import de.zalratec.zwanzigab.R;
import de.zalratec.zwanzigab.util.Preferences;
import de.zalratec.zwanzigab.util.service.MultiplayerReminderService;

import org.joda.time.DateTime;

/**
 * Starts the multiplayer reminder service at most once per minTime milliseconds. minTime comes
 * from remote config, backed by local defaults.
 */
public class OnDockActionReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        mFirebaseRemoteConfig.setDefaults(R.xml.remote_config_defaults);

        Preferences preferences = new Preferences(context);
        long minTime = mFirebaseRemoteConfig.getLong("MIN_TIME_PERIOD_BETWEEN_CHECK_OPEN_GAMES");

        // The next start happens once last + minTime is not after now; with minTime 3600000,
        // that is an hour after the last start. The stamp is written before the service starts.
        if((preferences.getLastReminderMultiplayerDate(minTime) + minTime <= new DateTime().getMillis())) {
            preferences.setLastReminderMultiplayerDate(new DateTime().getMillis());

            Intent service = new Intent(context, MultiplayerReminderService.class);
            context.startService(service);
        }
    }
}
