// Stand-in for the Play Billing Library's Purchase: the library is not served by the package
// registry and billing needs the Play Store app. The stand-in BillingClient never returns one; this
// only reads the purchase JSON it is given.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class Purchase {
    private final String originalJson;
    private final JSONObject parsed;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        this.originalJson = jsonPurchaseInfo;
        // The signature is dropped here; the library keeps it for getSignature().
        this.parsed = new JSONObject(jsonPurchaseInfo);
    }

    public String getPurchaseToken() {
        return parsed.optString("purchaseToken");
    }

    public long getPurchaseTime() {
        return parsed.optLong("purchaseTime");
    }

    public boolean isAutoRenewing() {
        return parsed.optBoolean("autoRenewing");
    }

    @Override
    public String toString() {
        return "Purchase. Json: " + originalJson;
    }

    /** The answer of BillingClient.queryPurchases. */
    public static class PurchasesResult {
        private final int responseCode;
        private final List<Purchase> purchasesList;

        PurchasesResult(int responseCode, List<Purchase> purchasesList) {
            this.responseCode = responseCode;
            this.purchasesList = purchasesList;
        }

        public int getResponseCode() {
            return responseCode;
        }

        /** The purchases found, or null on an error response. */
        public List<Purchase> getPurchasesList() {
            return purchasesList;
        }
    }
}
