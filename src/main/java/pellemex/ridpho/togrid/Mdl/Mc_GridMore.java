package pellemex.ridpho.togrid.Mdl;

import com.squareup.moshi.Json;

import java.util.List;

public class Mc_GridMore {

    @Json(name = "Success")
    private String Success;

    @Json(name = "Data")
    private List<List_GridMore> Data;

    /**
     * The getter name differs from the field: getListExtras returns Data, which may be null.
     */
    public List<List_GridMore> getListExtras() {
        return Data;
    }

    public String getSuccess() {
        return Success;
    }
}
