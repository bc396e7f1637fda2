/*
 * Connects to the Play Billing client on construction and checks the user's subscriptions once
 * setup finishes. The result is mirrored into the static HomeActivity.isPremium flag, with an
 * encrypted purchase token kept in preferences. New purchases arrive through onPurchasesUpdated,
 * which sets the flag and stores encrypted copies of the purchase list and token.
 * showUpgradeDialog leads to launchPurchaseFlow, which casts the context to Activity. Each
 * construction also replaces the shared static PremiumRewardListener.
 */
package com.ixvator.away;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.Calendar;
import java.util.List;

public class BillingManager implements PurchasesUpdatedListener {

    private BillingClient billingClient;

    private Context context;

    public static PremiumRewardListener sharedStore;

    public BillingManager(Context context) {

        this.context = context;

        sharedStore = new PremiumRewardListener(context);

        billingClient = BillingClient.newBuilder(context).setListener(this).build();

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int i) {

                // Premium status here depends only on this query of "subs" purchases: a non-zero
                // code, a null list or an empty list all revoke, and otherwise one purchase
                // decides.
                Purchase.PurchasesResult subRes = billingClient.queryPurchases("subs");

                if (subRes.getResponseCode() != 0 || subRes.getPurchasesList() == null) {
                    revokePremium();
                } else if (subRes.getPurchasesList().size() > 0) {
                    // The last element of the list is taken as the subscription that decides the
                    // status.
                    Purchase subscription = subRes.getPurchasesList().get(subRes.getPurchasesList().size() - 1);

                    // An auto-renewing subscription activates premium directly. One that no longer
                    // renews stays active until isDayRolledOver reports that its day of month has
                    // been passed in a later month.
                    if (!subscription.isAutoRenewing()) {
                        if (isDayRolledOver(subscription.getPurchaseTime())) {
                            revokePremium();
                        } else activatePremium(subscription.getPurchaseToken());
                    }

                    else activatePremium(subscription.getPurchaseToken());
                }

                else {
                    revokePremium();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    /**
     * Sets the static flag and appends the premium label to the home toolbar title, but only if
     * that toolbar already exists. It then stores the token encrypted.
     */
    private void activatePremium(String token) {
        HomeActivity.isPremium = true;
        if (HomeActivity.toolbar != null) {
            HomeActivity.toolbar
                    .setTitle(context.getString(R.string.app_name) + " " + context
                            .getString(R.string.str_premium));
        }

        storeOrderId(token);
    }

    /**
     * Public so other code can drop premium; it clears both the flag and the stored token.
     */
    public void revokePremium() {
        HomeActivity.isPremium = false;
        clearOrderId();
    }

    private void storeOrderId(String token) {

        // crypt returns null on any failure; then nothing is written and any earlier stored token
        // stays as it was.
        String tokenEncrypted = PaymentCrypto.crypt(token, PaymentCrypto.MODE_ENCRYPT);

        if (tokenEncrypted != null)
            PreferenceHelper.putString(context, "order_id", tokenEncrypted);
    }

    private void clearOrderId() {
        PreferenceHelper.remove(context, "order_id");
    }

    @Override
    public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {

        // Only response code 0 with a non-empty list counts as a purchase; any other callback
        // leaves flag and preferences untouched.
        if (responseCode == 0 && purchases != null && purchases.size() > 0) {

            HomeActivity.isPremium = true;

            // The "isTrail" preference is set to false once a purchase succeeds.
            PreferenceHelper.putBoolean(context, "isTrail", false);

            // The whole list's toString text is what gets encrypted and stored under
            // "subscribed_key".
            String purchasesEncoded = PaymentCrypto.crypt(purchases.toString(), PaymentCrypto.MODE_ENCRYPT);

            if (purchasesEncoded != null)
                PreferenceHelper.putString(context, "subscribed_key", purchasesEncoded);

            storeOrderId(purchases.get(purchases.size() - 1).getPurchaseToken());
        }
    }

    public void showUpgradeDialog() {
        CustomDialogBuilder builder = new CustomDialogBuilder(context);

        builder.setTitle(context.getString(R.string.str_upgrade_premium));
        builder.setIconResId(R.drawable.crown);
        builder.setIconColor(R.color.premium);
        builder.setMessage(context.getString(R.string.str_premium_desc));

        // buildDialog returns a builder with title, icon and message already applied; the buttons
        // are added here before show.
        AlertDialog.Builder alertBuilder = builder.buildDialog();
        alertBuilder.setNegativeButton(context.getString(R.string.str_not_now), null);
        alertBuilder.setPositiveButton(context.getString(R.string.str_buy_premium), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                launchPurchaseFlow();
            }
        });
        alertBuilder.show();
    }

    public void showAlreadyPremiumDialog() {
        CustomDialogBuilder builder = new CustomDialogBuilder(context);

        builder.setTitle(context.getString(R.string.str_premium_user));
        builder.setIconResId(R.drawable.crown);
        builder.setIconColor(R.color.premium);
        builder.setMessage(context.getString(R.string.str_already_premiun_user));

        AlertDialog.Builder alertBuilder = builder.buildDialog();

        alertBuilder.setPositiveButton(context.getString(R.string.str_ok), null);

        alertBuilder.show();
    }

    private void launchPurchaseFlow() {
        BillingFlowParams.Builder builder = BillingFlowParams.newBuilder();
        builder.setType("subs");
        builder.setSku("premium_subscription");
        // Requests the "premium_subscription" SKU as a subscription. The cast throws
        // ClassCastException if this manager was built from a context that is not an Activity.
        billingClient.launchBillingFlow((Activity) context, builder.build());
    }

    /**
     * Returns true only when the current month differs from the purchase month and today's day of
     * month is greater. Example: bought on the 10th of March, checked on the 15th of April gives
     * true, the 5th of April gives false, and any day in March gives false.
     */
    private boolean isDayRolledOver(long originDate) {
        Calendar currentCalendar = Calendar.getInstance();
        currentCalendar.setTimeInMillis(System.currentTimeMillis());

        Calendar originCalendar = Calendar.getInstance();
        originCalendar.setTimeInMillis(originDate);

        if (currentCalendar.get(Calendar.MONTH) != originCalendar.get(Calendar.MONTH)) {
            return currentCalendar.get(Calendar.DAY_OF_MONTH) > originCalendar.get(Calendar.DAY_OF_MONTH);
        }

        return false;
    }

    private static String TAG = "b";
    private String placeholderId = "0000-0000-0000";

}
