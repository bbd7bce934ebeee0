/*
 * Callbacks through which an AuthRequest reports rejection, acceptance, errors and the requesting
 * client's details.
 */
package app.auth.net;

public interface ConnectListener {

    void onRejected(AuthRequest request);

    void onAccepted(AuthRequest request);

    void onError(AuthRequest request);

    void onDetails(AuthRequest request, String serviceName, String clientIp, String clientGeoData, String clientBrowser, String clientOs, String clientHostName, String header, String text);
}
