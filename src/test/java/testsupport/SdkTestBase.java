package testsupport;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import app.auth.net.AuthSession;
import app.auth.net.AuthenticatorSdk;
import app.auth.net.CommService;
import app.auth.net.RequestCallback;
import app.auth.net.SdkContext;
import app.auth.net.TransactionManager;
import authserver.AuthServer;
import com.prilarix.sdk.mpnd;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the stand-in server on a free port, points the app at it through its endpoints file and
 * gives each test a freshly initialised SDK (the SDK keeps its state in statics, which outlive a
 * test under Robolectric).
 */
public abstract class SdkTestBase {
    public static final String ENDPOINTS_FILE = launcher.Device.ENDPOINTS_FILE;
    protected AuthServer server;
    protected Application app;

    @Before
    public void startServerAndSdk() throws IOException {
        app = RuntimeEnvironment.getApplication();
        server = AuthServer.start(0);
        writeEndpoints();
        freshSdk();
    }

    @After
    public void stopServer() {
        server.stop();
        launcher.Device.forgetApp();
    }

    protected String baseUrl() {
        return "http://127.0.0.1:" + server.port() + "/";
    }

    /** Writes {"endpoints":[{"url":"http://127.0.0.1:PORT/"}]} into the app's files dir. */
    protected void writeEndpoints() throws IOException {
        launcher.Device.writeEndpoints(app, baseUrl());
    }

    /** Forgets the SDK singletons and initialises the SDK on this test's app. */
    protected void freshSdk() {
        freshSdk(app.getFilesDir());
    }

    /** The same for the device whose state lives in dataDir (one data dir = one device). */
    protected void freshSdk(java.io.File dataDir) {
        AuthenticatorSdk.initialized = false;
        AuthenticatorSdk.initTask = null;
        mpnd.instance = null;
        CommService.instance = null;
        SdkContext.instance = null;
        AuthSession session = AuthSession.INSTANCE;
        session.status = -1;
        session.pendingRequest = null;
        session.activeHandshake = null;
        session.listeners.clear();
        // a refresh queued behind the dropped listeners would have cleared this flag
        TransactionManager.defaultInstance.refreshing = false;
        AuthenticatorSdk.initialize(app, dataDir, "1", "");
    }

    /** The bank side: the stand-in server's admin form, GET with a query or POST with a form (kv = name, value pairs). */
    protected JSONObject admin(String method, String name, String... kv) throws IOException, JSONException {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            form.append(form.length() == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        boolean post = method.equals("POST");
        URL url = new URL(baseUrl() + "admin/" + name + (post ? "" : "?" + form));
        HttpURLConnection c = (HttpURLConnection) url.openConnection();
        c.setRequestMethod(method);
        if (post) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** The bank's view of one device (GET /admin/devices): account, puk, locked, model... */
    protected JSONObject device(String clientId) throws Exception {
        JSONArray devices = admin("GET", "devices").getJSONArray("devices");
        for (int i = 0; i < devices.length(); i++) {
            if (devices.getJSONObject(i).getString("client_id").equals(clientId)) {
                return devices.getJSONObject(i);
            }
        }
        return null;
    }

    /** This device's client id (AuthenticatorSdk.getNickname() answers its nickname). */
    protected String clientId() {
        return mpnd.getInstance().getClientId();
    }

    /** Runs the main looper until the condition holds (20 s at most). */
    public static void await(BooleanSupplier condition) {
        try {
            awaitFor(20000, condition::getAsBoolean);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Runs the main looper until the condition (which may ask the server) holds, for at most timeoutMs. */
    public static void awaitFor(long timeoutMs, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    /** Result of an SDK call: the value given to its callback (null until it is called). */
    public static final class Result<T> implements RequestCallback<T> {
        public final AtomicReference<Object[]> outcome = new AtomicReference<>();

        @Override
        public void onRequestFinished(app.auth.net.ManagedSession s, T data, Exception e) {
            outcome.set(new Object[] {data, e});
        }

        /** Waits for the callback and returns its data. */
        @SuppressWarnings("unchecked")
        public T get() {
            await(() -> outcome.get() != null);
            return (T) outcome.get()[0];
        }

        public Exception error() {
            return (Exception) outcome.get()[1];
        }
    }

    /** Registers this device with the server (diagnostics, certify, confirm_initialization). */
    protected boolean register() {
        Result<Boolean> result = new Result<>();
        AuthenticatorSdk.invalidateDevice(result, false);
        return Boolean.TRUE.equals(result.get());
    }
}
