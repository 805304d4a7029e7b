/*
 * Adds fixed-size AdMob banners to a LinearLayout the caller supplies, with ad unit ids taken from
 * stored app preferences. Both methods take the same steps: check the stored id, create an AdView,
 * set its size and unit id, start the load, then append the view. The load runs asynchronously, so
 * the view is added to the layout before any ad arrives.
 */
package pellemex.ridpho.togrid;

import android.content.Context;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import pellemex.ridpho.togrid.data.AppPrefs;

public class BannerAdLoader {
    private Context context;
    private AppPrefs config;

    public BannerAdLoader(Context context) {
        this.context = context;
        config = new AppPrefs(this.context);
    }

    public void addPrimaryBanner(LinearLayout c_layout) {
        // An empty stored id skips the whole block, so no view is created and the layout is left
        // unchanged. Size and unit id are set before loadAd because the AdMob SDK needs both
        // before loading.
        if (!config.getBannerAd().equalsIgnoreCase("")) {
            AdView mAdView = new AdView(context);
            mAdView.setAdSize(AdSize.BANNER);
            mAdView.setAdUnitId(config.getBannerAd());
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
            c_layout.addView(mAdView);

        }

    }

    public void addSecondaryBanner(LinearLayout c_layout) {
        // Same flow as addPrimaryBanner, except that the unit id comes from getFbBanner.
        if (!config.getFbBanner().equalsIgnoreCase("")) {
            AdView mAdView = new AdView(context);
            mAdView.setAdSize(AdSize.BANNER);
            mAdView.setAdUnitId(config.getFbBanner());
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
            c_layout.addView(mAdView);
        }
    }
}
