/*
 * Builds the devices request through CommService and turns its answer into an AuthParams array.
 * parse walks the devices array, keeps only object entries that have a client_id, and returns an
 * array trimmed to those entries.
 */
package app.auth.net;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Requests the device list and parses it into AuthParams entries.
 */
public final class DeviceListResponseParser extends PendingRequest.ResponseParser<AuthParams[]> {

    @Override
    public RequestSpec buildRequest(PendingRequest operation, ResponseListener listener) {
        CommService service = CommService.getInstance();
        RequestSpec request = service.sendRequest(listener, "devices", "devices_response");
        return request;
    }

    @Override
    public AuthParams[] parse(JSONObject data) {
        // Stays null when data or the devices array is missing, which ends in an empty array
        // below.
        AuthParams[] devices = null;
        if (data != null) {
            JSONArray jsonDevices = data.optJSONArray("devices");

            if (jsonDevices != null) {
                int max = jsonDevices.length();
                devices = new AuthParams[max];
                int validCount = 0;

                for (int i = 0; i < max; ++i) {
                    JSONObject entry = jsonDevices.optJSONObject(i);

                    AuthParams deviceInfo = null;
                    if (entry != null) {
                        // The null default makes entries without client_id drop out instead of
                        // getting an empty id.
                        String clientId = entry.optString("client_id", null);

                        if (clientId != null) {
                            // The other text fields fall back to empty strings, and self falls
                            // back to false, when absent.
                            String nickname = entry.optString("nickname");
                            String deviceType = entry.optString("device_type");
                            String deviceModel = entry.optString("device_model");
                            String status = entry.optString("status");
                            String lastAccess = entry.optString("last_time_used");
                            boolean self = entry.optBoolean("self");

                            deviceInfo = new AuthParams(clientId, nickname, deviceType, status, deviceModel, lastAccess, self);
                        }

                        if (deviceInfo != null) {
                            // validCount is also the next free slot, so kept entries stay packed
                            // at the front in input order.
                            devices[validCount] = deviceInfo;
                            validCount++;
                        }
                    }
                }

                // For 5 entries of which 2 lack client_id, validCount is 3 and a 3-element copy
                // replaces the 5-slot array.
                if (validCount < max) {
                    AuthParams[] tmp = devices;

                    devices = new AuthParams[validCount];

                    System.arraycopy(tmp, 0, devices, 0, validCount);
                }
            }
        }

        return (devices != null) ? devices : new AuthParams[0];
    }

}
