// Stand-in for the AppLovin SDK, not served here: ad services are not rebuilt.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdk {
    /**
     * Empty; the SDK initialises its services here.
     */
    public static void initializeSdk(Context context) {
    }
}
