/*
 * A Moshi-mapped entry that holds a link and a logo string, which can only be read back through
 * getters.
 */
package pellemex.ridpho.togrid.Mdl;

import com.squareup.moshi.Json;

public class List_GridMore {
    @Json(name = "link")
    private String link;
    @Json(name = "logo")
    private String logo;

    public String getLink() {
        return link;
    }

    public String getLogo() {
        return logo;
    }
}
