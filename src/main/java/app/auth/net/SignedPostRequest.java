/*
 * Enrolls appId with data by passing CommService.enrollWithData a public key hash from mpnd and a
 * signature of that hash. Any exception while hashing, signing or sending makes buildRequest
 * return null rather than throw, so callers must accept a null RequestSpec. parse counts any
 * non-null response as success, whatever its status.
 */
package app.auth.net;

import com.prilarix.sdk.mpnd;

import org.json.JSONObject;

/**
 * Sends enrollment data for appId. revokeOldClient is passed to the sender unchanged.
 */
public final class SignedPostRequest extends PendingRequest.ResponseParser {
    public final String appId;
    public final String data;
    public final boolean revokeOldClient;

    public SignedPostRequest(String appId, String data, boolean revokeOldClient) {
        this.appId = appId;
        this.data = data;
        this.revokeOldClient = revokeOldClient;
    }

    @Override
    public RequestSpec buildRequest(PendingRequest pendingRequest, ResponseListener listener) {
        RequestSpec request;
        try {
            byte[] publicKeyHash = mpnd.getInstance().getPublicKeyHash();
            // The signature is computed over the hash bytes, and the same hash is sent alongside
            // it.
            byte[] signature = mpnd.sign(publicKeyHash);
            request = CommService.getInstance().enrollWithData(this.appId, this.data, publicKeyHash, signature, listener, this.revokeOldClient);
        } catch (Exception e) {
            request = null;
        }

        return request;
    }

    @Override
    public Object parse(JSONObject response) {
        Boolean hasResponse;
        if(response != null) {
            hasResponse = Boolean.valueOf(true);
        } else {
            hasResponse = Boolean.valueOf(false);
        }

        return hasResponse;
    }
}
