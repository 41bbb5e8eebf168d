// Stand-in for the AppLovin SDK, not served here: ad services are not rebuilt.
package com.applovin.adview;

import android.content.Context;
import android.util.Log;

public class AppLovinInterstitialAd {
    /**
     * Only logs; the SDK shows an ad.
     */
    public static void show(Context context) {
        Log.i("AppLovinInterstitialAd", "No ad network: no interstitial shown");
    }
}
