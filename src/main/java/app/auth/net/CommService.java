/*
 * Sends authentication and messaging requests to a server as HTTPS form POSTs or query-string GET
 * and DELETE calls, and turns the JSON replies into listener callbacks. Each public request method
 * builds a RequestSpec through the inherited sendRequest. A RequestTask created by newTask runs
 * that spec in doInBackground, using buildUrl or buildBody to encode parameters and parseResponse
 * to validate the reply. parseResponse also updates the shared authToken and tokenTimestamp, which
 * buildBody sends back with the next POST. onPostExecute reports the outcome only when the task is
 * the service's currentTask, then calls runNext.
 */
package app.auth.net;

import android.content.Context;
import android.net.SSLCertificateSocketFactory;
import android.net.SSLSessionCache;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import org.json.JSONException;
import org.json.JSONObject;

public final class CommService extends BaseTask {

    /**
     * Endpoint base shared by every instance; built on the first resolveEndpoint call and reused
     * after that.
     */
    public static URI baseUri;
    public static CommService instance;
    /**
     * Sent as authenticity_token in every POST body, and replaced whenever a parsed response
     * carries a new token.
     */
    public String authToken;
    public SSLSocketFactory socketFactory;
    /**
     * Time of the last token update from System.currentTimeMillis; reset to 0 when the server
     * rejects the token.
     */
    public long tokenTimestamp;
    /**
     * Sent as the version form field unless the request's own params already contain version.
     */
    public final String version;

    public CommService(final Context context, String version) {

        this.version = version;

        // Installs a process-wide default cookie store that accepts all cookies, so every
        // HttpURLConnection in the process shares session cookies.
        CookieHandler.setDefault(new CookieManager(null, CookiePolicy.ACCEPT_ALL));
        // The handshake timeout is 900000 ms (15 minutes), and the session cache lets later
        // connections resume TLS sessions.
        SSLCertificateSocketFactory factory = (SSLCertificateSocketFactory) SSLCertificateSocketFactory.getDefault(900000, new SSLSessionCache(context));
        this.socketFactory = factory;
        // HTTPS connections receive this factory in openConnection, so their certificate checks go
        // through PinnedTrustManager.
        factory.setTrustManagers(new TrustManager[]{new PinnedTrustManager()});
    }

    /**
     * Builds the GET or DELETE URL: the endpoint for spec.action plus URL-encoded name=value pairs
     * joined by '&', in the map's iteration order. For example, action "messages/7" with client_id
     * "a b" gives base + "messages/7?client_id=a+b". Returns null if the assembled string is not a
     * valid URL.
     */
    public static URL buildUrl(CommService client, RequestSpec spec) {

        URL url = null;
        String urlParams = null;

        for (String name : spec.params.keySet()) {
            String value = spec.params.get(name);
            // The first pair starts the query string, and each later pair is prefixed with '&'.
            if (urlParams != null) {
                String encodedParam = null;
                try {
                    String encodedValue = URLEncoder.encode(value, "UTF-8");
                    encodedParam = URLEncoder.encode(name, "UTF-8") + "=" + encodedValue;
                } catch (final UnsupportedEncodingException encodingEx) {
                }
                StringBuilder append = new StringBuilder().append(urlParams).append("&");
                urlParams = append.append(encodedParam).toString();
            } else try {
                String encoded = URLEncoder.encode(value, "UTF-8");
                urlParams = URLEncoder.encode(name, "UTF-8") + "=" + encoded;
            } catch (final UnsupportedEncodingException encodingEx) {
                urlParams = null;
            }
        }
        String url_string = client.resolveEndpoint(spec.action).toString() + "?" + urlParams;
        try {
            url = new URL(url_string);
        } catch (MalformedURLException malformedURLException) {
        }
        return url;
    }

    @Override
    public BaseTaskCallback newTask(RequestSpec spec) {
        return new RequestTask(spec);
    }

    /**
     * Returns the shared instance and throws IllegalStateException while the static instance field
     * is still null.
     */
    public static CommService getInstance() {

        if (instance != null)
            return instance;
        else
            throw new IllegalStateException("CommService needs to be initialized first.");
    }

    /**
     * Appends ".json" to the path unless it contains "messages", then resolves the result against
     * baseUri. For example, "logout" becomes base + "logout.json", while "messages/7/seen" is used
     * unchanged.
     */
    public final URI resolveEndpoint(String path) {

        String extension = ".json";
        if (path.contains("messages"))
            extension = "";
        if (baseUri == null) {
            // get base and ensure it ends in "/"
            String baseString = util.SdkHelpers.getEndpoint().url;
            if (!baseString.endsWith("/")) {
                baseString += "/";
            }
            baseUri = URI.create(baseString);
        }
        URI uri = baseUri.resolve(path + extension);
        return uri;
    }

