package app.auth.net;

import com.prilarix.sdk.mpnd;

/**
 * Local PIN state kept by the security core: whether a PIN is set, the PIN and the recovery code
 * (PUK) checks.
 */
public final class PinStatus {

    public static boolean isPinSet() {
        return mpnd.getPinState(mpnd.getInstance().nativeHandle) == 1;
    }

    public static boolean current() {
        return isPinSet();
    }

    public static boolean getStatus() {
        return isPinSet();
    }

    /** Records the PIN state; 6 follows the storing of a new PIN. */
    public static void setStatus(int status) {
        mpnd.setPinState(mpnd.getInstance().nativeHandle, status);
    }

    /** The recovery code (without dashes) is this account's PUK; a right one unlocks the PIN. */
    public static boolean isValidCode(String code) {
        return code != null && mpnd.checkPuk(mpnd.getInstance().nativeHandle, code);
    }

    /** The code typed on the local unlock screen is the PUK, so a new PIN may be set. */
    public static boolean isTempPuk(String token) {
        return isValidCode(token);
    }

    /** The previous PIN checks out; null is accepted only while no PIN is set. */
    public static boolean isPrevious(String pin) {
        if (pin == null) {
            return !isPinSet();
        }
        return mpnd.checkPin(mpnd.getInstance().nativeHandle, pin);
    }
}
