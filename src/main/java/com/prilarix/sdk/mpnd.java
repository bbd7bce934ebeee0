package com.prilarix.sdk;

import android.content.Context;
import android.os.Build;

import util.SdkHelpers;

import app.auth.net.DeviceSerial;
import app.auth.net.SecurityUtils;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAKeyGenParameterSpec;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The security core: client id, device key pair, certificate, key hash, TOTP secret, PUK, nickname,
 * PIN and counters, kept as one JSON file under the path it is opened with. A handle is nonzero
 * while the store is open; reopening (reopen) gives a new one.
 */
public final class mpnd {
  public static mpnd instance = null;

  public Context context;
  public String path;
  public long nativeHandle;

  private static final String STORE_NAME = "mpnd_store.json";
  private static File storeFile;
  private static JSONObject store = new JSONObject();
  private static long lastHandle;

  public static mpnd getInstance() {
    if (instance == null) {
      throw new IllegalStateException("The security core is not initialized.");
    }
    return instance;
  }

  /** The device client id, created when the store is first opened. */
  public String getClientId() {
    return (String) get("client_id");
  }

  /** The public key hash from certify, as the ASCII bytes it was stored with. */
  public byte[] getPublicKeyHash() {
    return bytes("public_key_hash");
  }

  public int generateRsaKey() {
    return generateKeyPair(new RSAKeyGenParameterSpec(2048, RSAKeyGenParameterSpec.F4));
  }

  /** Runs the post-open step again after the store has been reopened (reopen). */
  public void refresh() {
    prepare();
  }

  private static Object get(String key) {
    synchronized (mpnd.class) {
      return store.opt(key);
    }
  }

  private static void put(String key, Object value) {
    synchronized (mpnd.class) {
      try {
        store.put(key, value);
      } catch (JSONException e) {
        throw new IllegalArgumentException(e);
      }
      save();
    }
  }

  private static byte[] bytes(String key) {
    String text = (String) get(key);
    return text != null ? Base64.getDecoder().decode(text) : null;
  }

  private static void putBytes(String key, byte[] value) {
    put(key, value != null ? Base64.getEncoder().encodeToString(value) : null);
  }