    public RequestSpec changeNickname(String clientId, String newName, ResponseListener listener) {
        return sendRequest(listener, "change_nickname", "change_nickname_response", "client_id", clientId, "nick_name", newName);
    }

    /**
     * Sends the client's signature and client info for authentication.
     */
    public RequestSpec authenticateClient(byte[] signature, byte[] whitelistHash, byte[] fingerprintData,
                                JSONObject authClientInfo, ResponseListener listener) {
        // The signature is sent Base64-encoded; fingerprint_verification_data is the Base64 of
        // fingerprintData, or null when fingerprintData is absent.
        String encodedSignature = Base64Util.encode(signature);
        String encodedHash = null;
        if (fingerprintData != null) {
            encodedHash = Base64Util.encode(fingerprintData);
        }
        // buildBody skips params whose value is null, so a null client_certificate or fingerprint
        // value is left out of the POST body.
        final String clientCertificate = null;
        String mode = "basic";
        return sendRequest(listener, "client_auth_signature", "server_auth_response", "mode", mode, "signature", encodedSignature, "client_info", authClientInfo.toString(), "client_certificate", clientCertificate, "fingerprint_verification_data", encodedHash);
    }

    public RequestSpec deleteMessage(String messageId, String clientId, ResponseListener listener) {
        // Because the message id is in the path, resolveEndpoint adds no .json. The method is
        // switched to DELETE on the returned spec, which makes doInBackground send client_id as a
        // query string instead of a body.
        RequestSpec spec = sendRequest(listener, "messages/" + messageId, "message_delete_response", "client_id", clientId);
        spec.method = RequestSpec.HttpMethod.kDelete;
        return spec;
    }

    public RequestSpec sendDiagnostics(String clientId, JSONObject diagInfo, String hardwareInfo, ResponseListener listener) {
        return sendRequest(listener, "diagnostics", "diagnostics_response", "mode", "initialization", "client_info", diagInfo.toString(), "client_id", clientId, "client_model", hardwareInfo);
    }

    public RequestSpec enrollWithData(String appId, String data, byte[] publicKeyHash, byte[] signature, ResponseListener listener, boolean revokeOldClient) {
        String encodedSignature = null;
        if (signature != null)
            encodedSignature = Base64Util.encode(signature);
        // public_key_hash is sent as new String(bytes) in the platform default charset rather than
        // as Base64 like the signature, and revoke_old_client is the text "true" or "false".
        return sendRequest(listener, "enroll_with_data", "enroll_with_data_response", "app_id", appId, "public_key_hash", new String(publicKeyHash), "signature", encodedSignature, "revoke_old_client", revokeOldClient ? "true" : "false", "data", data);
    }

    public RequestSpec getMessage(String messageId, String clientId, ResponseListener listener) {
        RequestSpec spec = sendRequest(listener, "messages/" + messageId, "message_get_response", "client_id", clientId);
        spec.method = RequestSpec.HttpMethod.kGet;
        return spec;
    }

    public RequestSpec listMessages(String clientId, ResponseListener listener) {
        RequestSpec spec = sendRequest(listener, "messages", "message_list_response", "client_id", clientId);
        spec.method = RequestSpec.HttpMethod.kGet;
        return spec;
    }

    public RequestSpec logout(boolean global, ResponseListener listener) {
        String isGlobal = null;
        if (global)
             isGlobal = "true";
        // global is sent only when it is true; otherwise the value is null and buildBody leaves it
        // out.
        return sendRequest(listener, "logout", "logout_response", "global", isGlobal);
    }

    public RequestSpec markMessageSeen(String messageId, String clientId, ResponseListener listener) {
        // No method is set here, so doInBackground sends this as a form POST to
        // messages/<id>/seen.
        return sendRequest(listener, "messages/" + messageId + "/seen", "message_mark_response", "client_id", clientId);
    }

    /**
     * Skips a pair when either its name or its value is null, so optional fields with no value
     * never reach the body.
     */
    public static void addParam(ArrayList<FormParam> paramList, String name, String value) {
        if (name != null && value != null) {
            paramList.add(new FormParam(name, value));
        }
    }

