/*
 * Holds the system ConnectivityManager looked up from the given context at construction, with a
 * static slot for one shared holder.
 */
package app.net.connectivity;

import android.content.Context;
import android.net.ConnectivityManager;

public class ConnectivityHolder {
    public static ConnectivityHolder instance;
    public ConnectivityManager connectivityManager;

    public ConnectivityHolder(Context context) {
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }
}
