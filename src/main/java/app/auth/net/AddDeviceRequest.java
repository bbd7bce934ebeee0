/*
 * Requests an access code for adding a device. buildRequest sends get_access_code with mode
 * add_device and the stored nickname. parse reads access_code and returns null when the reply or
 * that field is absent.
 */
package app.auth.net;

import org.json.JSONObject;

public final class AddDeviceRequest extends PendingRequest.ResponseParser<String> {
    public final String nickname;

    public AddDeviceRequest(String nickname) {
        this.nickname = nickname;
    }

    @Override
    public String parse(JSONObject response) {
        if (response != null) {
            return response.optString("access_code", null);
        }
        return null;
    }

    @Override
    public RequestSpec buildRequest(PendingRequest pendingRequest, ResponseListener responseListener) {
        return CommService.getInstance().sendRequest(responseListener, "get_access_code", "get_access_code_response", "mode", "add_device", "nickname", this.nickname);
    }
}
