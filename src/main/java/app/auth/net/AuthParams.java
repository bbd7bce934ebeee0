package app.auth.net;

public final class AuthParams {

	public final String nickname;
	public final boolean thisDevice;
	public final String clientId;
	public final String lastTimeUsed;
	public final String status;
	public final String deviceModel;

    /**
     * The third argument (the device type) is not stored. Nothing is validated, so any field may be null.
     */
    public AuthParams(String clientId, String nickname, String deviceType, String status, String deviceModel, String lastTimeUsed, boolean thisDevice) {
        this.clientId = clientId;
        this.nickname = nickname;
        this.status = status;
        this.deviceModel = deviceModel;
        this.lastTimeUsed = lastTimeUsed;
        this.thisDevice = thisDevice;
    }

}
