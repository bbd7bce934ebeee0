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
		mpnd native_sec = mpnd.getInstance();
		Integer genRSAKey;
		try {
			genRSAKey = native_sec.generateRsaKey();
		} catch(Exception e) {
			// Any exception becomes -112, so onPostExecute sees a non-zero result.
			genRSAKey = -112;
		}
		return genRSAKey;
	}

	@Override
	public void onPostExecute(Integer res) {
		owner.keyGenTask = null;
		// Only 0 counts as success. startCertification still waits for the first-use step.
		if(res != null && res == 0) {
			owner.keyReady = true;
			owner.startCertification();
		}
	}
}
