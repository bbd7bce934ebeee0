package app.auth.net;

import java.io.IOException;
import java.util.Base64;

/**
 * Standard Base64 with padding and no line breaks. Decoding skips line breaks (PEM text).
 */
public final class Base64Util {

    public static String encode(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }

    public static byte[] decode(String text) throws IOException {
        try {
            return Base64.getMimeDecoder().decode(text);
        } catch (IllegalArgumentException e) {
            throw new IOException(e);
        }
    }
}
