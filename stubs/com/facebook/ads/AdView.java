// Stand-in for the Facebook Audience Network SDK, not served here: ad services are not rebuilt.
// The banner is an empty view: with no ad network, none ever loads.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View implements Ad {
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    /**
     * Requests nothing; the SDK fetches a banner.
     */
    public void loadAd() {
    }

    public void destroy() {
    }
}
