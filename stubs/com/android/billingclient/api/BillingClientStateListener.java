// Stand-in for the Play Billing Library's BillingClientStateListener: the library is not served by
// the package registry and billing needs the Play Store app.
package com.android.billingclient.api;

public interface BillingClientStateListener {

    void onBillingSetupFinished(int responseCode);

    void onBillingServiceDisconnected();
}
