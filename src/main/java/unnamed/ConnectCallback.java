package unnamed;

/** The result of NetworkManager.checkNetwork. */
public interface ConnectCallback
{
    /** @param networktype ConnectivityManager.TYPE_* of the active network, -1 for none */
    void onResult(int networktype);
}
