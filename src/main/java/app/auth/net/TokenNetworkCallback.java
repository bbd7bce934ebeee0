/*
 * Obtains a token over a network granted by ConnectivityManager. onAvailable starts a background
 * task that fetches a document through an OkHttp client bound to that network. The task parses the
 * document as XML into a Subscriber and takes its token. The result, or an empty string when no
 * network is available or fetching fails, flows through listener to pendingListener at most once.
 * The callback then unregisters itself. connectivityManager must be set before any result arrives,
 * because listener uses it to unregister.
 */
package app.auth.net;

import android.net.ConnectivityManager;
import android.net.Network;
import android.os.AsyncTask;

import com.prilarix.sdk.Subscriber;

import javax.net.SocketFactory;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import org.simpleframework.xml.core.Persister;

public class TokenNetworkCallback extends ConnectivityManager.NetworkCallback {
    public ConnectivityManager connectivityManager;
    public TokenListener listener = new TokenListener() {
        @Override
        public void onTokenReceived(String token) {
            // pendingListener is cleared after delivery, so later results, e.g. from a second
            // onAvailable, are dropped. Unregistering still runs on each call.
            if (TokenNetworkCallback.this.pendingListener != null) {
                TokenNetworkCallback.this.pendingListener.onTokenReceived(token);
                TokenNetworkCallback.this.pendingListener = null;
            }
            TokenNetworkCallback.this.connectivityManager.unregisterNetworkCallback(TokenNetworkCallback.this);
        }
    };
    public TokenListener pendingListener;

    @Override
    public void onUnavailable() {
        // No network was granted, so waiting callers get an empty token instead of no answer.
        this.listener.onTokenReceived("");
    }

    @Override
    public void onAvailable(Network network) {
        // Each available network starts its own task. Only the first result reaches
        // pendingListener.
        new TokenFetchTask(this.listener).execute(network);
    }

    public static class TokenFetchTask extends AsyncTask<Network, Integer, String> {
        public TokenListener listener;

        public TokenFetchTask(TokenListener tokenListener) {
            this.listener = tokenListener;
        }

        @Override
        public void onPostExecute(String token) {
            // Nulling listener makes each task deliver its result at most once.
            if (this.listener != null) {
                this.listener.onTokenReceived(token);
                this.listener = null;
            }
        }

        @Override
        public String doInBackground(Network... networks) {
            // Only the first Network argument is used. A null network falls back to a client on
            // the default network.
            Network network = networks[0];
            OkHttpClient client;
            if (network == null) {
                OkHttpClient.Builder builder = new OkHttpClient.Builder();
                client = builder.build();
            } else {
                OkHttpClient.Builder builder = new OkHttpClient.Builder();
                // Using the network's socket factory routes the client's sockets over that network
                // rather than the default one.
                SocketFactory socketFactory = network.getSocketFactory();
                if (socketFactory == null) {
                    throw new NullPointerException("socketFactory == null");
                }
                builder.socketFactory(socketFactory);
                client = builder.build();
            }
            okhttp3.Request.Builder requestBuilder = new okhttp3.Request.Builder();
            requestBuilder.url("");
            okhttp3.Request request = requestBuilder.build();
            try {
                ResponseBody body = client.newCall(request).execute().body();
                // Read in the Content-Type charset when one is present and known, else UTF-8.
                String text = body.string();
                // An empty body is returned as is. Otherwise Persister deserializes the XML into
                // Subscriber and its token is returned.
                return !text.isEmpty() ? new Persister().read(Subscriber.class, text).getToken() : text;
            } catch (Exception e) {
            }
            // A failure while executing the call, reading the body or parsing the XML ends here
            // with an empty token.
            return "";
        }
    }

    @FunctionalInterface
    public interface TokenListener {
        void onTokenReceived(String token);
    }
}
