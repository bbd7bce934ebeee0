/*
 * Collects security helpers: hex conversion, root detection, Base64 blob decoding through mpnd,
 * hash-checked AES/CBC decryption, HMAC-SHA256 checks over signed header fields, and per-blob
 * decryption counters. The counters live in one JSON string read and written through mpnd's
 * nativeHandle. That object maps each data_blob_header_id to an entry holding curr_count and
 * max_count. brandName and carrierName are plain static strings not used by this code.
 */
package app.auth.net;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.prilarix.sdk.mpnd;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.StringTokenizer;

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
     * Produces uppercase hex, two characters per byte: 48 is '0', and 55 plus 10 is 'A'. For
     * example, byte 0x3F gives "3F".
     */
    public static String toHex(byte[] bytes) {
        int length = bytes.length;
        StringBuilder sb = new StringBuilder(length + length);
        for (byte b : bytes) {
            // Masking stops negative bytes from sign-extending: (byte) -1 becomes 255, which gives
            // "FF".
            int value = b & 255;
            int high = value >>> 4;
            sb.append((char) ((high <= 9 ? 48 : 55) + high));
            int low = value & 15;
            sb.append((char) ((low <= 9 ? 48 : 55) + low));
        }
        return sb.toString();
    }

    /**
     * Accepts upper or lower case, e.g. "3f" gives {0x3F}. An odd length throws
     * StringIndexOutOfBoundsException on the last pair, and a non-hex character contributes -1
     * from Character.digit.
     */
    public static byte[] fromHex(String hex) {
        int length = hex.length();
        byte[] bytes = new byte[length / 2];
        for (int i = 0; i < length; i += 2) {
            bytes[i / 2] = (byte) ((Character.digit(hex.charAt(i), 16) << 4) + Character.digit(hex.charAt(i + 1), 16));
        }
        return bytes;
    }

    public static class RootChecks {

        public enum RootCommand {
            /**
             * The single command runs the which binary from /system/xbin with argument su.
             */
            check_su_binary(new String[]{"/system/xbin/which", "su"});

            public String[] command;

            RootCommand(String[] command) {
                this.command = command;
            }
        }
    }

    /**
     * Returns true at the first positive check. The checks run in this order: mpnd's own root
     * flag, a test-keys build tag, known su file paths, output of "which su", and finally an
     * installed superuser package.
     */
    public static boolean isRooted(Context context) {
        if (mpnd.isRootDetected()) {
            return true;
        }
        String tags = Build.TAGS;
        // Builds signed with test keys carry test-keys in Build.TAGS instead of release-keys.
        if (tags != null && tags.contains("test-keys")) {
            return true;
        }
        boolean rooted = false;
        // Once rooted is set it stays true, so the first existing path returns immediately.
        for (String path : new String[]{"/system/app/Superuser.apk", "/sbin/su", "/system/bin/su", "/system/xbin/su", "/data/local/xbin/su", "/data/local/bin/su", "/system/sd/xbin/su", "/system/bin/failsafe/su", "/data/local/su"}) {
            if (new File(path).exists()) {
                rooted = true;
            }
            if (rooted) {
                return true;
            }
        }
        RootChecks.RootCommand rootCommand = RootChecks.RootCommand.check_su_binary;
        Process process = null;
        ArrayList<String> lines = new ArrayList<>();
        try {
            // A failed start sets lines to null; it and an empty answer fall through to the
            // package lookup.
            process = Runtime.getRuntime().exec(rootCommand.command);
        } catch (Exception e) {
            lines = null;
        }
        if (process != null) {
            // Collects standard output line by line until end of stream. A read error is printed,
            // and the lines already collected still count.
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            try {
                while (true) {
                    String line = bufferedReader.readLine();
                    if (line == null) {
                        break;
                    }
                    lines.add(line);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The process is destroyed after reading, whether or not reading succeeded.
            process.destroy();
        }
        // Any output of "which su" (the path of an su binary) counts as a hit.
        if (lines != null && !lines.isEmpty()) {
            return true;
        }
        PackageManager packageManager = context.getPackageManager();
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent, which leaves
            // rooted false.
            packageManager.getPackageInfo("eu.chainfire.supersu", PackageManager.GET_ACTIVITIES);
            rooted = true;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return rooted;
    }

    /**
     * Returns null when decoding throws IOException; throws IllegalStateException when the core
     * is not initialized.
     */
    public static byte[] decodeBlob(String encoded) {
        try {
            byte[] decoded = Base64Util.decode(encoded);
            // A missing mpnd instance raises NullPointerException here. The IOException handler
            // does not catch it, so it reaches the caller.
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
    public static byte[] decryptAes(byte[] key, byte[] iv, String encryptedData, String expectedHash) {
        byte[] ciphertext;
        try {
            // The hash is computed over the Base64-decoded ciphertext before decryption. A blob
            // whose hash disagrees is rejected without using the key.
            ciphertext = Base64Util.decode(encryptedData);
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(ciphertext);
            // expectedHash may be hex in either case, since fromHex uses Character.digit.
            if (!Arrays.equals(digest, fromHex(expectedHash))) {
                return null;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
        SecretKeySpec secretKeySpec = new SecretKeySpec(key, "AES");
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // A key that is not 16, 24 or 32 bytes, an IV that is not 16 bytes, or bad padding
            // all end in null.
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, new IvParameterSpec(iv));
            return cipher.doFinal(ciphertext);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns the encoded path plus query, without scheme or host. A path /a/b with query x=1
     * gives "/a/b?x=1", and with no query just "/a/b".
     */
    public static String fullUrl(HttpUrl url) {
        String path = url.encodedPath();
        String query = url.encodedQuery();
        return query != null ? path + "?" + query : path;
    }

    /**
     * Returns true only when the HMAC-SHA256 over the listed fields, keyed by key, matches
     * header_signature. A missing signed_headers or header_signature returns false.
     */
    public static boolean verifySignature(byte[] key, JSONObject data, JSONObject blob) {
        String signedHeaders;
        String headerSignature;
        try {
            signedHeaders = blob.getString("signed_headers");
            headerSignature = blob.getString("header_signature");
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        // Names are split on commas with no trimming, so "a, b" looks up " b". An empty list signs
        // the empty string.
        StringTokenizer tokenizer = new StringTokenizer(signedHeaders, ",");
        String signedText = "";
        while (tokenizer.hasMoreTokens()) {
            String value = tokenizer.nextToken();
            try {
                value = data.getString(value);
            } catch (JSONException e) {
                try {
                    value = blob.getString(value);
                } catch (JSONException e2) {
                    e2.printStackTrace();
                    return false;
                }
            }
            // Each name is looked up in data first, then in blob, and a name found in neither
            // fails the check. Values are lowercased and joined without separators in the listed
            // order: "a,b" with "X" and "y" signs "xy".
            signedText = signedText + value.toLowerCase();
        }
        boolean equals;
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            // Compared as the Base64Util encoding, exactly and case-sensitively.
            equals = Base64Util.encode(mac.doFinal(signedText.getBytes("UTF-8"))).equals(headerSignature);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return false;
        } catch (InvalidKeyException e) {
            e.printStackTrace();
            return false;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return false;
        }
        if (equals) {
            return true;
        }
        return false;
    }

    /**
     * Rewrites the whole stored counter object, replacing only the entry for this blob's header
     * id.
     */
    public static void saveDecryptionCount(JSONObject data, int count) {
        try {
            // Both max_decryption_count and data_blob_header_id are required. If either is
            // missing, or the stored text is not valid JSON, the JSONException is printed and
            // nothing is written.
            int maxCount = data.getInt("max_decryption_count");
            String headerId = data.getString("data_blob_header_id");
            JSONObject entry = new JSONObject();
            entry.put("curr_count", count);
            entry.put("max_count", maxCount);
            mpnd current = mpnd.getInstance();
            String readStore = mpnd.getDecryptionCounts(current.nativeHandle);
            // No stored text yet starts a fresh object.
            JSONObject counts = readStore == null ? new JSONObject() : new JSONObject(readStore);
            // put replaces any earlier entry for the same header id, so only the latest count
            // survives.
            counts.put(headerId, entry);
            mpnd.setDecryptionCounts(mpnd.getInstance().nativeHandle, counts.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Falls back to max_decryption_count when no store exists or this header id has no entry. A
     * blob never counted therefore reports its maximum. Returns -1 when that field is also
     * missing.
     */
    public static int getDecryptionCount(JSONObject data) {
        mpnd current = mpnd.getInstance();
        String readStore = mpnd.getDecryptionCounts(current.nativeHandle);
        if (readStore == null) {
            try {
                return data.getInt("max_decryption_count");
            } catch (JSONException e) {
                e.printStackTrace();
                return -1;
            }
        }
        try {
            // With store {"h1":{"curr_count":2,"max_count":5}}, header id h1 gives 2. Header id h2
            // fails the lookup and falls back to max_decryption_count.
            return new JSONObject(readStore).getJSONObject(data.getString("data_blob_header_id")).getInt("curr_count");
        } catch (JSONException e) {
            try {
                return data.getInt("max_decryption_count");
            } catch (JSONException e2) {
                e2.printStackTrace();
                return -1;
            }
        }
    }
}