    /**
     * Assembles the form body in a fixed order: meonns_action, authenticity_token, client_type
     * (default "mobile"), version, then every spec param. Each pair is encoded by
     * FormParam.encode, and the pairs are joined with '&'.
     */
    public static String buildBody(CommService client, RequestSpec spec) {

        String params = null;
        ArrayList<FormParam> paramList = new ArrayList<>();

        addParam(paramList, "meonns_action", spec.action);
        addParam(paramList, "authenticity_token", client.authToken);
        Map<String, String> specParams = spec.params;
        // The defaults are added only when the caller's params lack the key. In that case the
        // caller's own value arrives in the loop below, so it replaces the default instead of
        // duplicating it.
        if (specParams == null || !specParams.containsKey("client_type")) {
            addParam(paramList, "client_type", "mobile");
        }
        String version = client.version;
        if (specParams == null || !specParams.containsKey("version")) {
            addParam(paramList, "version", version);
        }

        if (specParams != null) {
            for (Map.Entry<String, String> entry : specParams.entrySet()) {
                addParam(paramList, entry.getKey(), entry.getValue());
            }
        }

        for (FormParam pair : paramList) {
            String encodedPairs = pair.encode();
            if (params != null) {
                params = params + "&" + encodedPairs;
            } else {
                params = encodedPairs;
            }
        }
        return params;
    }

    /**
     * Accepts only HTTP 200 with a JSON content type, reads the body, unwraps
     * auth_provider_response and checks its meonns_action against the expected action. Any failure
     * becomes an AppException.
     */
    public static JSONObject parseResponse(CommService client, HttpURLConnection connection, String expectedResponseAction) throws AppException {

        JSONObject resp_obj = null;
        String body = null;
        long length = 0;
        InputStream input = null;

        try {
            int status = connection.getResponseCode();
            if (status != 200) {
                throw new AppException("Response status was not ok: "+ status);
            }
            String contentType = connection.getContentType();
            // A missing content type makes startsWith throw NullPointerException, which the catch
            // below turns into an AppException.
            if (!contentType.startsWith("application/json")) {
                throw new AppException("Response entity was not JSON: "+ contentType);
            }
            length = connection.getContentLength();
            input = connection.getInputStream();
            body = BaseTask.readStream(input, length);
            resp_obj = new JSONObject(body).getJSONObject("auth_provider_response");
            String responseAction = resp_obj.getString("meonns_action");
            if (!expectedResponseAction.equals(responseAction)) {
                throw new AppException("Expeceted response action " + expectedResponseAction + "; was " + responseAction);
            }
            // Missing status or status_text fields are ignored here, so only a well-formed error
            // response can mark the token as rejected.
            try {
                if (resp_obj.getString("status").equals("error")) {
                    String messages = resp_obj.getString("status_text");
                    // the server rejected the authenticity token
                    if (messages.equals("authenticity_token") || messages.equals("invalid authenticity token")) {
                        // Zeroing tokenTimestamp and setting AuthSession status 2 record the
                        // rejection for code that reads those values.
                        client.tokenTimestamp = 0;
                        AuthSession.INSTANCE.status = 2;
                    }
                }
            } catch (JSONException e) { }
            // This runs after the error check, so a response that rejects the token but carries a
            // new one ends with the new token and a fresh timestamp.
            try {
                String newToken = resp_obj.getString("authenticity_token");
                client.authToken = newToken;
                client.tokenTimestamp = System.currentTimeMillis();
            } catch (JSONException jsonException) { }
            return resp_obj;
        } catch (JSONException jsonEx) {
            throw new AppException("Unable to parse response", jsonEx);
        } catch (NullPointerException npe) {
            throw new AppException(npe);
        } catch (IOException ioEx) {
            throw new AppException("Unable to read response", ioEx);
        } finally {
            // Closes the stream on both success and failure; a close error is ignored so it cannot
            // replace the result or the exception.
            if (input != null) {
                try {
                    input.close();
                } catch (IOException ioEx2) {
                }
            }
        }
    }

    /**
     * Runs one RequestSpec. doInBackground performs the HTTP exchange and records at most one
     * error field, and onPostExecute passes the outcome to the spec's listener.
     */
    public final class RequestTask extends BaseTaskCallback {

        public AppException serviceError;
        public SSLHandshakeException sslError;
        public IOException ioError;
        public HttpURLConnection connection;

        private RequestTask(RequestSpec spec) {
            super(spec);
        }

        /**
         * Gives each connection 60-second connect and read timeouts and, for HTTPS, the socket
         * factory built in the constructor.
         */
        public final void openConnection(URL resource) throws IOException {

            this.connection = (HttpURLConnection) resource.openConnection();
            this.connection.setReadTimeout(60000);
            this.connection.setConnectTimeout(60000);
            if (this.connection instanceof HttpsURLConnection) {
                ((HttpsURLConnection) this.connection).setSSLSocketFactory(CommService.this.socketFactory);
            }
        }

