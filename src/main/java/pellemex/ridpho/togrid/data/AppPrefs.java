/*
 * Wraps one private SharedPreferences file as typed getters and setters for ad unit IDs, display
 * flags, plan and purchase state, stored URLs and the two server base URLs. Every setter writes
 * with commit(), so the value is on disk before the call returns. Getters fall back to a default
 * when a key was never written: empty text for most strings, false for booleans and 0 for the
 * purchase time. The three open methods read a stored URL through these getters and show it in a
 * Chrome custom tab, doing nothing when the stored text is empty.
 */
package pellemex.ridpho.togrid.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.browser.customtabs.CustomTabsIntent;

import pellemex.ridpho.togrid.R;

public class AppPrefs {



    /**
     * Opened once in the constructor; every getter and setter reads or writes through this one
     * object.
     */
    private SharedPreferences prefs;
    /**
     * These strings are the names values are saved under, so renaming one leaves values saved
     * under the old name unreachable and its getter back on the default.
     */
    String interstitialAdKey = "interstitial_ad", bannerAdKey = "banner_ad", videoAdKey = "video_ad", appIdKey = "app_id", nativeIdKey = "native_id";
    String privacyLinkKey = "privacy_link", fbInterstitialKey = "fb_inr", fbBannerKey = "fb_bnr", fbNativeKey = "fb_ntv", fbVideoKey = "fb_vdo";
    String adFailKey = "ad_fail",isVisibleKey = "is_visible", nativeBannerAdKey = "native_banner_ad", isNativeKey = "is_native", isFullKey = "is_full";
    String isBannerKey = "is_banner", isNativeBannerKey = "is_native_banner",dataKey="data";
    /**
     * Plan and purchase keys; the key strings, spelling included, must stay as they are to keep
     * reading values already saved on a device.
     */
    String isPlanActiveKey="isPlanActive",isPlanDateKey="isPlanDate",tokenKey="Token",skuPurchaseKey="SkuPurchase",timePurchaseKey="TimePurchase",acknowledgeKey="Acknowledge",planStatusKey="PlanStatus",autoRenewKey="AutoReniew";

    /**
     * Keys for the stored URLs, the afs and gfs values and the two server base URLs.
     */
    String adKey="ad",qurlKey="qurl"
            ,afs1Key="afs_1",afs2Key="afs_2",afs3Key="afs_3",afs4Key="afs_4",
            gfs3Key="gfs_3",gfs2Key="gfs_2",gfs1Key="gfs_1",gfs4Key="gfs_4",
            qSmallImgKey="q_small_img",qLargeImgKey="q_large_img",
            configBaseUrlKey="config_base_url",effectBaseUrlKey="effect_base_url";

    /**
     * Static, so one bitmap is shared by all instances and outlives any single AppPrefs.
     */
    public static Bitmap cachedBitmap;
    /**
     * Used to open the preferences file and, in the open methods, to read the toolbar colour and
     * launch the tab.
     */
    public Context context;

        /**
         * The file is named after the package and opened with MODE_PRIVATE, so every AppPrefs
         * built in the app reads and writes the same stored values.
         */
        public AppPrefs(Context context) {
            this.context=context;
            prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        }

        /**
         * Returns empty text until setVideoAd has stored a value.
         */
        public String getVideoAd() {
            return prefs.getString(videoAdKey, "");
        }

    // Opens the stored URL in a Chrome custom tab.
    public void openQurl(){
        // Any exception while reading the URL, building the intent or launching it is swallowed,
        // so a failed launch leaves the user where they were.
        try {
            String url=getQurl();
            // Empty text means no URL was stored; for example, before setQurl is ever called
            // getQurl returns empty text and the method returns without opening anything.
            if(!url.equalsIgnoreCase("")) {


                CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();


                CustomTabsIntent customTabsIntent = builder.build();
                // Pinning the intent to Chrome's package means the tab opens only in Chrome; where
                // it is absent the launch throws and the catch below absorbs it.
                customTabsIntent.intent.setPackage("com.android.chrome");

                builder.setToolbarColor(context.getResources()
                        .getColor(R.color.qqcolor));


                customTabsIntent.launchUrl(context,
                        Uri.parse(url));
            }

        }catch (Exception ignored){

        }
    }

    /**
     * Same flow as openQurl, but for the URL stored by setQSmallImg.
     */
    public void openSmallImage(){
        try {
            String url=getQSmallImg();
            if(!url.equalsIgnoreCase("")) {


                CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();


                CustomTabsIntent customTabsIntent = builder.build();
                customTabsIntent.intent.setPackage("com.android.chrome");

                builder.setToolbarColor(context.getResources()
                        .getColor(R.color.qqcolor));


                customTabsIntent.launchUrl(context,
                        Uri.parse(url));
            }

        }catch (Exception ignored){
        }

    }
    /**
     * Same flow as openQurl, but for the URL stored by setQLargeImg.
     */
    public void openLargeImage(){
        try {
            String url=getQLargeImg();
            if(!url.equalsIgnoreCase("")) {


                CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();


                CustomTabsIntent customTabsIntent = builder.build();
                customTabsIntent.intent.setPackage("com.android.chrome");

                builder.setToolbarColor(context.getResources()
                        .getColor(R.color.qqcolor));


                customTabsIntent.launchUrl(context,
                        Uri.parse(url));
            }

        }catch (Exception ignored){

        }
    }


