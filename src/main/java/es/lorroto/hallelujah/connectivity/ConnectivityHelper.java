/*
 * Answers whether there is an active network and whether it is Wi-Fi or mobile. All three checks
 * share one NetworkInfo that is fetched on demand. A null info, from a null context or from no
 * active network, makes every check false.
 */
package es.lorroto.hallelujah.connectivity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Reports the type of the active network. The connectivity manager and the
 * active network info are looked up once and then cached.
 */
public class ConnectivityHelper {
    private final Context mContext;

    private ConnectivityManager mConnectivityManager;

    private NetworkInfo mNetworkInfo;


    public ConnectivityHelper(Context context) {
        mContext = context;
    }

    private ConnectivityManager getConnectivityManager() {

        // With a null context the manager stays null, and the lookup is retried on the next call.
        if (mConnectivityManager == null) {
            if (mContext != null) {
                mConnectivityManager = (ConnectivityManager)
                        mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            }
        }

        return mConnectivityManager;
    }

    private NetworkInfo getNetworkInfo() {

        // Only a non-null result is cached. A missing network is therefore looked up again on each
        // call, while a found one is kept for the helper's lifetime and never refreshed.
        if (mNetworkInfo == null) {
            if (getConnectivityManager() != null)
                mNetworkInfo = getConnectivityManager().getActiveNetworkInfo();
        }

        return mNetworkInfo;

    }

    public boolean isWifiConnected() {
        return getNetworkInfo() != null && getNetworkInfo().getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * Network types other than Wi-Fi and mobile make both type checks false, even though
     * hasInternetConnection is true.
     */
    public boolean isDataConnected() {
        return getNetworkInfo() != null && getNetworkInfo().getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /**
     * True whenever active network info exists; its connection state is not checked.
     */
    public boolean hasInternetConnection() {
        return getNetworkInfo() != null;
    }
}
