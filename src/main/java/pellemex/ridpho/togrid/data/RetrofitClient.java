/*
 * Builds the Retrofit service for the splash request and offers a VPN check. createService stores
 * the given base URL in a static field and then builds a new Retrofit with a Moshi converter and a
 * main-thread callback executor. isVpnActive gathers networks that are connected or connecting and
 * looks for one of VPN type, or on older systems for an up interface named tun0.
 */
package pellemex.ridpho.togrid.data;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.moshi.MoshiConverterFactory;

public abstract class RetrofitClient {

    /**
     * Set by createService just before buildRetrofit reads it; Retrofit throws if it is empty or
     * does not end in a slash.
     */
    private static String baseUrl="";

    // Returns true when a VPN connection is active.
    public static boolean isVpnActive(Context context) {

        // Any failure inside yields false, so an error reads as no VPN.
        try {
            List<NetworkInfo> networkInfoList=new ArrayList<>();
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // On Lollipop and later each Network is queried; older systems only offer
            // getAllNetworkInfo.
            if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                Network[] networks = connectivityManager.getAllNetworks();
                for (Network network : networks) {
                    NetworkInfo networkInfo = connectivityManager.getNetworkInfo(network);
                    if (networkInfo.isConnectedOrConnecting())
                        networkInfoList.add(networkInfo);
                }

            }else{
                for (NetworkInfo networkInfo : connectivityManager.getAllNetworkInfo()) {
                    if (networkInfo.isConnectedOrConnecting()) {
                        networkInfoList.add(networkInfo);
                    }
                }
            }

            if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                boolean vpnInUse = false;
                for(NetworkInfo info : networkInfoList) {
                    // The |= keeps true once any collected network is a VPN; an empty list leaves
                    // false.
                    vpnInUse |= info.getType() == ConnectivityManager.TYPE_VPN;
                }
                return vpnInUse;
            }else{
                // Older systems are checked by interface name instead of network type, and any
                // error while listing interfaces leaves the list as far as it got.
                List<String> networkList = new ArrayList();
                try {
                    for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                        if (networkInterface.isUp())
                            networkList.add(networkInterface.getName());
                    }
                } catch (Exception ignored) {
                }
                // Only an interface named exactly tun0 counts; other tunnel names are not matched.
                return networkList.contains("tun0");
            }

        } catch (Exception ignore) {
        }
        return false;
    }



    /**
     * Each call overwrites the shared URL and builds a new Retrofit; services returned earlier
     * keep the URL they were built with.
     */
    public static SplashApi createService(String baseUrl) {
        RetrofitClient.baseUrl = baseUrl;
        return buildRetrofit().create(SplashApi.class);
    }

    /**
     * Moshi maps JSON responses, such as Mc_GridSplash, to objects. Answers reach the callbacks on
     * the main thread, as Retrofit does by itself on a device (on the JVM host it would call back
     * on OkHttp's thread).
     */
    private static Retrofit buildRetrofit(){
        // One handler per Retrofit; posted callbacks queue in order behind other main-thread work.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(MoshiConverterFactory.create())
                .callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        mainHandler.post(command);
                    }
                })
                .build();
    }
}
