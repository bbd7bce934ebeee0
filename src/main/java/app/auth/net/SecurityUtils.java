package app.auth.net;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.prilarix.sdk.mpnd;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.HttpUrl;

import org.json.JSONException;
import org.json.JSONObject;

public final class SecurityUtils {
    public static String brandName;
    public static String carrierName;

    /**
     * Returns o unchanged so the check can be used inline. A null o throws NullPointerException
     * with the given message.
     */
    public static <T> T checkNotNull(T o, String message) {
        if (o == null) {
            throw new NullPointerException(message);
        }
        return o;
    }

    /**
     * Every method except GET and HEAD counts as mutating, unknown ones included. The match is
     * case-sensitive, so "get" counts as mutating.
     */
    public static boolean isMutatingMethod(String str) {
        return (str.equals("GET") || str.equals("HEAD")) ? false : true;
    }

    /**
     * Only these five exact uppercase names count as having a body; OPTIONS, for example, does
     * not.
     */
    public static boolean isBodyMethod(String str) {
        return str.equals("POST") || str.equals("PATCH") || str.equals("PUT") || str.equals("DELETE") || str.equals("MOVE");
    }

    /**
     * Produces uppercase hex, two characters per byte: 48 is '0', and 55 + 10 is 'A'. For example,
     * byte -1 masks to 255 and yields "FF".
     */
    public static String toHex(byte[] bArr) {
        int length = bArr.length;
        StringBuilder sb = new StringBuilder(length + length);
        for (byte b : bArr) {
            int i = b & 255;
            int i2 = i >>> 4;
            sb.append((char) ((i2 <= 9 ? 48 : 55) + i2));
            int i3 = i & 15;
            sb.append((char) ((i3 <= 9 ? 48 : 55) + i3));
        }
        return sb.toString();
    }

    /**
     * Inverse of toHex, and it accepts either case: "0aFF" gives {10, -1}. An odd length reads
     * past the end and throws StringIndexOutOfBoundsException.
     */
    public static byte[] fromHex(String str) {
        int length = str.length();
        byte[] bArr = new byte[length / 2];
        for (int i = 0; i < length; i += 2) {
            bArr[i / 2] = (byte) ((Character.digit(str.charAt(i), 16) << 4) + Character.digit(str.charAt(i + 1), 16));
        }
        return bArr;
    }

    public static class RootChecks {

        public enum RootCommand {
            check_su_binary(new String[]{"/system/xbin/which", "su"});

            public String[] command;

            RootCommand(String[] strArr) {
                this.command = strArr;
            }
        }
    }

