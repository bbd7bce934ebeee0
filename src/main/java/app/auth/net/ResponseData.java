package app.auth.net;

import org.json.JSONObject;

/**
 * Value holder. All four fields are final and are set once in the constructor.
 */
public final class ResponseData {

	public final int code;
	public final String name;
	public final String value;
	public final JSONObject payload;

	public ResponseData(int code, String name, String value, JSONObject payload)
	{
		this.code = code;
		this.name = name;
		this.value = value;
		this.payload = payload;
	}

}
