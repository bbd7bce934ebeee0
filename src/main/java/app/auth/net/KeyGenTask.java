/*
 * Generates the RSA key off the main thread. On a zero result it marks the owner's key ready and
 * tries to start certification.
 */
package app.auth.net;

import android.os.AsyncTask;

import com.prilarix.sdk.mpnd;

public class KeyGenTask extends AsyncTask<Void, Void, Integer> {
	public final DeviceInitializer owner;

	public KeyGenTask(DeviceInitializer owner)
	{
		this.owner = owner;
	}

	@Override
	public Integer doInBackground(Void... params) {
		mpnd core = mpnd.getInstance();
		Integer result;
		try {
			result = core.generateRsaKey();
		} catch(Exception e) {
			// Any exception becomes a nonzero result, which onPostExecute treats like any other
			// failure and leaves keyReady false.
			result = -112;
		}
		return result;
	}

	@Override
	public void onPostExecute(Integer res) {
		owner.keyGenTask = null;
		if(res != null && res == 0) {
			owner.keyReady = true;
			owner.startCertification();
		}
	}
}
