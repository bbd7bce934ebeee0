package app.auth.net;

public final class AuthParams {

	public final String appId;
	public final boolean autoLogin;
	public final String clientId;
	public final String deviceNonce;
	public final String userNick;
	public final String userEmail;

    /**
     * The third argument is not stored. Nothing is validated, so any field may be null.
     */
    public AuthParams(String clientId, String appId, String ignored, String userNick, String userEmail, String deviceNonce, boolean autoLogin) {
        this.clientId = clientId;
        this.appId = appId;
        this.userNick = userNick;
        this.userEmail = userEmail;
        this.deviceNonce = deviceNonce;
        this.autoLogin = autoLogin;
    }

}
