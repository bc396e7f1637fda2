// Stand-in for the Play Billing Library's BillingClient: the library is not served by the package
// registry and billing needs the Play Store app. It answers as for an unpaid user: setup succeeds,
// no purchase is found, and every purchase flow ends as cancelled. Nothing here records a purchase.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.Collections;

public class BillingClient {

    /** The response codes this stand-in answers with. */
    public interface BillingResponse {
        int OK = 0;
        int USER_CANCELED = 1;
        int DEVELOPER_ERROR = 5;
    }

    private final PurchasesUpdatedListener listener;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        // The context is ignored here; the library's build() throws IllegalArgumentException when
        // it is null.
        return new Builder();
    }

    /** Setup always succeeds: the listener hears BillingResponse.OK at once. */
    public void startConnection(BillingClientStateListener stateListener) {
        stateListener.onBillingSetupFinished(BillingResponse.OK);
    }

    /** Response OK with an empty list: no purchase is ever found. */
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        if (skuType == null || skuType.isEmpty()) {
            return new Purchase.PurchasesResult(BillingResponse.DEVELOPER_ERROR, null);
        }
        return new Purchase.PurchasesResult(BillingResponse.OK, Collections.<Purchase>emptyList());
    }

    /**
     * The flow ends as cancelled by the user: the listener hears USER_CANCELED with no purchases,
     * and USER_CANCELED is returned.
     */
    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        listener.onPurchasesUpdated(BillingResponse.USER_CANCELED, null);
        return BillingResponse.USER_CANCELED;
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /** Throws IllegalArgumentException when no listener was set. */
        public BillingClient build() {
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            return new BillingClient(listener);
        }
    }
}
