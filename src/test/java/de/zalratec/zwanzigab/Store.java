/*
 * Registers a billing service object for the store's bind intent with Robolectric, so the app's
 * later bindService with that action and package connects to it. install() must run before the app
 * binds; the tests call it during setup.
 */
package de.zalratec.zwanzigab;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.android.vending.billing.StoreBillingService;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * Hands the store's billing service stand-in (stubs/com/android/vending/billing) to the app where
 * it binds com.android.vending.billing.InAppBillingService.BIND, through Robolectric's
 * bind-service hook, as the store app would. The store owns nothing after install();
 * StoreBillingService.markOwned(sku) then marks a product owned for the test that calls it.
 */
public class Store {

    public static void install() {
        Application application = RuntimeEnvironment.getApplication();
        // Robolectric hands the service only to a bind whose intent matches this one, so the
        // action and package must be the ones the app sends.
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND")
                .setPackage("com.android.vending");
        // Each call creates a new service object tied to the application.
        Shadows.shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService"),
                new StoreBillingService(application));
    }
}
