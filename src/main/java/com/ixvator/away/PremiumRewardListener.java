/*
 * Listens to the rewarded video ad and, when a reward is granted, marks the user as premium and
 * stores the day of the grant. The constructor gets the rewarded ad instance, keeps it in the
 * public rewardedAd field, and registers this object as its listener. Only onRewarded acts; the
 * other callbacks are empty.
 */
package com.ixvator.away;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.util.Calendar;

public class PremiumRewardListener implements RewardedVideoAdListener {
    private String TAG = PremiumRewardListener.class.getSimpleName();
    
    public RewardedVideoAd rewardedAd;
    
    Context context;
    
    public PremiumRewardListener(Context context) {
        this.context = context;
        rewardedAd = MobileAds.getRewardedVideoAdInstance(this.context);
        rewardedAd.setRewardedVideoAdListener(this);
    }
    
    @Override
    public void onRewardedVideoAdLoaded() {
    }
    
    @Override
    public void onRewardedVideoAdOpened() {
    }
    
    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
    }
    
    /**
     * Sets the static HomeActivity.isPremium flag for this process, then saves only the day of the
     * month. For example, on the 14th, "14" is encrypted and stored under free_premium_date; if
     * crypt returns null, the plain "14" is stored under the same key.
     */
    @Override
    public void onRewarded(RewardItem reward) {
        HomeActivity.isPremium = true;

        showToast(context.getString(R.string.str_congratualtions_one_day_premium_user));

        int currentDate = Calendar.getInstance().get(Calendar.DATE);
        String encrypted = PaymentCrypto.crypt(currentDate + "", PaymentCrypto.MODE_ENCRYPT);
        if (encrypted != null) {
            PreferenceHelper.putString(context, "free_premium_date", encrypted);
        } else {
            PreferenceHelper.putString(context, "free_premium_date", "" + currentDate);
        }
    }
    
    @Override
    public void onRewardedVideoStarted() {
    }
    
    @Override
    public void onRewardedVideoAdClosed() {
    }
    
    @Override
    public void onRewardedVideoAdLeftApplication() {
    }
    
    @Override
    public void onRewardedVideoCompleted() {
    }

    /**
     * Shows a long toast in the middle of the screen instead of at the default bottom position.
     */
    private void showToast(String message) {
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
