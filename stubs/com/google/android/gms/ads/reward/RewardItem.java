// Stand-in for the Google Mobile Ads SDK's RewardItem: ads need the Google Play services app and
// an ad network, neither of which is here.
package com.google.android.gms.ads.reward;

public interface RewardItem {

    String getType();

    int getAmount();
}
