/*
 * Loads the list of API endpoints stored in an app file, through the reader of a PinnedKeys
 * source, and sets the first one as SdkHelpers.endpoint. When nothing usable is stored, a built-in
 * endpoint using PinnedKeys.pinHashes takes its place.
 */
package app.auth.net;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.SdkHelpers;

public final class EndpointLoader {

    public PinSource source;

    public EndpointLoader(PinSource source) {
        this.source = source;
    }

    public void loadEndpoints(ResponseHandler<List<TokenList>> handler) {
        List<TokenList> endpoints;
        try {
            // source must be a PinnedKeys instance, or this cast throws ClassCastException.
            FileContentReader reader = ((PinnedKeys) source).reader;
            if (reader == null) throw null;
            String endpointsString = "";
            try {
                // The file is opened on each call and handed to the reader before readContents.
                reader.file = SdkContext.appContext.openFileInput("mpn_xj3bWBpFy0");
                String contents = reader.readContents();
                Object endpointsValue = new JSONObject(contents).opt("endpoints");
                if (null != endpointsValue) {
                    endpointsString = endpointsValue.toString();
                }
            } catch (JSONException | FileNotFoundException ignored) {
            }

            endpoints = SdkHelpers.parseEndpoints(new JSONArray(endpointsString));
        } catch (JSONException ignored) {
            endpoints = Collections.emptyList();
        }

        TokenList fallback = new TokenList(PinnedKeys.pinHashes, "https://service.example/api/");

        // A missing file, unreadable JSON or no endpoints key all end here, leaving a single
        // endpoint built from PinnedKeys.pinHashes.
        if (endpoints.size() == 0) {
            endpoints = new ArrayList<>();
            endpoints.add(fallback);
        }

        if (endpoints.size() == 0) {
            new NoEndpointsException();
        } else {
            // The first parsed endpoint becomes active, so the stored list's order decides which
            // one is used.
            SdkHelpers.endpoint = endpoints.get(0);
        }
    }
}
