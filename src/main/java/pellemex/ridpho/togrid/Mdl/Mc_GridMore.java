/*
 * A Moshi model for a response wrapper that holds a Success string and a Data list of
 * List_GridMore entries. Keys must match the @Json names exactly, including their capital letters.
 */
package pellemex.ridpho.togrid.Mdl;

import com.squareup.moshi.Json;

import java.util.List;

public class Mc_GridMore {

    @Json(name = "Success")
    private String Success;

    @Json(name = "Data")
    private List<List_GridMore> Data;

    public List<List_GridMore> getData() {
        return Data;
    }

    public String getSuccess() {
        return Success;
    }
}
