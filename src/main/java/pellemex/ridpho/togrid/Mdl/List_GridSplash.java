/*
 * A Moshi model for one listed app entry that binds the JSON keys app_name, app_logo, app_link and
 * package_name to private fields exposed only through getters. A key missing from the JSON leaves
 * its field null.
 */
package pellemex.ridpho.togrid.Mdl;

import com.squareup.moshi.Json;

public class List_GridSplash {

    @Json(name = "app_name")
    private String app_name;

    @Json(name = "app_logo")
    private String app_logo;



    @Json(name = "app_link")
    private String app_link;


    @Json(name = "package_name")
    private String package_name;

    public String getApp_name() {
        return app_name;
    }

    public String getApp_logo() {
        return app_logo;
    }





    public String getApp_link() {
        return app_link;
    }

    public String getPackage_name() {
        return package_name;
    }
}
