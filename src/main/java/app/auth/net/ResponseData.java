/*
 * Immutable holder of a result code, nickname, PUK and raw JSON payload, all set once by the
 * constructor.
 */
package app.auth.net;

import org.json.JSONObject;

public final class ResponseData {

	public final int code;
	public final String nickname;
	public final String puk;
	public final JSONObject payload;

	public ResponseData(int code, String nickname, String puk, JSONObject payload)
	{
		this.code = code;
		this.nickname = nickname;
		this.puk = puk;
		this.payload = payload;
	}

}
