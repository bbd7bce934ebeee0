/*
 * Passes an int to mpnd.setEnrollmentStatus along with the singleton's native handle.
 */
package app.auth.net;

import com.prilarix.sdk.mpnd;

public class ConfigWriter {

    public void saveValue(int value) {
        mpnd.setEnrollmentStatus(mpnd.getInstance().nativeHandle, value);
    }

}
