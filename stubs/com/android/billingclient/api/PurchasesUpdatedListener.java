// Stand-in for the Play Billing Library's PurchasesUpdatedListener: the library is not served by
// the package registry and billing needs the Play Store app.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {

    /** purchases may be null, as it is when a flow is cancelled. */
    void onPurchasesUpdated(int responseCode, List<Purchase> purchases);
}
