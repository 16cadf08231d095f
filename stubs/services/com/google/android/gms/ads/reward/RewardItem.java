// Stand-in for AdMob's RewardItem: what a watched rewarded video grants (the app reads nothing of it).
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