        @Override
        public Object doInBackground(Object... params) {

            OutputStream output = null;
            JSONObject resp_body = null;
            // Cleared first so that the finally block and DisconnectRunnable never see a stale
            // connection.
            this.connection = null;

            try {
                // GET and DELETE carry their params in the query string, with no body and no
                // authenticity token; any other method is sent as a form POST built by buildBody.
                if (spec.method == RequestSpec.HttpMethod.kGet) {
                    URL resource = CommService.buildUrl(CommService.this, spec);
                    openConnection(resource);
                    connection.setRequestMethod("GET");
                    connection.setDoInput(true);
                    connection.connect();
                    resp_body = parseResponse(CommService.this, this.connection, spec.responseAction);
                } else {
                    if (spec.method == RequestSpec.HttpMethod.kDelete) {

                        URL resource = CommService.buildUrl(CommService.this, spec);
                        openConnection(resource);
                        connection.setRequestMethod("DELETE");
                        connection.setDoInput(true);
                        connection.connect();
                        resp_body = parseResponse(CommService.this, this.connection, spec.responseAction);
                    } else {
                        String post_data = buildBody(CommService.this, spec);
                        byte[] postBytes = post_data.getBytes();
                        // The fixed streaming length is the byte count, not the character count,
                        // so it still matches the body when it contains multi-byte characters.
                        int postLen = postBytes.length;
                        URL resource = CommService.this.resolveEndpoint(spec.action).toURL();
                        openConnection(resource);
                        connection.setRequestMethod("POST");
                        connection.setRequestProperty("Content-type", "application/x-www-form-urlencoded");
                        connection.setRequestProperty("Accept", "*/*");
                        connection.setDoOutput(true);
                        connection.setFixedLengthStreamingMode(postLen);
                        output = connection.getOutputStream();
                        output.write(postBytes);
                        resp_body = parseResponse(CommService.this, this.connection, spec.responseAction);
                    }
                }
            } catch (SSLHandshakeException sslException) {
                this.sslError = sslException;
            } catch (IOException ioException) {
                this.ioError = ioException;
            } catch (AppException serviceException) {
                this.serviceError = serviceException;
            } finally {
                // The response has already been parsed when this runs, so disconnecting here
                // cannot cut off the read.
                try {
                    if (output != null) {
                        output.close();
                    }
                    if (this.connection != null) {
                        this.connection.disconnect();
                    }
                } catch (IOException ioEx) {
                }
            }
            return resp_body;
        }

        @Override
        public void onPostExecute(Object result) {
            JSONObject resp_body = (JSONObject) result;
            // A cancelled task reports nothing and does not call runNext.
            if (!this.isCancelled()) {
                // Checks the outcomes in order: parsed body, TLS handshake error, service error,
                // then I/O error. Each branch requires this task to be the service's currentTask,
                // calls exactly one listener method and then calls runNext.
                if (resp_body != null) {
                    BaseTask service = CommService.this;
                    if (this != service.currentTask) {
                        throw new IllegalStateException("Unexpected task in onRequestTaskFinished");
                    }
                    RequestSpec finishedSpec = spec;
                    finishedSpec.listener.onRequestSuccess(finishedSpec, resp_body);
                    service.runNext();
                } else if (this.sslError != null) {
                    BaseTask service = CommService.this;
                    if (this != service.currentTask) {
                        throw new IllegalStateException("Unexpected task in onRequestSSLHandshakeException");
                    }
                    RequestSpec finishedSpec = spec;
                    finishedSpec.listener.onRequestSSLHandshakeException(finishedSpec, this.sslError);
                    service.runNext();
                } else if (this.serviceError != null) {
                    BaseTask service = CommService.this;
                    if (this != service.currentTask) {
                        throw new IllegalStateException("Unexpected task in onRequestTaskResolutionException");
                    }
                    RequestSpec finishedSpec = spec;
                    finishedSpec.listener.onRequestResponseResolutionFailure(finishedSpec, this.serviceError);
                    service.runNext();
                } else {
                    BaseTask service = CommService.this;
                    IOException error = this.ioError;
                    if (this != service.currentTask) {
                        throw new IllegalStateException("Unexpected task in onRequestTaskIOException");
                    }
                    RequestSpec finishedSpec = spec;
                    finishedSpec.listener.onRequestIOException(finishedSpec, error);
                    service.runNext();
                }
            }
        }

        /**
         * Reads the task's connection field when run, so it disconnects whatever connection is
         * open at that moment and does nothing if none is open.
         */
        public class DisconnectRunnable implements Runnable {

            DisconnectRunnable() {
            }

            @Override
            public void run() {
                HttpURLConnection connection = RequestTask.this.connection;
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
    }

}
