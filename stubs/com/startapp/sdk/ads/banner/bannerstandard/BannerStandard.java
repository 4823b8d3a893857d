// Stand-in for the StartApp ad SDK's banner, an ad service that no registry serves: a plain view
// that loads nothing and shows itself when asked.
package com.startapp.sdk.ads.banner.bannerstandard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class BannerStandard extends View {
    public BannerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd() {
    }

    public void showBanner() {
        setVisibility(VISIBLE);
    }
}
