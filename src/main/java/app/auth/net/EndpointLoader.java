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

    public void loadEndpoints(ResponseHandler<List<TokenList>> aer) {
        List<TokenList> ep;
        try {
            FileContentReader t = ((PinnedKeys) source).config;
            // Throws NullPointerException when no reader is set. That exception is not caught
            // here.
            if (t == null) throw null;
            String endpointsString = "";
            try {
                t.file = SdkContext.appContext.openFileInput("mpn_xj3bWBpFy0");
                String j = t.readContents();
                Object endpointsValue = new JSONObject(j).opt("endpoints");
                if (null != endpointsValue) {
                    endpointsString = endpointsValue.toString();
                }
            } catch (JSONException | FileNotFoundException ignored) {
            }

            // When nothing was read, parsing fails and the outer catch yields an empty list. The
            // fallback below then replaces that list.
            ep = SdkHelpers.parseEndpoints(new JSONArray(endpointsString));
        } catch (JSONException ignored) {
            ep = Collections.emptyList();
        }

        TokenList p = new TokenList(PinnedKeys.pinHashes, "https://service.example/api/");

        // A missing file, unreadable JSON or no endpoints key all end here, leaving a single
        // endpoint built from PinnedKeys.pinHashes.
        if (ep.size() == 0) {
            ep = new ArrayList<>();
            ep.add(p);
        }

        if (ep.size() == 0) {
            new NoEndpointsException();
        } else {
            SdkHelpers.endpoint = ep.get(0);
        }
    }
}
