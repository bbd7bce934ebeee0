/*
 * Result holder that keeps only the secret; status must be non-null, and neither status nor
 * statusText is stored.
 */
package app.auth.net;

public class SdkResult {
    public byte[] secret;

    public SdkResult(String status, String statusText, byte[] secret) {
        if (!status.equals("error") && !status.equals("ok") && !status.equals("max_count")) {
            status.equals("expired");
        }

        this.secret = secret;
    }
}
