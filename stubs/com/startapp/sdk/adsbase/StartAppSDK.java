// Stand-in for the StartApp ad SDK, an ad service that no registry serves: it keeps the app's
// call and does nothing, with no network.
package com.startapp.sdk.adsbase;

import android.content.Context;

public class StartAppSDK {
    public static void init(Context context, String appId, boolean returnAds) {
    }
}