     /**
      * Stored as plain text with no check on its content.
      */
     public void setAcknowledge(String ack) {
        prefs.edit().putString(acknowledgeKey, ack).commit();
    }


    public void setAd(String ad) {
        prefs.edit().putString(adKey, ad).commit();
    }


    /**
     * Each afs value has its own key; its getter returns empty text until this setter has run.
     */
    public void setAfs1(String afs1) {
        prefs.edit().putString(afs1Key, afs1).commit();
    }


    public void setAfs2(String afs2) {
        prefs.edit().putString(afs2Key, afs2).commit();
    }


    public void setAfs3(String afs3) {
        prefs.edit().putString(afs3Key, afs3).commit();
    }

    public void setAfs4(String afs4) {
        prefs.edit().putString(afs4Key, afs4).commit();
    }


    /**
     * Read back by isAutoRenew, which gives false when this was never called.
     */
    public void setAutoRenew(boolean autoRenew) {
        prefs.edit().putBoolean(autoRenewKey, autoRenew).commit();
    }

    /**
     * Each gfs value is kept under its own key, apart from the afs values.
     */
    public void setGfs1(String gfs1) {
        prefs.edit().putString(gfs1Key, gfs1).commit();
    }

    public void setGfs2(String gfs2) {
        prefs.edit().putString(gfs2Key, gfs2).commit();
    }

    public void setGfs3(String gfs3) {
        prefs.edit().putString(gfs3Key, gfs3).commit();
    }

    public void setGfs4(String gfs4) {
        prefs.edit().putString(gfs4Key, gfs4).commit();
    }

    /**
     * Stored as text; getPlanDate returns a fixed placeholder instead of empty text until this is
     * called.
     */
    public void setPlanDate(String isPlanDate) {
        prefs.edit().putString(isPlanDateKey, isPlanDate).commit();
    }
    public void setPlanStatus(String planStatus) {
        prefs.edit().putString(planStatusKey, planStatus).commit();
    }
    public void setQLargeImg(String qLargeImg) {
        prefs.edit().putString(qLargeImgKey, qLargeImg).commit();
    }

    public void setQSmallImg(String qSmallImg) {
        prefs.edit().putString(qSmallImgKey, qSmallImg).commit();
    }
    public void setQurl(String qurl) {
        prefs.edit().putString(qurlKey, qurl).commit();
    }


    public void setSkuPurchase(String skuPurchase) {
        prefs.edit().putString(skuPurchaseKey, skuPurchase).commit();
    }

    /**
     * Stored as a long; getTimePurchase returns 0 until a time has been saved here.
     */
    public void setTimePurchase(long timePurchase) {
        prefs.edit().putLong(timePurchaseKey, timePurchase).commit();
    }

       public void setToken(String token) {
        prefs.edit().putString(tokenKey, token).commit();
    }

        /**
         * Stored as text, like the visibility flags, not as a boolean.
         */
        public void setAdFail(String adFailed) {

            prefs.edit().putString(adFailKey, adFailed).commit();
        }
        public void setAppId(String appId) {
            prefs.edit().putString(appIdKey, appId).commit();
        }

        public void setBannerAd(String bannerAd) {
            prefs.edit().putString(bannerAdKey, bannerAd).commit();
        }

        public String getAfs1() {
        return prefs.getString(afs1Key,"");
    }

    /**
     * Keeps a raw string under the data key; this class does not parse it.
     */
    public void setData(String data) {
            prefs.edit().putString(dataKey, data).commit();
    }

        public String getAfs2() {
        return prefs.getString(afs2Key,"");
    }

    /**
     * The fb values are kept under their own keys, apart from the other ad IDs.
     */
    public void setFbBanner(String fbBannerAd) {
            prefs.edit().putString(fbBannerKey, fbBannerAd).commit();
        }

        public String getAfs3() {
        return prefs.getString(afs3Key,"");
    }

    public void setFbInterstitial(String fbInterstitialAd) {
            prefs.edit().putString(fbInterstitialKey, fbInterstitialAd).commit();
        }

        public String getAfs4() {
        return prefs.getString(afs4Key,"");
    }

    public void setFbNative(String fbNativeAd) {
            prefs.edit().putString(fbNativeKey, fbNativeAd).commit();
        }

        public boolean isAutoRenew() {
        return prefs.getBoolean(autoRenewKey,false);
    }

    public void setFbVideo(String fbVideoAd) {
            prefs.edit().putString(fbVideoKey, fbVideoAd).commit();
        }

        public String getGfs2() {
        return prefs.getString(gfs2Key,"");
    }

