/*
 * Stand-in for the WAMS ad library's activity (com.wamslib), which can't be had here. An ad
 * service is not rebuilt: this activity shows no ads, it only reports a banner ready once it
 * has resumed, so that the app's own banner code runs.
 */
package com.wamslib;

import android.app.Activity;

public class WAMSActivity extends Activity {

    @Override
    protected void onResume() {
        super.onResume();
        onWAMSBannerReady(null);
    }

    /** A banner can be added; actionID is null here, as the stand-in has no ad actions. */
    public void onWAMSBannerReady(String actionID) {
    }

    /** The interstitial of actionID was closed. */
    public void onInterstitialClose(String actionID) {
    }
}
