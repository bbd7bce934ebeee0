/*
 * Holds process-wide Android state in static volatile fields: the application Context, shared
 * preferences and a lazily built EndpointLoader. Constructing an SdkContext only records its
 * Context; the constructor does not store the instance. getService builds the EndpointLoader once,
 * on first use.
 */
package app.auth.net;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

public final class SdkContext {
    @SuppressLint({"StaticFieldLeak"}) public static volatile SdkContext instance;
    public static volatile Context appContext;
    public static volatile SharedPreferences preferences;
    public static volatile EndpointLoader service;

    public SdkContext(final Context context) {
        // Each new SdkContext replaces appContext for every caller.
        SdkContext.appContext = context;
    }

    /**
     * Double-checked creation under the EndpointLoader class lock. Volatile makes the finished object
     * visible to other threads.
     */
    public static EndpointLoader getService() {
        if(service == null) {
            synchronized(EndpointLoader.class) {
                if(service == null) {
                    service = new EndpointLoader(new PinnedKeys(new FileContentReader()));
                }
            }
        }

        return service;
    }
}
