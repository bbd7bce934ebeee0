package authserver;

/*
 * STAND-IN for the bank's authentication server, which cannot be had. A small JDK-only HTTP server
 * (plain http on 127.0.0.1) that speaks the protocol the app's own code sends and parses
 * (app.auth.net.CommService and its callers) and keeps everything in memory. Nothing is canned:
 * every answer is computed from what was registered and asked.
 *
 * Start: AuthServer.start(port) (0 = a free port), port(), stop(); or `java authserver.AuthServer <port>`.
 * App base URL: http://127.0.0.1:<port>/ ; calls are POST <base><action>.json (form fields
 * meonns_action, authenticity_token, client_type, version, params) and GET/POST/DELETE <base>messages...
 * Answers: HTTP 200, application/json, {"auth_provider_response":{"meonns_action":"<response action>",...}}.
 * Session: cookie "auth_session" (set on the first call) plus the authenticity_token issued by
 * client_auth_signature. Session-gated POSTs need that token (GET/DELETE messages: the cookie only);
 * otherwise {"status":"error","status_text":"invalid authenticity token"}.
 *
 * Crypto (as the app's security core, mpnd): device keys RSA-2048, signatures SHA256withRSA, encryption
 * RSA/ECB/PKCS1Padding, TOTP RFC 6238 (HMAC-SHA1, 30 s steps from the epoch, 6 digits, RFC 4226
 * dynamic truncation). Base64 read leniently (line breaks ignored), written without line breaks.
 *
 * Choices where the app's code does not fix a value (the app side must match):
 * - public_key (certify): accepted as X.509 SubjectPublicKeyInfo Base64, or with the 2048-bit SPKI
 *   header stripped (what DeviceInitializer sends).
 * - public_key_hash: lowercase hex SHA-256 of the device key's SPKI DER.
 * - certificate: Base64 of the server's SHA256withRSA signature over UTF-8(client_id) || SPKI DER.
 * - server_public_key: Base64 of the PEM text (64-column lines separated by "\n"), so the app's
 *   Base64 decoder must skip line breaks (android.util.Base64.DEFAULT does).
 * - totp_shared_secret: Base64 of 20 random bytes; sent by certify and by every client_auth_signature.
 * - PUK (new_puk, get_puk, recover_account): 16 decimal digits, one per account.
 * - client_hello server_nonce: 64 uppercase hex characters (32 random bytes).
 * - fingerprint_verification_data: Base64(SHA-256(ASCII(server_nonce) || fingerprint)), fingerprint =
 *   the 32 bytes decrypted from confirm_initialization's "fingerprint" (required there).
 * - invalidate_device_app: "signature", when sent, must be SHA256withRSA by the device key over
 *   UTF-8(client_id) (mpnd.signClientId), else error; an app that holds no certified key (after a reset) sends
 *   none. The registration is ended without a revocation (client_hello answers "unknown client" until
 *   the device registers again), keep_data=true lets the next registration keep the old account.
 * - update_transaction: "signature" must be SHA256withRSA by the device key over UTF-8(signature_source),
 *   and signature_source must be JSON text {"transaction_id":"<id>","allow":true|false,
 *   "signature_count":<n>,"confirmation":"tap|swipe|pin|fp|..."} whose transaction_id, allow and
 *   signature_count equal the form fields ("confirmation" optional, shown to the bank).
 *   signature_count must be greater than the last one accepted for the device (starts at -1).
 *   Status: unknown transaction/bad signature/mismatch -> error, answered -> duplicate,
 *   too late -> expired, canceled by the bank -> canceled, stale counter or locked device -> not_accepted.
 * - enroll_with_data: signature over UTF-8(public_key_hash); the data JSON's msisdn, mcc, mnc,
 *   carrier_name and brand_name are kept for the account; then queues the interaction below
 *   (revoke_old_client is not acted on).
 * - transactions_response.transactions[]: transaction_id, transaction_type (payment|document|login),
 *   status "pending", header, message, confirmation_policy (text as given, e.g. "tap" or "pin,fp"),
 *   bg_image_url (always, "" if none), expiry_time (whole seconds, as text), expires_at and created_at
 *   ("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", UTC); price, currency, payment_method, merchant,
 *   service_provider_name, icon, logo_url, document_url, document_id only when set.
 * - transactions_response.interactions[]: {"id":n,"type":0|1,"url":"...","action":"...","data":{...}}
 *   (all keys always present: "" / {} when unset). type 0 = web page at url, 1 = action with data.
 *   Each interaction is handed out once. After enroll_with_data: type 1, action
 *   "prilarix://authenticator/set_enrollment_status", data {"enrollment_status":"ok"|"failed"} plus
 *   every bank setting set through /admin/settings.
 * - messages: message_list_response {"messages":[M...]} newest first; message_get_response
 *   {"status":"ok","message":M}; M = {"id","title","body","date","seen"(boolean), "icon_url" only when set};
 *   date "yyyy-MM-dd HH:mm:ss zzz" (Locale.US, UTC, e.g. "2024-05-01 12:00:00 UTC"), as util.DateFormatter reads.
 * - devices_response.devices[]: client_id, nickname, device_type (the client_type sent at diagnostics),
 *   device_model, status "locked"|"active", last_time_used ("yyyy-MM-dd HH:mm:ss zzz"), self.
 * - get_msisdn: the account's msisdn (from enroll_with_data or /admin/subscriber), else status error,
 *   status_code 1.
 * - Access codes: 9 digits. check_access_code answers service_name, client_ip, client_geo_data,
 *   client_browser, client_os, client_host_name, header, text (the app's onDetails order);
 *   grant_access applies to the code this session checked last; status=ok grants it, status=cancel
 *   records the refusal (the bank sees "refused"); either answers "ok": the server took the device's
 *   answer. An unknown, expired or unchecked code answers an error.
 *   A web-login code comes from /admin/access_code. An add-device code comes from get_access_code
 *   (mode add_device); another
 *   registered device that checks and grants it joins the issuer's account under the given nickname;
 *   poll_access_code (issuer's session) answers pending -> waiting_confirmation -> ok | error (refused)
 *   | conflict (same account) | expired.
 * - recover_account: finds the account whose PUK matches and one of whose devices (also retired ones)
 *   has the nickname (case-insensitive): ok -> this device joins it, the account's other devices are
 *   revoked (migration) and the account's PUK becomes this device's new PUK; conflict = already this
 *   account; in_use = is_migration not "true" and the account still has an active device; else error.
 * - get_data_encryption_key: for blobs made by /admin/data_blob (offline=false): encrypted_key and
 *   encrypted_iv are Base64 RSA/PKCS1 to the device key (AES-256/CBC/PKCS5 data); status
 *   ok|error|expired|max_count, status_text always present. Offline blobs carry
 *   signed_headers "data_blob_header_id,public_key_hash,encrypted_data_hash" and header_signature =
 *   Base64 (no line breaks) HMAC-SHA256 over the lower-cased values; encrypted_data_hash is uppercase hex.
 * - logout with global=true ends the device's registration (revoked); otherwise ends this session.
 *   Revoked devices: check_session "device revoked", client_hello / client_auth_signature "revoked".
 * - Not served (no caller in the app): get_access_token, notify_lock_state.
 *
 * Bank side (admin form): form POST (or GET query for reads) under /admin/, plain JSON answers,
 * HTTP 400 {"error":"..."} on bad input.
 *   POST /admin/transaction  client_id, type (payment|document|login, default login), header, message,
 *        price, currency, merchant, payment_method, service_provider_name, confirmation_policy
 *        (default "tap"), expiry (seconds, default 300), icon, logo_url, bg_image_url, document_url,
 *        document_id                                   -> {"transaction_id"}
 *   GET  /admin/transaction  transaction_id            -> {"transaction_id","client_id","type",
 *        "state":"pending|answered|expired|canceled","answer":"allow|deny|null","signature_ok",
 *        "confirmation","signature_count","user_agent_info"}
 *   POST /admin/cancel_transaction transaction_id      -> {"transaction_id","state"}
 *   POST /admin/message      client_id, title, body, icon_url -> {"message_id"}
 *   GET  /admin/messages     client_id                 -> {"messages":[{"id","title","body","date","seen","deleted"}]}
 *   POST /admin/access_code  service_name, client_ip, client_geo_data, client_browser, client_os,
 *        client_host_name, header, text, expiry (s, default 300), client_id (optional: only this
 *        device may use it)                            -> {"access_code"}
 *   GET  /admin/access_code  access_code               -> {"access_code","kind":"web_login|add_device",
 *        "state":"pending|waiting_confirmation|granted|refused|conflict|expired","client_id"(who checked)}
 *   POST /admin/interaction  client_id, type (0|1; default 0 with url, else 1), url, action, data (JSON
 *        object text)                                  -> {"interaction_id"}
 *   POST /admin/revoke       client_id                 -> {"client_id","revoked":true}
 *   GET  /admin/devices                                -> {"devices":[{"client_id","nickname","model",
 *        "state":"diagnosed|certified|registered","revoked","locked","puk","account","msisdn",
 *        "gcm_registration_id","last_time_used","signature_count"}]}
 *   GET  /admin/totp         client_id                 -> {"client_id","code":"6 digits","valid_until":ms}
 *   POST /admin/subscriber   client_id, msisdn, brand_name, carrier_name -> {"client_id","msisdn"}
 *   POST /admin/settings     visual_theme, service_provider_logo, my_services_url, help_url,
 *        terms_of_service_url, privacy_policy_url, recovery_services_url, transaction_history_url
 *                                                      -> {"settings":{...}}
 *   POST /admin/data_blob    client_id, data (text), offline (true|false, default false), expiry
 *        (s, default 3600), max_decryption_count (default 1) -> {"data_blob_header_id","blob"(Base64 JSON)}
 *   GET  /admin/mails                                  -> {"mails":[{"to","subject","text"}]} (send_safety_code)
 *   GET  /admin/support                                -> {"requests":[{"client_id","email","request_params","response_status"}]}
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AuthServer {

    static final int DIAGNOSED = 0, CERTIFIED = 1, REGISTERED = 2;
    static final String SPKI_2048_PREFIX = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8A";
    static final long SESSION_IDLE_MS = 30 * 60 * 1000L;

    static final class Account {
        String id, puk, msisdn = "", brandName = "", carrierName = "", mcc = "", mnc = "", email = "";
        final List<Device> devices = new ArrayList<>();
    }

    static final class Device {
        String clientId, model = "", clientType = "", nickname = "", puk, publicKeyHash, gcmId = "", clientInfo = "";
        PublicKey key;
        byte[] certificate, totpSecret, fingerprint;
        int state = DIAGNOSED;
        boolean revoked, locked, keepAccount, jb;
        long lastUsed, sigCount = -1;
        Account account;
        final List<Map<String, Object>> interactions = new ArrayList<>();
    }

    static final class Tx {
        String id, clientId, type, policy, state = "pending", answer, confirmation = "", userAgentInfo = "";
        Map<String, String> fields = new LinkedHashMap<>();
        long created, expires, expirySeconds, signatureCount = -1;
        boolean signatureOk;
    }

    static final class Message {
        String id, clientId, title, body, iconUrl;
        long date;
        boolean seen, deleted;
    }

    static final class Code {
        String code, kind, state = "pending", nickname;
        Map<String, String> details = new LinkedHashMap<>();
        String onlyClientId;
        Device issuer, checkedBy;
        long expires;
    }

    static final class Blob {
        String id, clientId, publicKeyHash;
        byte[] key, iv;
        long expiresAt;
        int remaining;
        boolean offline;
    }

    static final class Session {
        String id, token, helloClientId, clientNonce, serverNonce, checkedCode, addDeviceCode;
        Device device;
        long lastSeen;
    }

    /** Thrown by a handler to answer HTTP 400 {"error":message} (admin) or a status error (app). */
    static final class Bad extends RuntimeException {
        Bad(String message) {
            super(message);
        }
    }

    private final HttpServer http;
    private final SecureRandom random = new SecureRandom();
    private final KeyPair serverKeys;
    private final String serverPem;
    private boolean verbose;
    private final Map<String, Device> devices = new LinkedHashMap<>();
    private final List<Account> accounts = new ArrayList<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, Tx> transactions = new LinkedHashMap<>();
    private final Map<String, Message> messages = new LinkedHashMap<>();
    private final Map<String, Code> codes = new HashMap<>();
    private final Map<String, Blob> blobs = new HashMap<>();
    private final Map<String, Object> settings = new LinkedHashMap<>();
    private final List<Object> mails = new ArrayList<>();
    private final List<Object> supportRequests = new ArrayList<>();
    private int nextId = 1;

    private AuthServer(int port) throws IOException {
        try {
            KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
            gen.initialize(2048, random);
            serverKeys = gen.generateKeyPair();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        serverPem = "-----BEGIN PUBLIC KEY-----\n"
                + Base64.getMimeEncoder(64, new byte[]{'\n'}).encodeToString(serverKeys.getPublic().getEncoded())
                + "\n-----END PUBLIC KEY-----\n";
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "auth-server");
            t.setDaemon(true);
            return t;
        }));
    }

    public static AuthServer start(int port) throws IOException {
        AuthServer server = new AuthServer(port);
        server.http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        AuthServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        server.verbose = true;
        System.out.println("auth server on http://127.0.0.1:" + server.port() + "/");
    }

    // ---------------------------------------------------------------- HTTP plumbing

    private void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getRawPath().substring(1);
            Map<String, String> p = new LinkedHashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), p);
            if ("POST".equals(method)) parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
            int code = 200;
            Object body;
            synchronized (this) {
                if (path.startsWith("admin/")) {
                    try {
                        body = admin(method, path.substring(6), p);
                    } catch (Bad e) {
                        code = 400;
                        body = Json.map("error", e.getMessage());
                    }
                } else {
                    Session s = session(ex);
                    String action = path.endsWith(".json") ? path.substring(0, path.length() - 5) : path;
                    Map<String, Object> answer = app(method, action, p, s);
                    if (answer == null) {
                        code = 404;
                        body = Json.map("error", "unknown call " + method + " " + path);
                    } else {
                        body = Json.map("auth_provider_response", answer);
                    }
                }
            }
            if (verbose) System.out.println(method + " /" + path + " -> " + code + " " + Json.write(body));
            byte[] bytes = Json.write(body).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(code, bytes.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    private static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    /** The cookie's session, or a new one (with Set-Cookie) when none is known or it idled out. */
    private Session session(HttpExchange ex) {
        long now = System.currentTimeMillis();
        sessions.values().removeIf(s -> now - s.lastSeen > SESSION_IDLE_MS);
        Session found = null;
        for (String header : ex.getRequestHeaders().getOrDefault("Cookie", List.of())) {
            for (String part : header.split(";")) {
                String c = part.trim();
                if (c.startsWith("auth_session=")) found = sessions.get(c.substring(13));
            }
        }
        if (found == null) {
            found = new Session();
            found.id = hex(randomBytes(16), false);
            sessions.put(found.id, found);
            ex.getResponseHeaders().add("Set-Cookie", "auth_session=" + found.id + "; Path=/; HttpOnly");
        }
        found.lastSeen = now;
        return found;
    }

    // ---------------------------------------------------------------- the app's calls

    private static Map<String, Object> reply(String action, Object... pairs) {
        Map<String, Object> m = Json.map(pairs);
        m.put("meonns_action", action);
        return m;
    }

    private static Map<String, Object> error(String action, String text) {
        return reply(action, "status", "error", "status_text", text);
    }

    /** The session's logged-in device, or null; form calls must also carry the session's token. */
    private Device gate(Session s, Map<String, String> p, boolean form) {
        Device d = s.device;
        if (d == null || d.revoked || d.state != REGISTERED || devices.get(d.clientId) != d) return null;
        if (form && (s.token == null || !s.token.equals(p.get("authenticity_token")))) return null;
        d.lastUsed = System.currentTimeMillis();
        return d;
    }

    private Map<String, Object> app(String method, String action, Map<String, String> p, Session s) {
        if (action.equals("messages") || action.startsWith("messages/")) return messagesCall(method, action, p, s);
        if (!"POST".equals(method)) return null;
        String ra = action.equals("client_hello") ? "server_hello_response"
                : action.equals("client_auth_signature") ? "server_auth_response"
                : action.equals("invalidate_device_app") ? "invalidate_device_app"
                : action.equals("integrations/enstream_api/get_msisdn") ? "enstream_api/get_msisdn_response"
                : action + "_response";
        try {
            switch (action) {
                case "check_session": return checkSession(ra, p, s);
                case "client_hello": return clientHello(ra, p, s);
                case "client_auth_signature": return clientAuth(ra, p, s);
                case "diagnostics": return diagnostics(ra, p);
                case "certify": return certify(ra, p);
                case "confirm_initialization": return confirmInit(ra, p);
                case "invalidate_device_app": return invalidate(ra, p);
                default: break;
            }
            Device d = gate(s, p, true);
            boolean known = true;
            switch (action) {
                case "change_nickname": case "integrations/enstream_api/get_msisdn": case "enroll_with_data":
                case "transactions": case "update_transaction": case "logout": case "recover_account":
                case "support": case "get_puk": case "send_safety_code": case "get_data_encryption_key":
                case "get_access_code": case "poll_access_code": case "check_access_code": case "grant_access":
                case "devices": case "lock": case "unlock": case "set_gcm_registration_id":
                    break;
                default:
                    known = false;
            }
            if (!known) return null;
            if (d == null) return error(ra, "invalid authenticity token");
            String cid = p.get("client_id");
            if (cid != null && !cid.equals(d.clientId) && !action.equals("lock") && !action.equals("unlock")) {
                throw new Bad("client_id does not match the session");
            }
            switch (action) {
                case "change_nickname": return changeNickname(ra, p, d);
                case "integrations/enstream_api/get_msisdn": return getMsisdn(ra, d);
                case "enroll_with_data": return enroll(ra, p, d);
                case "transactions": return pendingTransactions(ra, d);
                case "update_transaction": return updateTransaction(ra, p, d);
                case "logout": return logout(ra, p, s, d);
                case "recover_account": return recoverAccount(ra, p, d);
                case "support": return support(ra, p, d);
                case "get_puk": return reply(ra, "status", "ok", "puk", d.account.puk);
                case "send_safety_code": return sendSafetyCode(ra, p, d);
                case "get_data_encryption_key": return dataKey(ra, p, d);
                case "get_access_code": return getAccessCode(ra, p, s, d);
                case "poll_access_code": return pollAccessCode(ra, s);
                case "check_access_code": return checkAccessCode(ra, p, s, d);
                case "grant_access": return grantAccess(ra, p, s, d);
                case "devices": return deviceList(ra, d);
                case "lock": case "unlock": return lock(ra, p, d, action.equals("lock"));
                default:
                    d.gcmId = need(p, "gcm_registration_id");
                    return reply(ra, "status", "ok");
            }
        } catch (Bad e) {
            return error(ra, e.getMessage());
        }
    }

    private Map<String, Object> checkSession(String ra, Map<String, String> p, Session s) {
        Device d = s.device;
        if (d != null && d.revoked) {
            s.device = null;
            return reply(ra, "status", "ok", "session_status", "error", "status_text", "device revoked");
        }
        if (gate(s, p, true) != null) {
            return reply(ra, "status", "ok", "session_status", "ok", "client_id", d.clientId, "authenticity_token", s.token);
        }
        return reply(ra, "status", "ok", "session_status", "expired");
    }

    private Map<String, Object> clientHello(String ra, Map<String, String> p, Session s) {
        Device d = devices.get(need(p, "client_id"));
        if (d == null || d.state != REGISTERED) throw new Bad("unknown client");
        s.device = null;
        s.token = null;
        if (d.revoked) return reply(ra, "status", "revoked");
        s.helloClientId = d.clientId;
        s.clientNonce = need(p, "client_nonce");
        s.serverNonce = hex(randomBytes(32), true);
        return reply(ra, "status", "ok", "server_nonce", s.serverNonce);
    }

    private Map<String, Object> clientAuth(String ra, Map<String, String> p, Session s) {
        Device d = s.helloClientId == null ? null : devices.get(s.helloClientId);
        String clientNonce = s.clientNonce, serverNonce = s.serverNonce;
        s.helloClientId = s.clientNonce = s.serverNonce = null;
        if (d == null || serverNonce == null) throw new Bad("no client_hello in this session");
        if (d.state != REGISTERED) throw new Bad("unknown client");
        if (d.revoked) return reply(ra, "status", "revoked");
        boolean ok = verify(d.key, concat(utf8(clientNonce), utf8(serverNonce)), unb64(p.get("signature")));
        if (ok && d.fingerprint != null) {
            byte[] proof = unb64(p.get("fingerprint_verification_data"));
            ok = proof != null && MessageDigest.isEqual(proof, sha256(serverNonce.getBytes(StandardCharsets.US_ASCII), d.fingerprint));
        }
        if (!ok) throw new Bad("signature check failed");
        s.device = d;
        s.token = Base64.getUrlEncoder().withoutPadding().encodeToString(randomBytes(24));
        d.lastUsed = System.currentTimeMillis();
        if (p.get("client_info") != null) d.clientInfo = p.get("client_info");
        return reply(ra, "status", "ok", "authenticity_token", s.token, "totp_shared_secret", b64(d.totpSecret));
    }

    private Map<String, Object> diagnostics(String ra, Map<String, String> p) {
        String id = need(p, "client_id");
        Device old = devices.get(id);
        if (old != null && old.state == REGISTERED && !old.revoked) {
            return reply(ra, "status", "conflict", "status_text", "client id already registered");
        }
        Device d = new Device();
        d.clientId = id;
        d.model = p.getOrDefault("client_model", "");
        d.clientType = p.getOrDefault("client_type", "");
        d.clientInfo = p.getOrDefault("client_info", "");
        d.puk = newPuk();
        if (old != null && old.keepAccount) d.account = old.account;
        devices.put(id, d);
        return reply(ra, "status", "ok", "new_puk", d.puk);
    }

    private Map<String, Object> certify(String ra, Map<String, String> p) {
        Device d = devices.get(need(p, "client_id"));
        if (d == null || d.state != DIAGNOSED) throw new Bad("no diagnostics for this client");
        PublicKey key = deviceKey(p.get("public_key"));
        if (key == null) throw new Bad("unreadable public_key");
        d.key = key;
        d.publicKeyHash = hex(sha256(key.getEncoded()), false);
        d.certificate = sign(concat(utf8(d.clientId), key.getEncoded()));
        d.totpSecret = randomBytes(20);
        d.state = CERTIFIED;
        return reply(ra, "status", "ok", "certificate", b64(d.certificate), "public_key_hash", d.publicKeyHash,
                "totp_shared_secret", b64(d.totpSecret), "server_public_key", b64(serverPem.getBytes(StandardCharsets.US_ASCII)));
    }

    private Map<String, Object> confirmInit(String ra, Map<String, String> p) {
        Device d = devices.get(need(p, "client_id"));
        if (d == null || d.state != CERTIFIED) throw new Bad("client is not certified");
        try {
            Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            c.init(Cipher.DECRYPT_MODE, serverKeys.getPrivate());
            d.fingerprint = c.doFinal(unb64(need(p, "fingerprint")));
        } catch (GeneralSecurityException | RuntimeException e) {
            throw new Bad("unreadable fingerprint");
        }
        d.jb = "true".equals(p.get("jb"));
        d.state = REGISTERED;
        d.lastUsed = System.currentTimeMillis();
        if (d.account == null) {
            d.account = new Account();
            d.account.id = "A" + nextId++;
            d.account.puk = d.puk;
            accounts.add(d.account);
        }
        d.account.devices.add(d);
        return reply(ra, "status", "ok");
    }

    private Map<String, Object> invalidate(String ra, Map<String, String> p) {
        Device d = devices.get(need(p, "client_id"));
        if (d == null) throw new Bad("unknown client");
        String signature = p.get("signature");
        if (signature != null && !verify(d.key, utf8(d.clientId), unb64(signature))) throw new Bad("signature check failed");
        d.state = DIAGNOSED; // ended by the app to register again: no revocation
        d.keepAccount = "true".equals(p.get("keep_data"));
        return reply(ra, "status", "ok");
    }

    /** Sessions keep pointing at the device, so their next check_session answers "device revoked". */
    private static void endRegistration(Device d) {
        d.revoked = true;
    }

    private Map<String, Object> changeNickname(String ra, Map<String, String> p, Device d) {
        d.nickname = need(p, "nick_name");
        return reply(ra, "status", "ok");
    }

    private Map<String, Object> getMsisdn(String ra, Device d) {
        Account a = d.account;
        if (a.msisdn.isEmpty()) return reply(ra, "status", "error", "status_text", "msisdn unknown", "status_code", 1);
        return reply(ra, "status", "ok", "msisdn", a.msisdn, "brand_name", a.brandName, "carrier_name", a.carrierName);
    }

    private Map<String, Object> enroll(String ra, Map<String, String> p, Device d) {
        String hash = p.getOrDefault("public_key_hash", "");
        Map<String, Object> data = Json.object(p.get("data"));
        boolean ok = hash.equals(d.publicKeyHash) && verify(d.key, utf8(hash), unb64(p.get("signature"))) && data != null;
        if (ok) {
            Account a = d.account;
            a.msisdn = str(data.get("msisdn"), a.msisdn);
            a.mcc = str(data.get("mcc"), a.mcc);
            a.mnc = str(data.get("mnc"), a.mnc);
            a.brandName = str(data.get("brand_name"), a.brandName);
            a.carrierName = str(data.get("carrier_name"), a.carrierName);
        }
        Map<String, Object> status = Json.map("enrollment_status", ok ? "ok" : "failed");
        status.putAll(settings);
        queueInteraction(d, 1, "", "prilarix://authenticator/set_enrollment_status", status);
        return ok ? reply(ra, "status", "ok") : error(ra, "enrollment data not accepted");
    }

    private int queueInteraction(Device d, int type, String url, String action, Map<String, Object> data) {
        int id = nextId++;
        d.interactions.add(Json.map("id", id, "type", type, "url", url, "action", action, "data", data));
        return id;
    }

    private Map<String, Object> pendingTransactions(String ra, Device d) {
        List<Object> list = new ArrayList<>();
        for (Tx t : transactions.values()) {
            if (!t.clientId.equals(d.clientId) || !settle(t).equals("pending")) continue;
            Map<String, Object> j = Json.map("transaction_id", t.id, "transaction_type", t.type, "status", "pending",
                    "header", t.fields.getOrDefault("header", ""), "message", t.fields.getOrDefault("message", ""),
                    "confirmation_policy", t.policy, "bg_image_url", t.fields.getOrDefault("bg_image_url", ""),
                    "expiry_time", String.valueOf(t.expirySeconds), "expires_at", iso(t.expires), "created_at", iso(t.created));
            for (Map.Entry<String, String> e : t.fields.entrySet()) j.putIfAbsent(e.getKey(), e.getValue());
            list.add(j);
        }
        List<Object> interactions = new ArrayList<>(d.interactions);
        d.interactions.clear();
        return reply(ra, "status", "ok", "transactions", list, "interactions", interactions);
    }

    /** Marks a pending transaction expired once its time is up; returns its state. */
    private static String settle(Tx t) {
        if (t.state.equals("pending") && System.currentTimeMillis() > t.expires) t.state = "expired";
        return t.state;
    }

    private Map<String, Object> updateTransaction(String ra, Map<String, String> p, Device d) {
        Tx t = transactions.get(p.getOrDefault("transaction_id", ""));
        if (t == null || !t.clientId.equals(d.clientId)) return reply(ra, "status", "error", "status_text", "unknown transaction");
        switch (settle(t)) {
            case "answered": return reply(ra, "status", "duplicate");
            case "expired": return reply(ra, "status", "expired");
            case "canceled": return reply(ra, "status", "canceled");
            default: break;
        }
        long count;
        try {
            count = Long.parseLong(p.getOrDefault("signature_count", ""));
        } catch (NumberFormatException e) {
            throw new Bad("bad signature_count");
        }
        if (d.locked || count <= d.sigCount) return reply(ra, "status", "not_accepted");
        String allow = p.getOrDefault("allow", "");
        String source = p.get("signature_source");
        Map<String, Object> signed = Json.object(source);
        if (source == null || signed == null || !verify(d.key, utf8(source), unb64(p.get("signature")))) {
            throw new Bad("signature check failed");
        }
        if (!t.id.equals(signed.get("transaction_id")) || !String.valueOf(signed.get("allow")).equals(allow)
                || !String.valueOf(signed.get("signature_count")).equals(String.valueOf(count))) {
            throw new Bad("signature_source does not match the request");
        }
        d.sigCount = count;
        t.state = "answered";
        t.answer = "true".equals(allow) ? "allow" : "deny";
        t.signatureOk = true;
        t.signatureCount = count;
        t.confirmation = str(signed.get("confirmation"), "");
        t.userAgentInfo = p.getOrDefault("user_agent_info", "");
        return reply(ra, "status", "ok");
    }

    private Map<String, Object> logout(String ra, Map<String, String> p, Session s, Device d) {
        if ("true".equals(p.get("global"))) endRegistration(d);
        s.device = null;
        s.token = null;
        return reply(ra, "status", "ok");
    }

    private Map<String, Object> recoverAccount(String ra, Map<String, String> p, Device d) {
        String nickname = need(p, "nickname");
        String puk = need(p, "puk").replace("-", "");
        Account found = null;
        for (Account a : accounts) {
            if (!a.puk.equals(puk)) continue;
            for (Device dev : a.devices) if (dev.nickname.equalsIgnoreCase(nickname)) found = a;
        }
        if (found == null) return error(ra, "nickname and recovery code do not match");
        if (found == d.account) return reply(ra, "status", "conflict");
        List<Device> active = new ArrayList<>();
        for (Device dev : found.devices) if (!dev.revoked && devices.get(dev.clientId) == dev) active.add(dev);
        if (!"true".equals(p.get("is_migration")) && !active.isEmpty()) return reply(ra, "status", "in_use");
        for (Device dev : active) endRegistration(dev);
        d.account.devices.remove(d);
        if (d.account.devices.isEmpty()) accounts.remove(d.account);
        found.devices.add(d);
        found.puk = d.puk;
        d.account = found;
        d.nickname = nickname;
        return reply(ra, "status", "ok");
    }

    private Map<String, Object> support(String ra, Map<String, String> p, Device d) {
        supportRequests.add(Json.map("client_id", d.clientId, "email", p.getOrDefault("email", ""),
                "request_params", p.getOrDefault("request_params", ""), "response_status", p.getOrDefault("response_status", "")));
        return reply(ra, "status", "ok", "ticket_id", supportRequests.size());
    }

    private Map<String, Object> sendSafetyCode(String ra, Map<String, String> p, Device d) {
        String email = need(p, "email");
        d.account.email = email;
        mails.add(Json.map("to", email, "subject", "Your recovery code", "text", d.account.puk));
        return reply(ra, "status", "ok");
    }

    private Map<String, Object> dataKey(String ra, Map<String, String> p, Device d) {
        Blob b = blobs.get(p.getOrDefault("data_blob_header_id", ""));
        if (b == null || b.offline) return error(ra, "unknown data");
        if (!b.clientId.equals(d.clientId) || !b.publicKeyHash.equals(p.get("public_key_hash")) || !b.publicKeyHash.equals(d.publicKeyHash)) {
            return error(ra, "the data is not for this device");
        }
        if (System.currentTimeMillis() / 1000 > b.expiresAt) return reply(ra, "status", "expired", "status_text", "the data has expired");
        if (b.remaining <= 0) return reply(ra, "status", "max_count", "status_text", "no decryptions left");
        b.remaining--;
        return reply(ra, "status", "ok", "status_text", "", "encrypted_key", b64(rsaEncrypt(d.key, b.key)),
                "encrypted_iv", b64(rsaEncrypt(d.key, b.iv)));
    }

    private Code newCode(String kind, long expirySeconds) {
        Code c = new Code();
        do {
            c.code = String.format("%09d", random.nextInt(1_000_000_000));
        } while (codes.containsKey(c.code));
        c.kind = kind;
        c.expires = System.currentTimeMillis() + expirySeconds * 1000;
        codes.put(c.code, c);
        return c;
    }

    private static String codeState(Code c) {
        if ((c.state.equals("pending") || c.state.equals("waiting_confirmation")) && System.currentTimeMillis() > c.expires) {
            c.state = "expired";
        }
        return c.state;
    }

    private Map<String, Object> getAccessCode(String ra, Map<String, String> p, Session s, Device d) {
        if (!"add_device".equals(p.get("mode"))) throw new Bad("unknown mode");
        Code c = newCode("add_device", 300);
        c.issuer = d;
        c.nickname = need(p, "nickname");
        c.details.put("service_name", "Add device");
        c.details.put("client_host_name", d.nickname.isEmpty() ? d.model : d.nickname);
        c.details.put("header", c.nickname);
        s.addDeviceCode = c.code;
        return reply(ra, "status", "ok", "access_code", c.code);
    }

    private Map<String, Object> pollAccessCode(String ra, Session s) {
        Code c = s.addDeviceCode == null ? null : codes.get(s.addDeviceCode);
        if (c == null) throw new Bad("no access code in this session");
        String state = codeState(c);
        return reply(ra, "status", state.equals("granted") ? "ok" : state.equals("refused") ? "error" : state);
    }

    private Map<String, Object> checkAccessCode(String ra, Map<String, String> p, Session s, Device d) {
        Code c = codes.get(need(p, "access_code").replace(" ", ""));
        if (c == null) throw new Bad("unknown access code");
        String state = codeState(c);
        if (state.equals("expired")) return reply(ra, "status", "expired");
        if (!state.equals("pending") || (c.onlyClientId != null && !c.onlyClientId.equals(d.clientId))) {
            throw new Bad("access code not usable");
        }
        if (c.kind.equals("add_device") && c.issuer.account == d.account) {
            c.state = "conflict";
            throw new Bad("device already belongs to this account");
        }
        c.state = "waiting_confirmation";
        c.checkedBy = d;
        s.checkedCode = c.code;
        Map<String, Object> r = reply(ra, "status", "ok");
        for (String k : new String[]{"service_name", "client_ip", "client_geo_data", "client_browser", "client_os",
                "client_host_name", "header", "text"}) {
            r.put(k, c.details.getOrDefault(k, ""));
        }
        return r;
    }

    private Map<String, Object> grantAccess(String ra, Map<String, String> p, Session s, Device d) {
        Code c = s.checkedCode == null ? null : codes.get(s.checkedCode);
        s.checkedCode = null;
        if (c == null || c.checkedBy != d || !codeState(c).equals("waiting_confirmation")) {
            throw new Bad("no access code waiting for confirmation");
        }
        boolean ok = "ok".equals(p.get("status"));
        c.state = ok ? "granted" : "refused";
        if (ok && c.kind.equals("add_device")) {
            d.account.devices.remove(d);
            if (d.account.devices.isEmpty()) accounts.remove(d.account);
            d.account = c.issuer.account;
            d.account.devices.add(d);
            d.nickname = c.nickname;
        }
        return reply(ra, "status", "ok");
    }

    private Map<String, Object> deviceList(String ra, Device self) {
        List<Object> list = new ArrayList<>();
        for (Device dev : self.account.devices) {
            if (dev.revoked || dev.state != REGISTERED || devices.get(dev.clientId) != dev) continue;
            list.add(Json.map("client_id", dev.clientId, "nickname", dev.nickname, "device_type", dev.clientType,
                    "device_model", dev.model, "status", dev.locked ? "locked" : "active",
                    "last_time_used", human(dev.lastUsed), "self", dev == self));
        }
        return reply(ra, "status", "ok", "devices", list);
    }

    private Map<String, Object> lock(String ra, Map<String, String> p, Device d, boolean lock) {
        Device target = devices.get(need(p, "client_id"));
        if (target == null || target.account != d.account || target.revoked) throw new Bad("unknown device");
        target.locked = lock;
        return reply(ra, "status", "ok");
    }

    private Map<String, Object> messagesCall(String method, String action, Map<String, String> p, Session s) {
        String[] parts = action.split("/");
        String ra = parts.length == 1 && method.equals("GET") ? "message_list_response"
                : parts.length == 2 && method.equals("GET") ? "message_get_response"
                : parts.length == 2 && method.equals("DELETE") ? "message_delete_response"
                : parts.length == 3 && parts[2].equals("seen") && method.equals("POST") ? "message_mark_response" : null;
        if (ra == null) return null;
        Device d = gate(s, p, method.equals("POST"));
        if (d == null) return error(ra, "invalid authenticity token");
        if (!d.clientId.equals(p.get("client_id"))) return error(ra, "client_id does not match the session");
        if (parts.length == 1) {
            List<Object> list = new ArrayList<>();
            for (Message m : messages.values()) if (m.clientId.equals(d.clientId) && !m.deleted) list.add(0, messageJson(m, false));
            return reply(ra, "status", "ok", "messages", list);
        }
        Message m = messages.get(parts[1]);
        if (m == null || !m.clientId.equals(d.clientId) || m.deleted) return error(ra, "unknown message");
        if (ra.equals("message_get_response")) return reply(ra, "status", "ok", "message", messageJson(m, false));
        if (ra.equals("message_mark_response")) m.seen = true;
        else m.deleted = true;
        return reply(ra, "status", "ok");
    }

    private static Map<String, Object> messageJson(Message m, boolean admin) {
        Map<String, Object> j = Json.map("id", m.id, "title", m.title, "body", m.body, "date", human(m.date), "seen", m.seen);
        if (!m.iconUrl.isEmpty()) j.put("icon_url", m.iconUrl);
        if (admin) j.put("deleted", m.deleted);
        return j;
    }

    // ---------------------------------------------------------------- the bank's admin form

    private Object admin(String method, String name, Map<String, String> p) {
        boolean post = method.equals("POST");
        switch (post ? "POST " + name : "GET " + name) {
            case "POST transaction": {
                Device d = knownDevice(p);
                Tx t = new Tx();
                t.id = hex(randomBytes(8), false);
                t.clientId = d.clientId;
                t.type = p.getOrDefault("type", "login");
                if (!List.of("payment", "document", "login").contains(t.type)) throw new Bad("type is payment, document or login");
                t.policy = p.getOrDefault("confirmation_policy", "tap");
                t.expirySeconds = number(p, "expiry", 300);
                t.created = System.currentTimeMillis();
                t.expires = t.created + t.expirySeconds * 1000;
                for (String k : new String[]{"header", "message", "price", "currency", "payment_method", "merchant",
                        "service_provider_name", "icon", "logo_url", "bg_image_url", "document_url", "document_id"}) {
                    if (p.get(k) != null && !p.get(k).isEmpty()) t.fields.put(k, p.get(k));
                }
                transactions.put(t.id, t);
                return Json.map("transaction_id", t.id);
            }
            case "GET transaction": case "POST cancel_transaction": {
                Tx t = transactions.get(p.getOrDefault("transaction_id", ""));
                if (t == null) throw new Bad("unknown transaction_id");
                if (post && settle(t).equals("pending")) t.state = "canceled";
                return Json.map("transaction_id", t.id, "client_id", t.clientId, "type", t.type, "state", settle(t),
                        "answer", t.answer, "signature_ok", t.signatureOk, "confirmation", t.confirmation,
                        "signature_count", t.signatureCount, "user_agent_info", t.userAgentInfo);
            }
            case "POST message": {
                Message m = new Message();
                m.clientId = knownDevice(p).clientId;
                m.id = String.valueOf(nextId++);
                m.title = p.getOrDefault("title", "");
                m.body = p.getOrDefault("body", "");
                m.iconUrl = p.getOrDefault("icon_url", "");
                m.date = System.currentTimeMillis();
                messages.put(m.id, m);
                return Json.map("message_id", m.id);
            }
            case "GET messages": {
                String cid = knownDevice(p).clientId;
                List<Object> list = new ArrayList<>();
                for (Message m : messages.values()) if (m.clientId.equals(cid)) list.add(messageJson(m, true));
                return Json.map("messages", list);
            }
            case "POST access_code": {
                Code c = newCode("web_login", number(p, "expiry", 300));
                for (String k : new String[]{"service_name", "client_ip", "client_geo_data", "client_browser", "client_os",
                        "client_host_name", "header", "text"}) {
                    c.details.put(k, p.getOrDefault(k, ""));
                }
                if (p.get("client_id") != null && !p.get("client_id").isEmpty()) c.onlyClientId = knownDevice(p).clientId;
                return Json.map("access_code", c.code);
            }
            case "GET access_code": {
                Code c = codes.get(p.getOrDefault("access_code", "").replace(" ", ""));
                if (c == null) throw new Bad("unknown access_code");
                return Json.map("access_code", c.code, "kind", c.kind, "state", codeState(c),
                        "client_id", c.checkedBy == null ? null : c.checkedBy.clientId);
            }
            case "POST interaction": {
                Device d = knownDevice(p);
                String url = p.getOrDefault("url", "");
                Map<String, Object> data = p.get("data") == null || p.get("data").isEmpty() ? new LinkedHashMap<>() : Json.object(p.get("data"));
                if (data == null) throw new Bad("data must be a JSON object");
                int type = (int) number(p, "type", url.isEmpty() ? 1 : 0);
                return Json.map("interaction_id", queueInteraction(d, type, url, p.getOrDefault("action", ""), data));
            }
            case "POST revoke": {
                Device d = knownDevice(p);
                endRegistration(d);
                return Json.map("client_id", d.clientId, "revoked", true);
            }
            case "GET devices": {
                List<Object> list = new ArrayList<>();
                for (Device d : devices.values()) {
                    list.add(Json.map("client_id", d.clientId, "nickname", d.nickname, "model", d.model,
                            "state", new String[]{"diagnosed", "certified", "registered"}[d.state], "revoked", d.revoked,
                            "locked", d.locked, "puk", d.account != null ? d.account.puk : d.puk,
                            "account", d.account != null ? d.account.id : null, "msisdn", d.account != null ? d.account.msisdn : "",
                            "gcm_registration_id", d.gcmId, "last_time_used", human(d.lastUsed), "signature_count", d.sigCount));
                }
                return Json.map("devices", list);
            }
            case "GET totp": {
                Device d = knownDevice(p);
                if (d.totpSecret == null) throw new Bad("device has no TOTP secret");
                long step = System.currentTimeMillis() / 30000L;
                return Json.map("client_id", d.clientId, "code", String.format("%06d", hotp(d.totpSecret, step) % 1000000),
                        "valid_until", (step + 1) * 30000L);
            }
            case "POST subscriber": {
                Device d = knownDevice(p);
                if (d.account == null) throw new Bad("device is not registered");
                d.account.msisdn = p.getOrDefault("msisdn", d.account.msisdn);
                d.account.brandName = p.getOrDefault("brand_name", d.account.brandName);
                d.account.carrierName = p.getOrDefault("carrier_name", d.account.carrierName);
                return Json.map("client_id", d.clientId, "msisdn", d.account.msisdn);
            }
            case "POST settings": {
                for (String k : new String[]{"visual_theme", "service_provider_logo", "my_services_url", "help_url",
                        "terms_of_service_url", "privacy_policy_url", "recovery_services_url", "transaction_history_url"}) {
                    if (p.get(k) != null) settings.put(k, p.get(k));
                }
                return Json.map("settings", settings);
            }
            case "POST data_blob": return dataBlob(p);
            case "GET mails": return Json.map("mails", mails);
            case "GET support": return Json.map("requests", supportRequests);
            default: throw new Bad("unknown admin call " + method + " /admin/" + name);
        }
    }

    private Device knownDevice(Map<String, String> p) {
        Device d = devices.get(p.getOrDefault("client_id", ""));
        if (d == null) throw new Bad("unknown client_id");
        return d;
    }

    private Object dataBlob(Map<String, String> p) {
        Device d = knownDevice(p);
        if (d.key == null) throw new Bad("device has no key");
        Blob b = new Blob();
        b.id = hex(randomBytes(8), false);
        b.clientId = d.clientId;
        b.publicKeyHash = d.publicKeyHash;
        b.key = randomBytes(32);
        b.iv = randomBytes(16);
        b.offline = "true".equals(p.get("offline"));
        b.expiresAt = System.currentTimeMillis() / 1000 + number(p, "expiry", 3600);
        b.remaining = (int) number(p, "max_decryption_count", 1);
        byte[] encrypted;
        try {
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(b.key, "AES"), new IvParameterSpec(b.iv));
            encrypted = c.doFinal(utf8(p.getOrDefault("data", "")));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        String dataHash = hex(sha256(encrypted), true);
        Map<String, Object> entry = Json.map("public_key_hash", b.publicKeyHash, "encrypted_data", b64(encrypted),
                "encrypted_data_hash", dataHash);
        if (b.offline) {
            byte[] signatureKey = randomBytes(32);
            entry.put("encrypted_signature_key", b64(rsaEncrypt(d.key, signatureKey)));
            entry.put("encrypted_key", b64(rsaEncrypt(d.key, b.key)));
            entry.put("encrypted_iv", b64(rsaEncrypt(d.key, b.iv)));
            entry.put("signed_headers", "data_blob_header_id,public_key_hash,encrypted_data_hash");
            try {
                Mac mac = Mac.getInstance("HmacSHA256");
                mac.init(new SecretKeySpec(signatureKey, "HmacSHA256"));
                entry.put("header_signature", b64(mac.doFinal(utf8((b.id + b.publicKeyHash + dataHash).toLowerCase()))));
            } catch (GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
        }
        blobs.put(b.id, b);
        String blob = Json.write(Json.map("offline", b.offline, "data_blob_header_id", b.id, "expires_at", b.expiresAt,
                "max_decryption_count", b.remaining, "encrypted_data_blobs", List.of(entry)));
        return Json.map("data_blob_header_id", b.id, "blob", b64(utf8(blob)));
    }

    // ---------------------------------------------------------------- small helpers

    private static String need(Map<String, String> p, String name) {
        String v = p.get(name);
        if (v == null || v.isEmpty()) throw new Bad(name + " missing");
        return v;
    }

    private static long number(Map<String, String> p, String name, long fallback) {
        String v = p.get(name);
        if (v == null || v.isEmpty()) return fallback;
        try {
            return Long.parseLong(v.trim());
        } catch (NumberFormatException e) {
            throw new Bad(name + " must be a whole number");
        }
    }

    private static String str(Object value, String fallback) {
        return value == null ? fallback : String.valueOf(value);
    }

    private String newPuk() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 16; i++) sb.append(random.nextInt(10));
        return sb.toString();
    }

    private byte[] randomBytes(int n) {
        byte[] b = new byte[n];
        random.nextBytes(b);
        return b;
    }

    private static byte[] utf8(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] r = new byte[a.length + b.length];
        System.arraycopy(a, 0, r, 0, a.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }

    private static String hex(byte[] bytes, boolean upper) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) sb.append(String.format(upper ? "%02X" : "%02x", b & 255));
        return sb.toString();
    }

    private static String b64(byte[] bytes) {
        return Base64.getEncoder().encodeToString(bytes);
    }

    /** Base64 with line breaks ignored; null for null or undecodable text. */
    private static byte[] unb64(String text) {
        if (text == null) return null;
        try {
            return Base64.getMimeDecoder().decode(text);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static byte[] sha256(byte[]... parts) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            for (byte[] part : parts) md.update(part);
            return md.digest();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The device key from X.509 SPKI Base64, or from the text with the 2048-bit SPKI header stripped. */
    private static PublicKey deviceKey(String text) {
        if (text == null) return null;
        for (String candidate : new String[]{text, SPKI_2048_PREFIX + text}) {
            try {
                return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(unb64(candidate)));
            } catch (GeneralSecurityException | RuntimeException e) {
                // try the next form
            }
        }
        return null;
    }

    private static boolean verify(PublicKey key, byte[] data, byte[] signature) {
        if (key == null || signature == null) return false;
        try {
            Signature s = Signature.getInstance("SHA256withRSA");
            s.initVerify(key);
            s.update(data);
            return s.verify(signature);
        } catch (GeneralSecurityException e) {
            return false;
        }
    }

    private byte[] sign(byte[] data) {
        try {
            Signature s = Signature.getInstance("SHA256withRSA");
            s.initSign(serverKeys.getPrivate());
            s.update(data);
            return s.sign();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] rsaEncrypt(PublicKey key, byte[] data) {
        try {
            Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            c.init(Cipher.ENCRYPT_MODE, key);
            return c.doFinal(data);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** RFC 4226 HOTP value before the 6-digit modulo: HMAC-SHA1 over the 8-byte counter, dynamic truncation. */
    static int hotp(byte[] secret, long counter) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secret, "HmacSHA1"));
            byte[] h = mac.doFinal(java.nio.ByteBuffer.allocate(8).putLong(counter).array());
            int o = h[h.length - 1] & 0xf;
            return ((h[o] & 0x7f) << 24) | ((h[o + 1] & 0xff) << 16) | ((h[o + 2] & 0xff) << 8) | (h[o + 3] & 0xff);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String iso(long millis) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(millis));
    }

    private static String human(long millis) {
        if (millis == 0) return "";
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss zzz", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(millis));
    }
}
