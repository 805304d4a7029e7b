/*
 * Gson fills pid by field name; a reply without it leaves pid null.
 */
package pellemex.ridpho.togrid.Mdl;

/**
 * Answer of the effect server's create call, read with Gson: the id of the started job.
 */
public class PhotoLab {
    private String pid;

    public String getPid() {
        return pid;
    }
}
