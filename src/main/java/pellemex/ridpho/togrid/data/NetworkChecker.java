/*
 * Reports whether the device's active network is a Wi-Fi or mobile link that is connected or
 * connecting.
 */
package pellemex.ridpho.togrid.data;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkChecker {
    ConnectivityManager connectivityManager;
    Context context;
    /**
     * Holds the latest result; each check sets it back to false before testing the active network.
     */
    boolean connected = false;

    public NetworkChecker(Context context) {
        this.context = context;


    }

    /**
     * Looks up the connectivity service on every call, so the answer reflects the state at that
     * moment.
     */
    public boolean isConnected() {

        try {
            connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();

            connected = false;
            // No active network means offline, and active networks of other types, such as
            // Ethernet, also leave the result false.
            if (activeNetwork != null) {
                if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI
                        && activeNetwork.isConnectedOrConnecting())
                    connected = true;
                if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE
                        && activeNetwork.isConnectedOrConnecting())
                    connected = true;
            } else {
                connected = false;
            }
        } catch (Exception ignored) {

        }
        return connected;
    }
}