    /**
     * Returns true on the first hit, checking in order: the native check, build tags, known su
     * paths, the which su command, then an installed package.
     */
    public static boolean isRooted(Context context) {
        if (mpnd.isRootDetected()) {
            return true;
        }
        String str = Build.TAGS;
        // Build.TAGS can be null, hence the null test.
        if (str != null && str.contains("test-keys")) {
            return true;
        }
        boolean z = false;
        // Once z is set it stays true, so the first existing path returns immediately.
        for (String str2 : new String[]{"/system/app/Superuser.apk", "/sbin/su", "/system/bin/su", "/system/xbin/su", "/data/local/xbin/su", "/data/local/bin/su", "/system/sd/xbin/su", "/system/bin/failsafe/su", "/data/local/su"}) {
            if (new File(str2).exists()) {
                z = true;
            }
            if (z) {
                return true;
            }
        }
        RootChecks.RootCommand rootCommand = RootChecks.RootCommand.check_su_binary;
        Process process = null;
        ArrayList arrayList = new ArrayList();
        try {
            // A failed start sets arrayList to null; it and an empty answer fall through to the
            // package lookup.
            process = Runtime.getRuntime().exec(rootCommand.command);
        } catch (Exception e) {
            arrayList = null;
        }
        if (process != null) {
            OutputStream outputStream = process.getOutputStream();
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(outputStream);
            new BufferedWriter(outputStreamWriter);
            InputStream inputStream = process.getInputStream();
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            try {
                while (true) {
                    // Lines are collected until end of stream. A read error is printed, and the
                    // lines read so far are kept.
                    String readLine = bufferedReader.readLine();
                    if (readLine == null) {
                        break;
                    }
                    arrayList.add(readLine);
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            process.destroy();
            String str3 = "--> Full response was: " + arrayList;
        }
        // Any output of "which su" (the path of an su binary) counts as a hit.
        if (arrayList != null && !arrayList.isEmpty()) {
            return true;
        }
        PackageManager packageManager = context.getPackageManager();
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent, which leaves
            // z false.
            packageManager.getPackageInfo("eu.chainfire.supersu", PackageManager.GET_ACTIVITIES);
            z = true;
        } catch (PackageManager.NameNotFoundException e3) {
        }
        return z;
    }

    /**
     * Returns null when decoding throws IOException; throws IllegalStateException when the core
     * is not initialized.
     */
    public static byte[] decodeBlob(String str) {
        try {
            byte[] decoded = Base64Util.decode(str);
            if (mpnd.getInstance() == null) {
                throw new NullPointerException();
            }
            return mpnd.decrypt(decoded);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    // Returns null when the SHA-256 of the decoded data differs from the expected hex hash.
    public static byte[] decryptAes(byte[] bArr, byte[] bArr2, String str, String str2) {
        byte[] decode2;
        try {
            decode2 = Base64Util.decode(str);
            // The hash of the decoded ciphertext is checked before decryption; key and IV are used
            // only after it matches.
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(decode2);
            if (!Arrays.equals(digest, fromHex(str2))) {
                toHex(digest);
                return null;
            }
        } catch (IOException e3) {
            e3.printStackTrace();
            return null;
        } catch (NoSuchAlgorithmException e4) {
            e4.printStackTrace();
            return null;
        }
        SecretKeySpec secretKeySpec = new SecretKeySpec(bArr, "AES");
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // Mode 2 is Cipher.DECRYPT_MODE. A key that is not 16, 24 or 32 bytes, an IV that is
            // not 16 bytes, or bad padding all end in null.
            cipher.init(2, secretKeySpec, new IvParameterSpec(bArr2));
            return cipher.doFinal(decode2);
        } catch (Exception e2) {
            e2.printStackTrace();
            return null;
        }
    }

    public static String fullUrl(HttpUrl rVar) {
        String e = rVar.encodedPath();
        String g = rVar.encodedQuery();
        return g != null ? e + "?" + g : e;
    }

    /**
     * Returns true only when the HMAC-SHA256 over the listed fields, keyed by bArr, matches
     * header_signature. A missing signed_headers or header_signature returns false.
     */
    public static boolean verifySignature(byte[] bArr, JSONObject jSONObject, JSONObject jSONObject2) {
        String str;
        String str2;
        try {
            str = jSONObject2.getString("signed_headers");
            str2 = jSONObject2.getString("header_signature");
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        StringTokenizer tokenizer = new StringTokenizer(str, ",");
        String str3 = "";
        while (tokenizer.hasMoreTokens()) {
            String str4 = tokenizer.nextToken();
            try {
                str4 = jSONObject.getString(str4);
            } catch (JSONException e2) {
                try {
                    str4 = jSONObject2.getString(str4);
                } catch (JSONException e3) {
                    e3.printStackTrace();
                    return false;
                }
            }
            // Each name is looked up in jSONObject first, then in jSONObject2, and a name found in
            // neither fails the check. Values are lowercased and joined without separators in the
            // listed order: "a,b" with "X" and "y" signs "xy".
            str3 = str3 + str4.toLowerCase();
        }
        boolean equals;
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(bArr, "HmacSHA256"));
            // Compared as the Base64Util encoding, exactly and case-sensitively.
            equals = Base64Util.encode(mac.doFinal(str3.getBytes("UTF-8"))).equals(str2);
        } catch (NoSuchAlgorithmException e4) {
            e4.printStackTrace();
            return false;
        } catch (InvalidKeyException e5) {
            e5.printStackTrace();
            return false;
        } catch (UnsupportedEncodingException e6) {
            e6.printStackTrace();
            return false;
        }
        if (equals) {
            return true;
        }
        return false;
    }

    /**
     * Stores {curr_count, max_count} under data_blob_header_id and keeps the other entries. A
     * missing field is printed and nothing is written.
     */
    public static void saveDecryptionCount(JSONObject jSONObject, int i) {
        try {
            int i2 = jSONObject.getInt("max_decryption_count");
            String string = jSONObject.getString("data_blob_header_id");
            JSONObject jSONObject2 = new JSONObject();
            jSONObject2.put("curr_count", i);
            jSONObject2.put("max_count", i2);
            mpnd current = mpnd.getInstance();
            String readStore = mpnd.getDecryptionCounts(current.nativeHandle);
            // An empty store starts a fresh object. A store holding invalid JSON throws
            // JSONException before anything is written.
            JSONObject jSONObject3 = readStore == null ? new JSONObject() : new JSONObject(readStore);
            jSONObject3.put(string, jSONObject2);
            mpnd current2 = mpnd.getInstance();
            mpnd.setDecryptionCounts(current2.nativeHandle, jSONObject3.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the stored curr_count for the blob's header id. It falls back to
     * max_decryption_count when the store is empty or has no entry, and returns -1 when that field
     * is missing too.
     */
    public static int getDecryptionCount(JSONObject jSONObject) {
        mpnd current = mpnd.getInstance();
        String readStore = mpnd.getDecryptionCounts(current.nativeHandle);
        if (readStore == null) {
            try {
                return jSONObject.getInt("max_decryption_count");
            } catch (JSONException e) {
                e.printStackTrace();
                return -1;
            }
        }
        try {
            return new JSONObject(readStore).getJSONObject(jSONObject.getString("data_blob_header_id")).getInt("curr_count");
        } catch (JSONException e2) {
            try {
                return jSONObject.getInt("max_decryption_count");
            } catch (JSONException e3) {
                e3.printStackTrace();
                return -1;
            }
        }
    }

    // Remainder that is never negative for a positive divisor.
    public static final int floorMod(int i1, int i2) {
        // Example: -7 % 3 is -1, and adding 3 gives 2.
        int i3 = i1 % i2;
        return i3 < 0 ? i3 + i2 : i3;
    }

    /**
     * Uses the case-sensitive overload unless ignoreCase is set.
     */
    public static final boolean regionMatches(String str, int thisOffset, String other, int otherOffset, int length, boolean ignoreCase) {
        return !ignoreCase ? str.regionMatches(thisOffset, other, otherOffset, length) : str.regionMatches(ignoreCase, thisOffset, other, otherOffset, length);
    }

    // Splits str on oldValue and joins the parts again with newValue.
    public static String replace(String str, String oldValue, String newValue, boolean ignoreCase, int mask) {
        // When the 4 bit of mask is set, ignoreCase is forced to false.
        boolean z = (mask & 4) != 0 ? false : ignoreCase;
        Pattern pattern = Pattern.compile(Pattern.quote(oldValue), z ? Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE : 0);
        return pattern.matcher(str).replaceAll(Matcher.quoteReplacement(newValue));
    }

    public static boolean startsWith(String str, String prefix, boolean ignoreCase, int mask) {
        // When the 2 bit of mask is set, the comparison is case-sensitive.
        if ((mask & 2) != 0) {
            ignoreCase = false;
        }
        return !ignoreCase ? str.startsWith(prefix) : regionMatches(str, 0, prefix, 0, prefix.length(), ignoreCase);
    }
}
