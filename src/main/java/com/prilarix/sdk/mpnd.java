package com.prilarix.sdk;

import android.content.Context;
import android.os.Build;

import e.b.a.b.d.n.q;

import app.auth.net.DeviceSerial;
import app.auth.net.SecurityUtils;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.spec.AlgorithmParameterSpec;

/**
 * Holds a native handle. The static block loads the library before any native method runs.
 */
public final class mpnd {
  public static mpnd instance = null;

  public Context context;
  public String path;
  public long nativeHandle;

  static {
    System.loadLibrary("mfjava");
  }

  public mpnd(Context context, File file) {
    String absolutePath = file.getAbsolutePath();
    int index = 0;
    String[] abis;
    while (true) {
      // Build.SUPPORTED_ABIS lists ABIs in order of preference, and the whole array goes to xca.
      abis = Build.SUPPORTED_ABIS;
      if (index >= abis.length) {
        break;
      }
      String abi = abis[index];
      index++;
    }
    long handle = nativeHandle = xca(context, absolutePath, abis);
    this.context = context;
    path = absolutePath;
    // With a zero handle a() is skipped, but context and path are still assigned, and always
    // before a() runs.
    if (handle != 0L) {
      a();
    }
  }

  public static native mpnd f();

  public static native void x01(long handle, String value);

  public static native String x02(long handle);

  public static native String x0a(long handle);

  public static native String x0c(long handle);

  public static native int x1b(long handle, long otherHandle);

  public static native void x2f(long handle, byte[] data);

  public static native boolean x39(long handle, String value);

  public static native void x3c(long handle, int value);

  public static native void x45(long handle);

  public static native void x48(long handle);

  public static native void x4c(long handle, int value);

  public static native boolean x58(long handle);

  public static native void x5a(long handle, int value);

  public static native void x60(long handle, String value);

  public static native String x61(long handle);

  public static native void x66(long handle, int value);

  public static native byte[] x6f(long handle);

  public static native void x88(long handle, String value);

  public static native void x95(long handle, byte[] data);

  public static native int x99(long handle);

  public static native void x9c(long handle);

  public static native void xa2(long handle, byte[] data);

  public static native byte[] xa4(long handle);

  public static native int xa5(long handle);

  public static native boolean xba(long handle, String value);

  public static native int xc3(long handle);

  public static native int xc4(long handle);

  public static native long xca(Context context, String path, String[] abis);

  public static native long xcb(long handle, Context context, String path, String[] abis);

  public static native boolean xd3();

  public static native byte[] xd4(long handle, int value);

  public static native byte[] xe1(long handle);

  public static native void xe3(long handle, String value);

  public static native int xe7(long handle);

  public static native void xf6(long handle, byte[] data);

  public static native void xfd(long handle, String value);

  public static native byte[] xxw(byte[] data);

  public static native int xxx(AlgorithmParameterSpec spec);

  public static native byte[] xxy();

  public static native byte[] xxz(byte[] data);

  public native void a();

  public native int b();

  public native String c();

  /**
   * The digest covers e(), then the serial bytes, then "true" or "false" for the root check.
   * Changing the order or the text changes the fingerprint. Returns null only when SHA-256 is
   * unavailable.
   */
  public final byte[] computeFingerprint() {
    try {
      MessageDigest digest = MessageDigest.getInstance("SHA-256");
      digest.reset();
      digest.update(e());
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

  public native byte[] e();

  public native byte[] g();

  public native int h();

  /**
   * xxz receives the 32-byte SHA-256 digest of key. Any exception leaves keyHash null, and that
   * null is still passed to xxz.
   */
  public byte[] hashBytes(byte[] key) {
    byte[] keyHash;
    try {
      MessageDigest digest = MessageDigest.getInstance("SHA-256");
      digest.update(key);
      keyHash = digest.digest();
      q.G(key);
      q.G(keyHash);
    } catch (Exception ex) {
      ex.printStackTrace();
      keyHash = null;
    }
    return xxz(keyHash);
  }
}
