package app.auth.net;

/**
 * Outcome callbacks for an AuthRequest. Each call receives the request it concerns.
 */
public interface ConnectListener {

    void onRejected(AuthRequest request);

    void onAccepted(AuthRequest request);

    void onError(AuthRequest request);

    void onDetails(AuthRequest request, String clientName, String iconUrl, String usageText, String userText, String clientId, String componentDetails, String requestType, String serviceType);
}
