/*
 * Reads the platform's Build.SERIAL field by reflection once, at class initialization, and keeps
 * it as UTF-8 bytes in serialBytes.
 */
package app.auth.net;

import android.os.Build;

import java.io.UnsupportedEncodingException;

public final class DeviceSerial {
    public static final byte[] serialBytes = readSerialBytes();

    // Calling this only triggers the static initializer.
    public static void warmUp() {
    }

    public static byte[] readSerialBytes() {
        StringBuilder sb = new StringBuilder();
        String serial = null;
        try {
            // A reflection failure or a null serial leaves the builder empty. The result is then a
            // zero-length array rather than an exception.
            serial = (String) Build.class.getField("SERIAL").get(null);
        } catch (Exception e) {
        }
        if (serial != null) {
            sb.append(serial);
        }
        try {
            return sb.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("UTF-8 encoding not supported");
        }
    }
}