    public void setInterstitialAd(String interstitialAd) {
            prefs.edit().putString(interstitialAdKey, interstitialAd).commit();
        }

        public long getTimePurchase() {
        return prefs.getLong(timePurchaseKey,0);
    }

    /**
     * Paired with isPlanActive, which defaults to false, so a fresh install reads as having no
     * active plan.
     */
    public void setPlanActive(boolean isPlanActive) {
            prefs.edit().putBoolean(isPlanActiveKey, isPlanActive).commit();
        }

        /**
         * Unlike most getters here, the fallback is a fixed non-empty placeholder, so callers
         * never get empty text for the plan date.
         */
        public String getPlanDate() {
        return prefs.getString(isPlanDateKey,"1000-Aug-2020");
    }

    /**
     * The is_ flags are strings rather than booleans, so callers must compare against the same
     * text they stored; an unset flag reads as empty text.
     */
    public void setIsBanner(String isBanner) {
            prefs.edit().putString(isBannerKey, isBanner).commit();
        }

        /**
         * Falls back to a fixed status word rather than empty text, so an unset plan still reads
         * as a named status.
         */
        public String getPlanStatus() {
        return prefs.getString(planStatusKey,"NoPlan");
    }

    public void setIsFull(String isFull) {
            prefs.edit().putString(isFullKey, isFull).commit();
        }

        public String getQLargeImg() {
        return prefs.getString(qLargeImgKey,"");
    }

    public void setIsNative(String isNative) {
            prefs.edit().putString(isNativeKey, isNative).commit();
        }

        public String getQSmallImg() {
        return prefs.getString(qSmallImgKey,"");
    }

    public void setIsNativeBanner(String isNativeBanner) {
            prefs.edit().putString(isNativeBannerKey, isNativeBanner).commit();
        }

        /**
         * Read by openQurl, where empty text means nothing is opened.
         */
        public String getQurl() {
        return prefs.getString(qurlKey,"");
    }

    public void setIsVisible(String isVisible) {
            prefs.edit().putString(isVisibleKey, isVisible).commit();
        }

        public String getSkuPurchase() {
        return prefs.getString(skuPurchaseKey,"");
    }

    public void setNativeBannerAd(String nativeBannerAd) {
            prefs.edit().putString(nativeBannerAdKey, nativeBannerAd).commit();
        }

        public String getToken() {
        return prefs.getString(tokenKey,"");
    }

    public void setNativeId(String nativeId) {
            prefs.edit().putString(nativeIdKey, nativeId).commit();
        }

        public String getAppId() {
            return prefs.getString(appIdKey, "");
        }

        public void setPrivacyLink(String privacyLink) {
            prefs.edit().putString(privacyLinkKey, privacyLink).commit();
        }



        public String getBannerAd() {
            return prefs.getString(bannerAdKey, "");
        }

        public void setVideoAd(String videoAd) {
            prefs.edit().putString(videoAdKey, videoAd).commit();
        }

       public String getData() {
            return prefs.getString(dataKey,"");
        }

        public String getFbBanner() {
            return prefs.getString(fbBannerKey, "");
        }

        public String getFbInterstitial() {
            return prefs.getString(fbInterstitialKey, "");
        }

        public String getFbNative() {
            return prefs.getString(fbNativeKey, "");
        }

        public String getInterstitialAd() {
            return prefs.getString(interstitialAdKey, "");
        }

        public boolean isPlanActive() {
            return prefs.getBoolean(isPlanActiveKey, false);
        }


        public String getIsFull() {
            return prefs.getString(isFullKey, "");
        }


        public String getIsNative() {
            return prefs.getString(isNativeKey, "");
        }

        public String getNativeId() {
            return prefs.getString(nativeIdKey, "");
        }

        public String getPrivacyLink() {
            return prefs.getString(privacyLinkKey, "");
        }



        /**
         * Base URLs of the ad-configuration and cartoon effect servers; runs and tests point them
         * at this machine.
         */
        public String getConfigBaseUrl() {
            // This default is used until setConfigBaseUrl stores another value; Retrofit rejects a
            // base URL that does not end in a slash, which this one does.
            return prefs.getString(configBaseUrlKey, "https://www.adconfig.example/projects/ad_king/api/");
        }

        /**
         * A value stored here replaces the default on every later read, and it needs a trailing
         * slash for the same Retrofit rule.
         */
        public void setConfigBaseUrl(String url) {
            prefs.edit().putString(configBaseUrlKey, url).commit();
        }

        public String getEffectBaseUrl() {
            // This default is used until setEffectBaseUrl stores another value; it also ends in a
            // slash as Retrofit requires.
            return prefs.getString(effectBaseUrlKey, "https://webapi.picas.tech/");
        }

        /**
         * A value stored here replaces the effect server default on every later read.
         */
        public void setEffectBaseUrl(String url) {
            prefs.edit().putString(effectBaseUrlKey, url).commit();
        }
}
