/*
 * Keeps the running Application in a static field for global access and sends tracking events to
 * the log.
 */
package com.eltetra.stylishjewelleryphotoeditor.app;

import android.app.Application;
import android.util.Log;

/** Keeps its instance for getInstance(). With no analytics service, events go to the log. */
public class PhotoEditorApplication extends Application {
    private static PhotoEditorApplication mInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Application.onCreate runs before any activity, so activities never see a null instance.
        mInstance = this;
    }

    public static synchronized PhotoEditorApplication getInstance() {
        return mInstance;
    }

    public void trackEvent(String category, String action, String label) {
        // Example: ("Save", "Click", "jpg") logs "Save / Click / jpg" under the tag Analytics.
        Log.i("Analytics", category + " / " + action + " / " + label);
    }
}
