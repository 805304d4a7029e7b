package pellemex.ridpho.togrid.Mdl;

import c.d.a.o;

import java.util.List;

/**
 * Every value here is a String, including Success and the is_ fields, so callers compare text and
 * never get booleans. No field has a default, so any getter may return null.
 */
public class Mc_GridSplash {

    @o(name = "Success")
    private String Success;


    @o(name = "ad")
    private String ad;
    @o(name = "gfs_1")
    private String gfs_1;
    @o(name = "gfs_2")
    private String gfs_2;
    @o(name = "gfs_3")
    private String gfs_3;
    @o(name = "gfs_4")
    private String gfs_4;


    @o(name = "app_id")
    private String app_id;

    @o(name = "banner_ad")
    private String banner_ad;
    @o(name = "interstitial_ad")
    private String interstitial_ad;
    @o(name = "video_ad")
    private String video_ad;
    @o(name = "native_banner_ad")
    private String native_banner_ad;
    @o(name = "native_id")
    private String native_id;

    @o(name = "display_ad_type")
    private String display_ad_type;


    @o(name = "is_visible")
    private String is_visible;
    @o(name = "is_native")
    private String is_native;


    @o(name = "is_native_banner")
    private String is_native_banner;

    @o(name = "is_banner")
    private String is_banner;

    @o(name = "is_full")
    private String is_full;


    @o(name = "fb_vdo")
    private String fb_vdo;
    @o(name = "fb_inr")
    private String fb_inr;
    @o(name = "fb_bnr")
    private String fb_bnr;

    @o(name = "fb_ntv")
    private String fb_ntv;


    @o(name = "ad_fail")
    private String ad_fail;


    @o(name = "developarname")
    private String developarname;

    @o(name = "privacy_link")
    private String privacy_link;

    @o(name = "q_small_img")
    private String q_small_img;

    @o(name = "q_link")
    private String q_link;

    @o(name = "q_large_img")
    private String q_large_img;


    @o(name = "afs_1")
    private String afs_1;

    @o(name = "afs_2")
    private String afs_2;

    @o(name = "afs_3")
    private String afs_3;

    @o(name = "afs_4")
    private String afs_4;

    @o(name = "data")
    private List<List_GridSplash> listVryfrsts;

    /**
     * Returns the list as stored, which may be null.
     */
    public List<List_GridSplash> getListVryfrsts() {
        return listVryfrsts;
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
