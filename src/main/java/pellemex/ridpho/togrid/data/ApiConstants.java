/*
 * Holds the relative path of the app detail endpoint as shared static text.
 */
package pellemex.ridpho.togrid.data;

@SuppressWarnings("SpellCheckingInspection")
public abstract class ApiConstants {
    public static String appDetailPath="app_detail.php";


}
