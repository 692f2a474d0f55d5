/*
 * Both checks read the active network from the system ConnectivityManager and count a null result,
 * meaning no active network, as not connected.
 */
package cn.com.alderio.android.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state of the active connection.
 */
public class Connectivity {

    public static boolean isConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /**
     * True only when the active connection is Wi-Fi and connected.
     */
    public static boolean isConnectedWifi(Context context) {
        NetworkInfo info = activeNetwork(context);
        // A connected network of any other type, such as mobile data, gives false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // This call needs the ACCESS_NETWORK_STATE permission in the app manifest.
        return manager.getActiveNetworkInfo();
    }
}
