// Stand-in for the Play Store's in-app billing AIDL interface
// com.android.vending.billing.IInAppBillingService (not served here), written as the AIDL compiler
// would write it, but in-process only: Stub.asInterface hands back the local binder itself. Only
// the member this project's callers use (PremiumActivation, UpdateBavarianCardDeck).
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IInAppBillingService extends IInterface {

    /**
     * Answers "RESPONSE_CODE" (int) and, unless the product is owned already (7), "BUY_INTENT"
     * (a PendingIntent of the store's buy screen).
     */
    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload)
            throws RemoteException;

    abstract class Stub extends Binder implements IInAppBillingService {

        private static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * null for a binder that is not a local billing service.
         */
        public static IInAppBillingService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // A binder that is not local gives null here, unlike the AIDL-generated Stub, which
            // wraps it in a Proxy.
            return (IInAppBillingService) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
