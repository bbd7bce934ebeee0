/*
 * Produces the current six-digit TOTP code from the native core, using 30-second steps counted
 * from the Unix epoch, together with the time at which the code expires.
 */
package app.auth.net;

import android.util.Pair;

import com.prilarix.sdk.mpnd;

import java.text.NumberFormat;
import java.util.Locale;

public final class TotpGenerator {
	private static final long TOTP_EPOCH = 0L;
	private static final long TOTP_INTERVAL_MILLIS = 30000L;
	public static final NumberFormat CODE_FORMAT;

	// Returns the current 6-digit code and the time at which it expires, or null on failure
	public static Pair<String, Long> generateTotp()
	{
        long ts = System.currentTimeMillis();
		long tsAboveEpoch = ts - TOTP_EPOCH;
		// For example, at 95000 ms the step is 3, and the code expires at 30000 × 4 = 120000 ms.
		long step = tsAboveEpoch / TOTP_INTERVAL_MILLIS;
		int code = mpnd.totpValue(mpnd.getInstance().nativeHandle, step);
		if (code == -1) {
			return null;
        }
		// Keeps the low six digits, and the format left-pads them with zeros, so 42 becomes
		// "000042".
		int code0 = code % 1000000;
		return Pair.create(CODE_FORMAT.format(code0), Long.valueOf(TOTP_EPOCH + TOTP_INTERVAL_MILLIS * (step + 1L)));
	}

	static {
		CODE_FORMAT = NumberFormat.getIntegerInstance(Locale.US);
		CODE_FORMAT.setGroupingUsed(false);
		CODE_FORMAT.setMaximumIntegerDigits(6);
		CODE_FORMAT.setMinimumIntegerDigits(6);
	}
}
