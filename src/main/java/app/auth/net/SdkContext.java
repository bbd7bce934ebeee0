package app.auth.net;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

public final class SdkContext {
    /**
     * Volatile so a write on one thread is seen by others.
     */
    @SuppressLint({"StaticFieldLeak"}) public static volatile SdkContext instance;
    public static volatile Context appContext;
    public static volatile SharedPreferences preferences;
    public static volatile SdkService service;

    /**
     * Sets only the static context; instance is left unchanged.
     */
    public SdkContext(final Context context) {
        SdkContext.appContext = context;
    }

    /**
     * Double-checked creation under the SdkService class lock. Volatile makes the finished object
     * visible to other threads.
     */
    public static SdkService getService() {
        if(service == null) {
            synchronized(SdkService.class) {
                if(service == null) {
                    service = new SdkService(new PinnedKeys(new FileContentReader()));
                }
            }
        }

        return service;
    }
}
