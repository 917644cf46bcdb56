/*
 * A promotion push must post a notification that opens PremiumActivation with OVERVIEW. Once
 * premium is bought, the same push must post nothing. The test pushes once and checks the
 * notification's text and the activity its PendingIntent starts. It then marks the premium product
 * owned, activates premium through that screen and pushes again. push() puts the message into
 * extras of a service start intent and runs the service directly through Robolectric.
 */
package de.zalratec.zwanzigab.util.service;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.android.vending.billing.StoreBillingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;

import de.zalratec.zwanzigab.R;
import de.zalratec.zwanzigab.Store;
import de.zalratec.zwanzigab.util.Preferences;
import de.zalratec.zwanzigab.view.screen.premium.PremiumActivation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A push message becomes a notification that opens the screen it names; a premium promotion is
 * not shown once premium is bought.
 */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

    /**
     * The product id marked owned in the store; it must equal the id PremiumActivation buys.
     */
    private static final String PREMIUM_SKU = "ew8fzsdfzj2342kj3452jlxdke";

    @Test
    public void premiumPromotionNotifiesUntilPremiumIsBought() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        ShadowNotificationManager notifications = shadowOf(manager);
        Store.install();
        push(app);
        // The test expects the promotion under notification id 0.
        Notification notification = notifications.getNotification(0);
        assertEquals("Premium", shadowOf(notification).getContentTitle());
        assertEquals("All levels", shadowOf(notification).getContentText());

        // Sending the PendingIntent records the started activity on the application's shadow.
        notification.contentIntent.send();
        Intent premium = shadowOf(app).getNextStartedActivity();
        assertEquals(PremiumActivation.class.getName(), premium.getComponent().getClassName());
        assertEquals(PremiumActivation.OVERVIEW, premium.getStringExtra(PremiumActivation.FEATURE_INTENT_ID));
        // Opening it takes it away (auto-cancel), as the system does.
        assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        // Cleared by hand, so the final null check at id 0 reflects only the second push.
        manager.cancel(0);

        // Owned before the screen is built, so the activation finds the purchase.
        StoreBillingService.markOwned(PREMIUM_SKU);
        // Built from the notification's intent, so it carries FEATURE_INTENT_ID.
        PremiumActivation activation = Robolectric.buildActivity(PremiumActivation.class, premium).setup().get();
        ShadowLooper.idleMainLooper();
        activation.findViewById(R.id.activate_premium_button).performClick();
        // Read directly after the click with no idle, so activation must finish within the click.
        assertTrue(new Preferences(app).isPremiumActivated());
        push(app);
        assertNull(notifications.getNotification(0));
    }

    private static void push(Application app) {
        // The extras carry sender, title, text and the target key that MyFirebaseMessagingService
        // reads.
        Intent message = new Intent(app, MyFirebaseMessagingService.class)
                .putExtra("from", "promotions")
                .putExtra("title", "Premium")
                .putExtra("message", "All levels")
                .putExtra(MyFirebaseMessagingService.GO_TO_ACTIVITY, MyFirebaseMessagingService.TAG_PREMIUM_FUNCTION);
        // Each push creates a new service instance and runs onStartCommand once.
        Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 1);
    }
}
