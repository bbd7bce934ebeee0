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
    public void checkClientTrusted(X509Certificate[] x509CertificateArr, String str) {
    }

    /**
     * Checks in order: a non-empty chain, auth type RSA or ECDHE_RSA (case-insensitive), the
     * platform's default trust managers, then a pin match. Default failures are rethrown as
     * CertificateException.
     */
    @Override
    public void checkServerTrusted(X509Certificate[] x509CertificateArr, String str) throws CertificateException {
        boolean z = false;
        if (x509CertificateArr == null) {
            throw new IllegalArgumentException("checkServerTrusted: X509Certificate array is null");
        }
        if (x509CertificateArr.length <= 0) {
            throw new IllegalArgumentException("checkServerTrusted: X509Certificate is empty");
        }
        if (str == null || (!str.equalsIgnoreCase("RSA") && !str.equalsIgnoreCase("ECDHE_RSA"))) {
            throw new CertificateException("checkServerTrusted: AuthType is not RSA or ECDHE_RSA");
        }
        try {
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance("X509");
            // A null KeyStore makes the factory use the system default trust store.
            trustManagerFactory.init((KeyStore) null);
            for (TrustManager trustManager : trustManagerFactory.getTrustManagers()) {
                ((X509TrustManager) trustManager).checkServerTrusted(x509CertificateArr, str);
            }
        } catch (Exception e2) {
            throw new CertificateException(e2);
        }
        // Besides the default checks, one certificate's public key hash must be among the pinned ones.
        for (int i = 0; i < x509CertificateArr.length && !z; i++) {
            // The pin is the SHA-256 of the encoded public key, so it holds for any certificate
            // carrying the same key.
            byte[] encoded = x509CertificateArr[i].getPublicKey().getEncoded();
            try {
                MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
                messageDigest.update(encoded);
                String encodeToString = Base64Util.encode(messageDigest.digest());
                ArrayList arrayList = new ArrayList();
                // Pins come from two lists. One match anywhere in the chain is enough, and setting
                // z stops the outer loop.
                arrayList.addAll(e.b.a.b.d.n.q.y0().pins);
                arrayList.addAll(PinnedKeys.pinHashes);
                Iterator it = arrayList.iterator();
                while (it.hasNext()) {
                    if (((String) it.next()).equals(encodeToString)) {
                        z = true;
                        break;
                    }
                }
            } catch (NoSuchAlgorithmException e) {
            }
        }
        if (!z) {
            throw new CertificateException("checkServerTrusted: The public key hash didn't match expected!");
        }
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return null;
    }
}
