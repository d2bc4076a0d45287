/*
 * Stand-in for the WAMS ad library (com.wamslib), which can't be had here. An ad service is
 * not rebuilt: the banner is a plain blank view and no interstitial is ever shown.
 */
package com.wamslib;

import android.app.Activity;
import android.view.View;

public class WAMS {
    private static WAMS instance;

    public static WAMS getInstance() {
        if (instance == null) {
            instance = new WAMS();
        }
        return instance;
    }

    /** A plain blank view in place of the banner ad. */
    public View addBanner(Activity activity, String actionID) {
        return new View(activity);
    }

    /** Shows nothing: the listener is told at once that the interstitial closed. */
    public boolean showInterstitial(Activity activity, String actionID, WAMSActivity listener) {
        listener.onInterstitialClose(actionID);
        return true;
    }
}
