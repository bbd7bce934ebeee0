package app.auth.net;

import com.prilarix.sdk.mpnd;

import org.json.JSONObject;

/**
 * Sends enrollment data to path. signed is passed to the sender unchanged.
 */
public final class SignedPostRequest extends PendingRequest.ResponseParser {
    public final String path;
    public final String responseEvent;
    public final boolean signed;

    public SignedPostRequest(String path, String responseEvent, boolean signed) {
        this.path = path;
        this.responseEvent = responseEvent;
        this.signed = signed;
    }

    @Override
    public RequestSpec buildRequest(PendingRequest pendingRequest, ResponseListener listener) {
        RequestSpec request;
        // Any exception while reading, processing or sending returns a null request instead of
        // propagating.
        try {
            byte[] enrollmentData = mpnd.getInstance().getPublicKeyHash();
            byte[] processedData = mpnd.sign(enrollmentData);
            request = CommService.getInstance().enrollWithData(this.path, this.responseEvent, enrollmentData, processedData, listener, this.signed);
        } catch (Exception e) {
            request = null;
        }

        return request;
    }

    /**
     * Any non-null response counts as success, whatever its status.
     */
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
