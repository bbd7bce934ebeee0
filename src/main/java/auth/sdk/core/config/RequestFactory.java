/*
 * Turns a ClientConfig into client_info JSON. build gives the shared fields, and getDiagnostics
 * adds the API level to a fresh build, so each call returns a new object the caller may change.
 */
package auth.sdk.core.config;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the client_info JSON of diagnostics and of the session login.
 */
public final class RequestFactory {
    public final ClientConfig config;

    public RequestFactory(ClientConfig config) {
        this.config = config;
    }

    public JSONObject build() {
        JSONObject json = new JSONObject();
        try {
            json.put("os", config.os);
            json.put("os_version", config.osVersion);
            json.put("manufacturer", config.manufacturer);
            json.put("model", config.model);
            json.put("app_id", config.packageName);
            // In org.json, put with a null value removes the key, so a null appVersion leaves
            // app_version out instead of sending null.
            json.put("app_version", config.appVersion);
            json.put("locale", config.locale);
        } catch (JSONException e) {
            // With fixed keys and string values, put cannot fail here, so the checked exception is
            // rethrown as an unchecked one.
            throw new IllegalStateException(e);
        }
        return json;
    }

    /**
     * The client info plus the platform API level.
     */
    public JSONObject getDiagnostics() {
        JSONObject json = build();
        try {
            json.put("sdk_int", config.sdkInt);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }
}
