package auth.sdk.core.config;

import android.content.Context;

/**
 * Start-up hook of the SDK configuration. The endpoints are read lazily on the first request (the
 * endpoints file may be written after initialisation), so nothing is loaded here.
 */
public final class ConfigInitializer {

    public static void init(Context context) {
    }
}