  private static PrivateKey privateKey() throws GeneralSecurityException {
    byte[] encoded = bytes("private_key");
    if (encoded == null) {
      throw new GeneralSecurityException("No device key");
    }
    return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(encoded));
  }

  private static byte[] random(int count) {
    byte[] data = new byte[count];
    new SecureRandom().nextBytes(data);
    return data;
  }

  private static String readStore() throws IOException {
    return new String(Files.readAllBytes(storeFile.toPath()), StandardCharsets.UTF_8);
  }

  private static void writeStore() throws IOException {
    Files.write(storeFile.toPath(), store.toString().getBytes(StandardCharsets.UTF_8));
  }

  private static void save() {
    synchronized (mpnd.class) {
      try {
        writeStore();
      } catch (IOException e) {
        throw new UncheckedIOException(e);
      }
    }
  }

  public mpnd(Context context, File file) throws IOException {
    String absolutePath = file.getAbsolutePath();
    // Build.SUPPORTED_ABIS lists ABIs in order of preference, and the whole array goes to open.
    String[] abis = Build.SUPPORTED_ABIS;
    long handle = nativeHandle = open(context, absolutePath, abis);
    this.context = context;
    path = absolutePath;
    // With a zero handle prepare() is skipped, but context and path are still assigned, and always
    // before prepare() runs.
    if (handle != 0L) {
      prepare();
    }
  }

  public static mpnd getInstanceOrNull() {
    return instance;
  }

  public static void setPin(long handle, String value) {
    put("pin", value);
  }

  public static String getWhitelist(long handle) {
    return (String) get("whitelist");
  }

  public static String getNickname(long handle) {
    return (String) get("nickname");
  }

  public static native String x0c(long handle);

  public static int totpValue(long handle, long timeStep) {
    // HOTP (RFC 4226) of the TOTP shared secret for time step timeStep; -1 without a secret.
    byte[] secret = bytes("totp_secret");
    if (secret == null || secret.length == 0) {
      return -1;
    }
    try {
      Mac mac = Mac.getInstance("HmacSHA1");
      mac.init(new SecretKeySpec(secret, "HmacSHA1"));
      byte[] hash = mac.doFinal(ByteBuffer.allocate(8).putLong(timeStep).array());
      int offset = hash[hash.length - 1] & 0x0f;
      return ((hash[offset] & 0x7f) << 24) | ((hash[offset + 1] & 0xff) << 16)
          | ((hash[offset + 2] & 0xff) << 8) | (hash[offset + 3] & 0xff);
    } catch (GeneralSecurityException e) {
      return -1;
    }
  }

  public static void setCertificate(long handle, byte[] data) {
    putBytes("certificate", data);
  }

  public static boolean checkPin(long handle, String value) {
    // The PIN check: value is the stored PIN.
    return value != null && value.equals(get("pin"));
  }

  public static void setPinState(long handle, int value) {
    put("pin_status", value);
  }

  public static native void x45(long handle);

  public static void setRegistered(long handle) {
    put("registered", Boolean.TRUE);
  }

  public static void setPinFailures(long handle, int value) {
    // Wrong PIN tries since the last right PIN or PUK.
    put("pin_failures", value);
  }

  public static boolean isRegistered(long handle) {
    return Boolean.TRUE.equals(get("registered"));
  }

  public static void setSignatureCount(long handle, int value) {
    put("signature_count", value);
  }

  public static void setDecryptionCounts(long handle, String value) {
    put("decryption_counts", value);
  }

  public static String getDecryptionCounts(long handle) {
    return (String) get("decryption_counts");
  }

  public static void setEnrollmentStatus(long handle, int value) {
    put("enrollment_status", value);
  }

  public static native byte[] x6f(long handle);

  public static void setPuk(long handle, String value) {
    put("puk", value);
  }

  public static void setPublicKeyHash(long handle, byte[] data) {
    putBytes("public_key_hash", data);
  }

  public static int getEnrollmentStatus(long handle) {
    Object value = get("enrollment_status");
    return value != null ? ((Number) value).intValue() : 0;
  }

  public static void commit(long handle) {
    save();
  }

  public static void setTotpSecret(long handle, byte[] data) {
    // An empty secret or the single zero byte of a revocation clears it.
    boolean clear = data == null || data.length == 0 || (data.length == 1 && data[0] == 0);
    putBytes("totp_secret", clear ? null : data);
  }

  public static byte[] signClientId(long handle) {
    // The registered key signs the client id; null while no certified key exists.
    if (bytes("certificate") == null || get("private_key") == null) {
      return null;
    }
    return sign(((String) get("client_id")).getBytes(StandardCharsets.UTF_8));
  }

  public static int getSignatureCount(long handle) {
    Object value = get("signature_count");
    return value != null ? ((Number) value).intValue() : 0;
  }

  public static boolean checkPuk(long handle, String value) {
    // The PUK check: a right PUK also clears the wrong PIN tries.
    Object puk = get("puk");
    if (value == null || puk == null || !value.equals(((String) puk).replace("-", ""))) {
      return false;
    }
    setPinFailures(handle, 0);
    return true;
  }

  public static int getPinState(long handle) {
    // 1 when a PIN is set, else 0.
    return get("pin") != null ? 1 : 0;
  }

  public static int getPinFailures(long handle) {
    Object value = get("pin_failures");
    return value != null ? ((Number) value).intValue() : 0;
  }

  public static long open(Context context, String path, String[] abis) throws IOException {
    synchronized (mpnd.class) {
      storeFile = new File(path, STORE_NAME);
      try {
        store = storeFile.exists() ? new JSONObject(readStore()) : new JSONObject();
        if (!store.has("client_id")) {
          store.put("client_id", SecurityUtils.toHex(random(16)));
          store.put("install_secret", Base64.getEncoder().encodeToString(random(32)));
        }
      } catch (JSONException e) {
        throw new IOException(e);
      }
      writeStore();
      return ++lastHandle;
    }
  }

  public static long reopen(long handle, Context context, String path, String[] abis) {
    // Keeps the client id and the install secret; everything else is wiped.
    synchronized (mpnd.class) {
      JSONObject kept = new JSONObject();
      try {
        kept.put("client_id", store.opt("client_id"));
        kept.put("install_secret", store.opt("install_secret"));
      } catch (JSONException e) {
        throw new IllegalStateException(e);
      }
      store = kept;
      storeFile = new File(path, STORE_NAME);
      save();
      return ++lastHandle;
    }
  }

  public static boolean isRootDetected() {
    return false;
  }

  public static byte[] randomBytes(long handle, int value) {
    return random(value);
  }

  public static native byte[] xe1(long handle);

  public static void setNickname(long handle, String value) {
    put("nickname", value);
  }

  public static native int xe7(long handle);

  public static native void xf6(long handle, byte[] data);

  public static native void xfd(long handle, String value);

  public static byte[] decrypt(byte[] data) {
    try {
      Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
      cipher.init(Cipher.DECRYPT_MODE, privateKey());
      return cipher.doFinal(data);
    } catch (GeneralSecurityException e) {
      e.printStackTrace();
      return null;
    }
  }

  public static int generateKeyPair(AlgorithmParameterSpec spec) {
    // Generates and stores the device key pair; 0 on success.
    try {
      KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
      generator.initialize(spec, new SecureRandom());
      KeyPair pair = generator.generateKeyPair();
      putBytes("private_key", pair.getPrivate().getEncoded());
      putBytes("public_key", pair.getPublic().getEncoded());
      return 0;
    } catch (GeneralSecurityException e) {
      e.printStackTrace();
      return -1;
    }
  }

  public static byte[] getEncodedPublicKey() {
    // X.509 SubjectPublicKeyInfo of the device key.
    return bytes("public_key");
  }

  public static byte[] sign(byte[] data) {
    try {
      Signature signature = Signature.getInstance("SHA256withRSA");
      signature.initSign(privateKey());
      signature.update(data);
      return signature.sign();
    } catch (GeneralSecurityException | RuntimeException e) {
      e.printStackTrace();
      return null;
    }
  }

  public void prepare() {
    // Nothing to prepare beyond opening the store.
  }

  public native int b();

  public native String c();

  /**
   * The digest covers getInstallSecret(), then the serial bytes, then "true" or "false" for the root check.
   * Changing the order or the text changes the fingerprint. Returns null only when SHA-256 is
   * unavailable.
   */
  public final byte[] computeFingerprint() {
    try {
      MessageDigest digest = MessageDigest.getInstance("SHA-256");
      digest.reset();
      digest.update(getInstallSecret());
      digest.update(DeviceSerial.readSerialBytes());
      boolean root = SecurityUtils.isRooted(context);
      String rootString = Boolean.toString(root);
      digest.update(rootString.getBytes());
      return digest.digest();
    } catch (NoSuchAlgorithmException ex) {
      ex.printStackTrace();
    }
    return null;
  }

  public byte[] getInstallSecret() {
    // The per-install secret.
    return bytes("install_secret");
  }

  public native byte[] g();

  public native int h();

  /**
   * sign receives the 32-byte SHA-256 digest of key. Any exception leaves keyHash null, and that
   * null is still passed to sign.
   */
  public byte[] signHash(byte[] key) {
    byte[] keyHash;
    try {
      MessageDigest digest = MessageDigest.getInstance("SHA-256");
      digest.update(key);
      keyHash = digest.digest();
    } catch (Exception ex) {
      ex.printStackTrace();
      keyHash = null;
    }
    return sign(keyHash);
  }
}
