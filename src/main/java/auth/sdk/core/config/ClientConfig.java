/*
 * Takes a snapshot of app and device facts once, when the object is built, for the client info
 * sent to the server. An existing instance does not see later changes, such as a new default
 * locale.
 */
package auth.sdk.core.config;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.Locale;

/**
 * App and device details sent to the server as client info.
 */
public final class ClientConfig {
    public final String packageName;
    public final String appVersion;
    public final String os = "android";
    public final String osVersion = Build.VERSION.RELEASE;
    public final int sdkInt = Build.VERSION.SDK_INT;
    public final String manufacturer = Build.MANUFACTURER;
    public final String model = Build.MODEL;
    public final String locale = Locale.getDefault().toString();

    public ClientConfig(Context context) {
        packageName = context.getPackageName();
        String version = null;
        try {
            // Flag 0 asks for the basic package info only, which already includes versionName.
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // no version known
        }
        // Null when the package lookup fails or when the manifest sets no versionName.
        appVersion = version;
    }
}
