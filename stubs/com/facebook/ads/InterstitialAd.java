// Stand-in for the Facebook Audience Network SDK, not served here: ad services are not rebuilt.
// With no ad network every load fails: onError reaches the listener from the main thread's queue.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {
    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(InterstitialAd.this, new AdError());
            }
        });
    }

    /**
     * Shows nothing; the SDK's show opens a loaded interstitial full screen.
     */
    public void show() {
    }

    public void destroy() {
    }
}
