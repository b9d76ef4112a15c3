/*
 * Reports the type of the phone's active network to a callback. It uses the context that
 * DeviceManager sets on the single shared instance.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** The phone's network: which one is active. */
public class NetworkManager
{
    private static final NetworkManager instance = new NetworkManager();

    /** Set by DeviceManager at start. */
    Context context;

    public static NetworkManager getInstance()
    {
        return instance;
    }

    /**
     * Tells callback, at once on this thread, the type of the active network (-1 for none). The
     * first two arguments are passed as 0 by every caller and are not read.
     */
    public void checkNetwork(int mode, long delay, ConnectCallback callback)
    {
        // Also -1 while no context has been set.
        int type = -1;
        if (context != null)
        {
            // NetworkInfo here is android.net.NetworkInfo; its import hides the package's own
            // NetworkInfo class in this file. getType gives a ConnectivityManager TYPE_ value such
            // as TYPE_WIFI.
            NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            type = info == null ? -1 : info.getType();
        }
        callback.onResult(type);
    }
}
