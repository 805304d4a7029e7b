/*
 * A Moshi model for the splash configuration response: one flat object of string settings plus a
 * data list of List_GridSplash entries. Every scalar value is declared as String, the is_ fields
 * included, so callers compare text rather than booleans or numbers. Nothing is validated or given
 * a default, and any key absent from the JSON leaves its field null. The object is read-only once
 * parsed, since it offers getters and no setters.
 */
package pellemex.ridpho.togrid.Mdl;

import com.squareup.moshi.Json;

import java.util.List;

public class Mc_GridSplash {

    /**
     * The key is "Success" with a capital S; Moshi matches names case-sensitively, so a lowercase
     * key would leave this field null.
     */
    @Json(name = "Success")
    private String Success;


    @Json(name = "ad")
    private String ad;
    @Json(name = "gfs_1")
    private String gfs_1;
    @Json(name = "gfs_2")
    private String gfs_2;
    @Json(name = "gfs_3")
    private String gfs_3;
    @Json(name = "gfs_4")
    private String gfs_4;


    @Json(name = "app_id")
    private String app_id;

    /**
     * These five strings are passed through unchanged; callers get exactly the text the server
     * sent.
     */
    @Json(name = "banner_ad")
    private String banner_ad;
    @Json(name = "interstitial_ad")
    private String interstitial_ad;
    @Json(name = "video_ad")
    private String video_ad;
    @Json(name = "native_banner_ad")
    private String native_banner_ad;
    @Json(name = "native_id")
    private String native_id;

    @Json(name = "display_ad_type")
    private String display_ad_type;


    /**
     * Although their names read like flags, these hold raw strings, so any comparison against them
     * must use the exact text the server sends.
     */
    @Json(name = "is_visible")
    private String is_visible;
    @Json(name = "is_native")
    private String is_native;


    @Json(name = "is_native_banner")
    private String is_native_banner;

    @Json(name = "is_banner")
    private String is_banner;

    @Json(name = "is_full")
    private String is_full;


    @Json(name = "fb_vdo")
    private String fb_vdo;
    @Json(name = "fb_inr")
    private String fb_inr;
    @Json(name = "fb_bnr")
    private String fb_bnr;

    @Json(name = "fb_ntv")
    private String fb_ntv;


    @Json(name = "ad_fail")
    private String ad_fail;


    /**
     * The key is spelled "developarname" and must match the JSON exactly, so correcting the
     * spelling here alone would stop the value from binding.
     */
    @Json(name = "developarname")
    private String developarname;

    @Json(name = "privacy_link")
    private String privacy_link;

    @Json(name = "q_small_img")
    private String q_small_img;

    @Json(name = "q_link")
    private String q_link;

    @Json(name = "q_large_img")
    private String q_large_img;


    @Json(name = "afs_1")
    private String afs_1;

    @Json(name = "afs_2")
    private String afs_2;

    @Json(name = "afs_3")
    private String afs_3;

    @Json(name = "afs_4")
    private String afs_4;

    /**
     * The list key is lowercase "data", unlike the "Data" key in Mc_GridMore, so the two wrappers
     * cannot share one JSON shape.
     */
    @Json(name = "data")
    private List<List_GridSplash> data;

    /**
     * Returns the parsed list itself, with no copy or empty default, so callers must handle null
     * when the key was absent.
     */
    public List<List_GridSplash> getData() {
        return data;
    }

    public String getSuccess() {
        return Success;
    }

    public String getAd() {
        return ad;
    }

    public String getGfs_1() {
        return gfs_1;
    }

    public String getGfs_2() {
        return gfs_2;
    }

    public String getGfs_3() {
        return gfs_3;
    }

    public String getGfs_4() {
        return gfs_4;
    }

    public String getApp_id() {
        return app_id;
    }

    public String getBanner_ad() {
        return banner_ad;
    }

    public String getInterstitial_ad() {
        return interstitial_ad;
    }

    public String getVideo_ad() {
        return video_ad;
    }

    public String getNative_banner_ad() {
        return native_banner_ad;
    }

    public String getNative_id() {
        return native_id;
    }

    public String getDisplay_ad_type() {
        return display_ad_type;
    }

    public String getIs_visible() {
        return is_visible;
    }

    public String getIs_native() {
        return is_native;
    }

    public String getIs_native_banner() {
        return is_native_banner;
    }

    public String getIs_banner() {
        return is_banner;
    }

    public String getIs_full() {
        return is_full;
    }

    public String getFb_vdo() {
        return fb_vdo;
    }

    public String getFb_inr() {
        return fb_inr;
    }

    public String getFb_bnr() {
        return fb_bnr;
    }

    public String getFb_ntv() {
        return fb_ntv;
    }

    public String getAd_fail() {
        return ad_fail;
    }

    public String getDeveloparname() {
        return developarname;
    }

    public String getPrivacy_link() {
        return privacy_link;
    }

    public String getQ_small_img() {
        return q_small_img;
    }

    public String getQ_link() {
        return q_link;
    }

    public String getQ_large_img() {
        return q_large_img;
    }

    public String getAfs_1() {
        return afs_1;
    }

    public String getAfs_2() {
        return afs_2;
    }

    public String getAfs_3() {
        return afs_3;
    }

    public String getAfs_4() {
        return afs_4;
    }
}
