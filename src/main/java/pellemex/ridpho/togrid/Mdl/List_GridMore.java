package pellemex.ridpho.togrid.Mdl;

import c.d.a.o;

/**
 * Has getters only and no defaults, so both getters return null until the fields are filled.
 */
public class List_GridMore {
    @o(name = "link")
    private String link;
    @o(name = "logo")
    private String logo;

    public String getLink() {
        return link;
    }

    public String getLogo() {
        return logo;
    }
}
