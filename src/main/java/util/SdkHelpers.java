package util;

import android.webkit.WebResourceRequest;

import com.prilarix.sdk.mpnd;

import app.auth.net.Base64Util;
import app.auth.net.DeviceListParser;
import app.auth.net.SdkContext;
import app.auth.net.SecurityUtils;
import app.auth.net.TokenList;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The project's own static helpers.
 */
public class SdkHelpers {
    /** The endpoint in use (base URL and pins); loaded from the endpoints file. */
    public static TokenList endpoint;
    /** Built-in URL whitelist (none). */
    public static JSONArray defaultWhitelist = new JSONArray();

    public static TokenList getEndpoint() {
        if (endpoint == null) {
            SdkContext.getService().loadEndpoints(new DeviceListParser());
        }
        return endpoint;
    }

    /**
     * Endpoints file entries: {"url": "http://host:port/", "pins": ["<Base64 SHA-256 of SPKI>", ...]}.
     */
    public static List<TokenList> parseEndpoints(JSONArray endpoints) throws JSONException {
        List<TokenList> list = new ArrayList<>();
        for (int i = 0; i < endpoints.length(); i++) {
            JSONObject endpoint = endpoints.getJSONObject(i);
            List<String> pins = new ArrayList<>();
            JSONArray pinArray = endpoint.optJSONArray("pins");
            for (int j = 0; pinArray != null && j < pinArray.length(); j++) {
                pins.add(pinArray.getString(j));
            }
            list.add(new TokenList(pins, endpoint.getString("url")));
        }
        return list;
    }

    /**
     * True when url starts with one of the whitelist's URL prefixes.
     */
    public static boolean isWhitelisted(JSONArray whitelist, String url) {
        for (int k = 0; url != null && k < whitelist.length(); k++) {
            String prefix = whitelist.optString(k, null);
            if (prefix != null && !prefix.isEmpty() && url.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Bearer token of a web request: "<client id>:<Base64 SHA256withRSA signature of
     * METHOD + " " + path?query + " " + requestId>", signed with the device key.
     */
    public static String bearerToken(WebResourceRequest request, String requestId) {
        HttpUrl url = HttpUrl.parse(request.getUrl().toString());
        if (url == null) {
            return null;
        }
        String data = request.getMethod() + " " + SecurityUtils.fullUrl(url) + " " + requestId;
        byte[] signature = mpnd.sign(data.getBytes(StandardCharsets.UTF_8));
        return signature == null ? null : mpnd.getInstance().getClientId() + ":" + Base64Util.encode(signature);
    }

    /**
     * Shows why a request failed: the offline dialog when there is no connection (or no session,
     * error 10), else the server error dialog. Does nothing without an activity.
     */
    public static void showRequestError(android.app.Activity activity, app.auth.net.ManagedSession session) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if ((session != null && session.getErrorCode() == 10) || !ConnectivityHelper.getInstance(activity).isConnected()) {
            new app.dialog.OfflineDialog(activity).show();
        } else {
            new app.dialog.ServerErrorDialog(activity).setPositiveButton(android.R.string.ok, null).show();
        }
    }

    /**
     * Builder of the "recovery failed" dialog: its positive button (listener) contacts support,
     * the negative one closes it. The caller sets the message and shows it.
     */
    public static androidx.appcompat.app.AlertDialog.Builder recoveryFailedDialog(android.app.Activity activity, android.content.DialogInterface.OnClickListener listener) {
        return new androidx.appcompat.app.AlertDialog.Builder(activity)
                .setTitle(app.res.StringIds.uisdk_error_dialog_title)
                .setCancelable(false)
                .setPositiveButton("Contact support", listener)
                .setNegativeButton(app.res.StringIds.uisdk_generic_cancel_button_dialog, null);
    }

    /** Permissions the manifest requests (the scan screen asks for those not granted yet). */
    public static String[] requestedPermissions(android.content.Context context) {
        try {
            String[] permissions = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions;
            return permissions != null ? permissions : new String[0];
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            return new String[0];
        }
    }

    /** True in portrait orientation. */
    public static boolean isPortrait(android.content.Context context) {
        return context.getResources().getConfiguration().orientation
                == android.content.res.Configuration.ORIENTATION_PORTRAIT;
    }

    /** The scan reticle: a square of 80% of the overlay's shorter side, centred. */
    public static android.graphics.RectF reticleRect(com.prilarix.bank_demo.connect_to_service.scan.camera.GraphicOverlay overlay) {
        float side = Math.min(overlay.getWidth(), overlay.getHeight()) * 0.8f;
        float cx = overlay.getWidth() / 2f;
        float cy = overlay.getHeight() / 2f;
        return new android.graphics.RectF(cx - side / 2, cy - side / 2, cx + side / 2, cy + side / 2);
    }

    /** Progress (0..1) of the code's width on screen towards half the reticle's width. */
    public static float barcodeProgress(com.prilarix.bank_demo.connect_to_service.scan.camera.GraphicOverlay overlay,
                          com.google.firebase.ml.vision.barcode.FirebaseVisionBarcode barcode) {
        android.graphics.Rect box = barcode.getBoundingBox();
        float width = box == null ? 0f : box.width() * overlay.widthScale;
        float required = reticleRect(overlay).width() / 2;
        return required <= 0 ? 1f : Math.min(width / required, 1f);
    }

    /** Saves value in the default preferences under the key string prefKey. */
    public static void putPreference(android.content.Context context, int prefKey, String value) {
        androidx.preference.PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(context.getString(prefKey), value).apply();
    }

    /** Protect level: 0 settings only, 1 all views (the default), 2 all views and transactions. */
    public static int getProtectLevel() {
        return PreferencesManager.getInstance(app.auth.net.AuthenticatorSdk.appContext).getInt("protect_level", 1);
    }

    /** Unlock method: 0 none, 1 PIN (the default), 2 biometrics. */
    public static int getUnlockMethod() {
        return PreferencesManager.getInstance(app.auth.net.AuthenticatorSdk.appContext).getInt("unlock_method", 1);
    }

    public static void setProtectLevel(int protectLevel) {
        PreferencesManager.getInstance(app.auth.net.AuthenticatorSdk.appContext).putInt("protect_level", protectLevel);
    }

    public static void setUnlockMethod(int unlockMethod) {
        PreferencesManager.getInstance(app.auth.net.AuthenticatorSdk.appContext).putInt("unlock_method", unlockMethod);
    }

    /** A help-site URL with the locale suffix appended. */
    public static String appendSuffix(String url, String suffix) {
        return url + suffix;
    }
}
