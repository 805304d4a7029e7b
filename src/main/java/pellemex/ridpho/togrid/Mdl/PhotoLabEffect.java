/*
 * Gson fills pimageurl by field name; a reply lacking it leaves it null.
 */
package pellemex.ridpho.togrid.Mdl;

/**
 * Answer of the effect server's progress call, read with Gson: the URL of the finished image.
 */
public class PhotoLabEffect {
    private String pimageurl;

    public String getPimageurl() {
        return pimageurl;
    }
}
