// Stand-in for the Google Mobile Ads SDK's RewardedVideoAd: ads need the Google Play services app
// and an ad network, neither of which is here.
package com.google.android.gms.ads.reward;

public interface RewardedVideoAd {

    void setRewardedVideoAdListener(RewardedVideoAdListener listener);
}
