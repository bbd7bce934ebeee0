/*
 * Validates a server certificate chain in two stages. First, every platform default X509 trust
 * manager must accept the chain. Then the Base64 SHA-256 hash of at least one certificate's public
 * key must appear among the pins taken from the endpoint configuration or from
 * PinnedKeys.pinHashes. Failing either stage throws CertificateException. checkClientTrusted
 * performs no checks, and getAcceptedIssuers reports null.
 */
package app.auth.net;

import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Iterator;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public final class PinnedTrustManager implements X509TrustManager {

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) {
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        boolean matched = false;
        // A null or empty chain raises IllegalArgumentException, not CertificateException, before
        // any trust evaluation.
        if (chain == null) {
            throw new IllegalArgumentException("checkServerTrusted: X509Certificate array is null");
        }
        if (chain.length <= 0) {
            throw new IllegalArgumentException("checkServerTrusted: X509Certificate is empty");
        }
        // The key-exchange type is matched case-insensitively. Any other type, e.g. "ECDHE_ECDSA",
        // is rejected before the default managers run.
        if (authType == null || (!authType.equalsIgnoreCase("RSA") && !authType.equalsIgnoreCase("ECDHE_RSA"))) {
            throw new CertificateException("checkServerTrusted: AuthType is not RSA or ECDHE_RSA");
        }
        try {
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance("X509");
            // Initializing with a null KeyStore makes the factory use the system's default trust
            // store.
            trustManagerFactory.init((KeyStore) null);
            for (TrustManager trustManager : trustManagerFactory.getTrustManagers()) {
                ((X509TrustManager) trustManager).checkServerTrusted(chain, authType);
            }
        } catch (Exception e) {
            // Any rejection or error from the default managers is wrapped here, so the pin
            // comparison runs only for chains the platform already trusts.
            throw new CertificateException(e);
        }
        // Besides the default checks, one certificate's public key hash must be among the pinned ones.
        for (int i = 0; i < chain.length && !matched; i++) {
            // The hash covers the key's standard encoded form, not the whole certificate, so a
            // reissued certificate with the same key still matches.
            byte[] encoded = chain[i].getPublicKey().getEncoded();
            try {
                // When SHA-256 is unavailable, the certificate is skipped silently. If nothing
                // else matches, this ends in the mismatch exception below.
                MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
                messageDigest.update(encoded);
                String keyHash = Base64Util.encode(messageDigest.digest());
                ArrayList<String> pins = new ArrayList<>();
                // Pins come from two lists. One match anywhere in the chain is enough, and setting
                // matched stops the outer loop.
                pins.addAll(util.SdkHelpers.getEndpoint().pins);
                pins.addAll(PinnedKeys.pinHashes);
                Iterator<String> it = pins.iterator();
                while (it.hasNext()) {
                    if (it.next().equals(keyHash)) {
                        matched = true;
                        break;
                    }
                }
            } catch (NoSuchAlgorithmException e) {
            }
        }
        if (!matched) {
            throw new CertificateException("checkServerTrusted: The public key hash didn't match expected!");
        }
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return null;
    }
}
