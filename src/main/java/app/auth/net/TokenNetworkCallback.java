package app.auth.net;

import android.net.ConnectivityManager;
import android.net.Network;
import android.os.AsyncTask;

import com.prilarix.sdk.Subscriber;

import java.nio.charset.Charset;

import javax.net.SocketFactory;

import org.simpleframework.xml.core.Persister;

/**
 * Fetches one token when a network becomes available, then unregisters itself.
 */
public class TokenNetworkCallback extends ConnectivityManager.NetworkCallback {
    public ConnectivityManager connectivityManager;
    /**
     * Delivers to pendingListener at most once and clears it afterwards. It unregisters in every
     * case, including the empty-token path.
     */
    public TokenListener listener = new TokenListener() {
        @Override
        public void onTokenReceived(String str) {
            if (TokenNetworkCallback.this.pendingListener != null) {
                TokenNetworkCallback.this.pendingListener.onTokenReceived(str);
                TokenNetworkCallback.this.pendingListener = null;
            }
            TokenNetworkCallback.this.connectivityManager.unregisterNetworkCallback(TokenNetworkCallback.this);
        }
    };
    public TokenListener pendingListener;

    @Override
    public void onUnavailable() {
        // Reports an empty token so the waiting listener still gets an answer.
        this.listener.onTokenReceived("");
    }

    @Override
    public void onAvailable(Network network) {
        new TokenFetchTask(this.listener).execute(network);
    }

    /**
     * Fetches the token on a background thread and posts the result back once.
     */
    public static class TokenFetchTask extends AsyncTask<Network, Integer, String> {
        public TokenListener listener;

        public TokenFetchTask(TokenListener tokenListener) {
            this.listener = tokenListener;
        }

        @Override
        public void onPostExecute(String str) {
            String str2 = str;
            // The listener is cleared after use, so a repeated delivery does nothing.
            if (this.listener != null) {
                this.listener.onTokenReceived(str2);
                this.listener = null;
            }
        }

        @Override
        public String doInBackground(Network... networkArr) {
            Network network = networkArr[0];
            i.u client;
            // With a network, its socket factory is set on the builder so the request goes over
            // that network.
            if (network == null) {
                i.u.b builder = new i.u.b();
                client = new i.u(builder);
            } else {
                i.u.b builder = new i.u.b();
                SocketFactory socketFactory = network.getSocketFactory();
                if (socketFactory == null) {
                    throw new NullPointerException("socketFactory == null");
                }
                builder.k = socketFactory;
                client = new i.u(builder);
            }
            i.x.a_2 requestBuilder = new i.x.a_2();
            String str = "";
            requestBuilder.d("");
            i.x request = requestBuilder.a();
            Exception exception;
            try {
                i.w call = (i.w) client.a(request);
                i.c0 body = call.a().h;
                j.g_2 source = body.t();
                String str2;
                try {
                    i.t contentType = body.m();
                    // Uses the Content-Type charset when one is present and known; an unknown name
                    // keeps the default.
                    Charset charset = i.f0.c_2.i_3;
                    if (contentType != null) {
                        try {
                            if (contentType.b != null) {
                                charset = Charset.forName(contentType.b);
                            }
                        } catch (IllegalArgumentException e) {
                        }
                    }
                    str2 = source.N(i.f0.c_2.b(source, charset));
                } finally {
                    // The source is closed even if reading fails.
                    i.f0.c_2.e(source);
                }
                // A non-empty body is read as XML into Subscriber and its token returned; an empty
                // body is returned as is.
                return !str2.isEmpty() ? ((Subscriber) new Persister().read(Subscriber.class, str2)).getToken() : str2;
            } catch (Exception e2) {
                exception = e2;
            }
            // Any failure, parsing included, returns an empty string.
            String str3 = "Exception: " + exception;
            return str;
        }
    }

    @FunctionalInterface
    public interface TokenListener {
        void onTokenReceived(String str);
    }
}
