/*
 * Builds a TransactionDetails from one transaction's JSON. fromJson reads the type and status
 * texts and runs ConfirmationPolicyParser to choose the authentication type. It then pulls the
 * display and payment fields with optString and passes them all to the constructor, which parses
 * the expiry count and two UTC timestamps. copyJson makes a shallow copy of a JSONObject, and
 * nullIfLiteralNull turns the text "null" into a real null.
 */
package app.auth.net;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public final class TransactionDetails extends Transaction {
   public final BiometricStatus errorType;
   public final int transactionType;
   public final JSONObject json;
   public final String transactionId;
   public final String header;
   public final String message;
   public final int authType;
   public final int firstPolicy;
   public final String price;
   public final String currency;
   public final String paymentMethod;
   public final String merchant;
   public final String serviceProviderName;
   public final String iconUrl;
   public final String logoUrl;
   public final String bgImageUrl;
   public final int expirySeconds;
   public final Date expiresAt;
   public final Date createdAt;

   public TransactionDetails(JSONObject json, int type, int status, String transactionId, String header, String message, int authType, int firstPolicy, String price, String currency, String paymentMethod, String merchant, String serviceProviderName, String iconUrl, String logoUrl, String bgImageUrl, String expiresAtText, String expiryTime, String createdAtText, BiometricStatus errorType, String documentUrl, String documentId) {
      this.json = json;
      this.transactionType = type;
      this.transactionId = transactionId;
      this.header = header;
      this.message = message;
      this.authType = authType;
      this.firstPolicy = firstPolicy;
      this.price = price;
      this.currency = currency;
      this.paymentMethod = paymentMethod;
      this.merchant = merchant;
      this.serviceProviderName = serviceProviderName;
      this.iconUrl = iconUrl;
      this.logoUrl = logoUrl;
      this.bgImageUrl = bgImageUrl;
      // expiry_time must be decimal text: null or non-numeric text throws NumberFormatException,
      // so a transaction without it cannot be built.
      this.expirySeconds = Integer.parseInt(expiryTime);
      // Parsing is done in UTC, and the text must include milliseconds and end in a literal Z; a
      // timestamp without milliseconds fails to parse and gives null.
      SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
      format.setTimeZone(TimeZone.getTimeZone("UTC"));
      Date created = null;

      Date expires;
      try {
         // A missing or unparsable expiry leaves expiresAt null rather than failing.
         expires = expiresAtText != null ? format.parse(expiresAtText) : null;
      } catch (ParseException e) {
         expires = null;
      }

      this.expiresAt = expires;

      // A missing or unparsable creation time leaves createdAt null.
      try {
         Date parsed = createdAtText != null ? format.parse(createdAtText) : null;
         created = parsed;
      } catch (ParseException e) {
         // creation time stays unknown
      }

      this.createdAt = created;
      this.errorType = errorType;
   }

   public static Transaction fromJson(JSONObject json) throws JSONException {
      // A missing or unknown transaction_type gives 0, payment gives 1 and document gives 2.
      String typeText = json.optString("transaction_type", null);
      byte transactionType;
      if("payment".equals(typeText)) {
         transactionType = 1;
      } else if("document".equals(typeText)) {
         transactionType = 2;
      } else {
         transactionType = 0;
      }

      String statusText = json.optString("status", null);
      // Any status other than "pending", including a missing one, stays -1.
      byte status = -1;
      if("pending".equals(statusText)) {
         status = 0;
      }

      String transactionId = json.optString("transaction_id");
      String header = json.optString("header");
      String message = json.optString("message");
      ConfirmationPolicyParser parser = new ConfirmationPolicyParser();
      Integer[] policies = parser.parsePolicies(json);
      // Example: with "tap,pin" and unlock method 1, pin matches and the result stays 3. With
      // unlock method 2, pickPolicy falls back to the first entry, 1, which adjustForBiometrics
      // raises to 4.
      int authType = parser.adjustForBiometrics(parser.pickPolicy(policies));
      // A fingerprint code on a device with no usable fingerprint falls back to PIN code 3.
      // errorType is then computed from that 3, so it is NO_PIN_SET when no PIN is set and NONE
      // otherwise.
      if(parser.toErrorType(authType) == BiometricStatus.NO_FP_AVAILABLE) {
         authType = 3;
      }

      // firstPolicy is the first listed policy, not adjusted. An empty confirmation_policy array
      // throws ArrayIndexOutOfBoundsException.
      int firstPolicy = parser.parsePolicies(json)[0];
      BiometricStatus errorType = parser.toErrorType(authType);
      String price = json.optString("price", null);
      String currency = json.optString("currency", null);
      String paymentMethod = json.optString("payment_method", null);
      String merchant = json.optString("merchant", null);
      String serviceProviderName = json.optString("service_provider_name", null);
      // Only these three image fields map the text "null" to null; other strings such as price
      // keep it as text.
      String iconUrl = nullIfLiteralNull(json.optString("icon", null));
      String logoUrl = nullIfLiteralNull(json.optString("logo_url", null));
      String bgImageUrl = nullIfLiteralNull(json.optString("bg_image_url", null));
      String expiryTime = json.optString("expiry_time", null);
      String expiresAt = json.optString("expires_at", null);
      String createdAt = json.optString("created_at", null);
      String documentUrl = json.optString("document_url", null);
      String documentId = json.optString("document_id", null);
      // The argument order matters: the expires_at text comes before expiry_time, matching the
      // constructor's expiresAtText and then expiryTime.
      return new TransactionDetails(json, transactionType, status, transactionId, header, message, authType, firstPolicy, price, currency, paymentMethod, merchant, serviceProviderName, iconUrl, logoUrl, bgImageUrl, expiresAt, expiryTime, createdAt, errorType, documentUrl, documentId);
   }

   /**
    * Copies only the top-level keys, so nested objects and arrays are shared with the source; a
    * null source gives null.
    */
   public static JSONObject copyJson(JSONObject source) {
      try {
         JSONObject copy;
         if(source != null) {
            copy = new JSONObject();
            Iterator<String> keys = source.keys();

            while(keys.hasNext()) {
               String key = keys.next();
               copy.put(key, source.get(key));
            }
         } else {
            copy = null;
         }

         return copy;
      } catch (JSONException e) {
         // sneakyThrow always throws, so this throw exists only for the compiler, and the
         // JSONException reaches callers unchecked.
         throw sneakyThrow(e);
      }
   }

   /**
    * The match ignores case, so "NULL" and "Null" also give null, and null input stays null.
    */
   public static String nullIfLiteralNull(String value) {
      return value != null && value.equalsIgnoreCase("null") ? null : value;
   }

   // Rethrows a checked exception without declaring it.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      // The cast to T is erased at run time, so the original exception is thrown with its type
      // unchanged.
      throw (T) thrown;
   }
}
