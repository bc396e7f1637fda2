// Stand-in for the Google Mobile Ads SDK entry point: ads need the Google Play services app and an
// ad network, neither of which is here. The rewarded video ad it hands out never loads and never
// rewards.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public final class MobileAds {

    private MobileAds() {
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new InertRewardedVideoAd();
    }

    /** Keeps the listener but never calls it: no ad is ever loaded, shown or rewarded. */
    private static final class InertRewardedVideoAd implements RewardedVideoAd {
        private RewardedVideoAdListener listener;

        @Override
        public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
            this.listener = listener;
        }
    }
}
