/*
 * Turns the confirmation_policy field of a transaction's JSON into integer policy codes and
 * chooses the one to use on this device. parsePolicies maps each entry through parsePolicy.
 * pickPolicy prefers a code that matches the device's unlock method, and adjustForBiometrics
 * raises codes 0 to 2 to 3 or 4 according to that unlock method. toErrorType then reports why a
 * chosen code cannot be met. TransactionDetails.fromJson calls these steps in that order.
 */
package app.auth.net;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.SdkHelpers;

public final class ConfirmationPolicyParser {

    /**
     * Parse policy configuration from server and convert to integer policy type
     */
    public final Integer[] parsePolicies(JSONObject json) {
        ArrayList<Integer> policies = new ArrayList<>();
        // The field may be a JSON array of strings or a single comma-separated string, and both
        // forms reach parsePolicy.
        JSONArray policyArray = json.optJSONArray("confirmation_policy");
        String policyText;
        if(policyArray != null) {
            for(int index = 0; index < policyArray.length(); ++index) {
                try {
                    policyText = policyArray.getString(index);
                    if(policyText != null) {
                        // Unrecognized names still add an entry, as 0, so the result has one entry
                        // per readable element.
                        policies.add(Integer.valueOf(this.parsePolicy(policyText)));
                    }
                } catch (JSONException e) {
                    // A bad element is logged and skipped, and the loop goes on with the rest of
                    // the array.
                    e.printStackTrace();
                }
            }
        } else {
            // For example, "pin, fp" splits into "pin" and " fp", and since parsePolicy trims, the
            // result is [3, 4].
            String[] parts = json.optString("confirmation_policy", "").split(",");
            int count = parts.length;
            int index = 0;

            while(index < count) {
                policyText = parts[index];
                policies.add(Integer.valueOf(this.parsePolicy(policyText)));
                ++index;
            }
        }

        return policies.toArray(new Integer[policies.size()]);
    }

    public BiometricStatus toErrorType(int policy) {
        BiometricStatus status = BiometricStatus.NONE;
        // Code 3 fails only when no PIN is set, code 4 when there is no fingerprint hardware or no
        // enrolled fingerprint, and code 5 always fails; every other code gives NONE.
        if(policy == 3 && !PinStatus.isPinSet()) {
            status = BiometricStatus.NO_PIN_SET;
        } else if(policy == 4) {
            FingerprintSupport manager = FingerprintSupport.getInstance();
            if(!manager.fingerprintManager.isHardwareDetected() || !manager.fingerprintManager.hasEnrolledFingerprints()) {
                status = BiometricStatus.NO_FP_AVAILABLE;
            }
        } else if(policy == 5) {
            status = BiometricStatus.FACE_NOT_SUPPORTED;
        }
        return status;
    }

    /**
     * Choose the confirmation policy that matches the authenticator available on the device;
     * the last matching policy wins, otherwise the first policy is used.
     */
    public final int pickPolicy(Integer[] confirmationPolicies) {
        if(confirmationPolicies != null && confirmationPolicies.length > 0) {
            // 6 marks "no match yet". For [1, 3] on a device whose unlock method is 1, the result
            // is 3; with any other unlock method it falls back to the first entry, 1.
            int chosen = 6;
            int count = confirmationPolicies.length;

            for(int index = 0; index < count; ++index) {
                int policy = confirmationPolicies[index].intValue();
                if(policy == 4 && SdkHelpers.getUnlockMethod() == 2) {
                    chosen = 4;
                } else if(policy == 3 && SdkHelpers.getUnlockMethod() == 1) {
                    chosen = 3;
                }
            }

            if(chosen == 6) {
                chosen = confirmationPolicies[0].intValue();
            }

            return chosen;
        } else {
            // Null or empty input gives 6, a code that parsePolicy never returns.
            return 6;
        }
    }

    /**
     * Check if device has biometrics and return proper policy
     */
    public final int adjustForBiometrics(int confirmationPolicy) {
        int adjusted;
        // Only codes 0 to 2 change: they become 3 when the unlock method is 1 and 4 when it is 2,
        // so 1 becomes 4 on a device with unlock method 2. Codes above 2, including 7, pass
        // through unchanged.
        if(confirmationPolicy >= 0 && confirmationPolicy <= 2) {
            if(SdkHelpers.getUnlockMethod() == 1) {
                adjusted = 3;
            } else if(SdkHelpers.getUnlockMethod() == 2) {
                adjusted = 4;
            } else {
                adjusted = confirmationPolicy;
            }
        } else {
            adjusted = confirmationPolicy;
        }

        return adjusted;
    }

    /**
     * Recognize enum text and convert to enum type
     */
    public final int parsePolicy(String confirmationPolicy) {
        // Null or unrecognized names return 0.
        int result = 0;
        int policyIndex = -1;
        if(confirmationPolicy != null) {
            String trimmed = confirmationPolicy.trim();

            // The prefix is optional and matching is case-sensitive: " prilarix_fp " gives 4.
            if(trimmed.startsWith("prilarix_")) {
                trimmed = trimmed.substring("prilarix_".length());
            }

            // Names map first to an index and then to a code. The two differ only for tap (index
            // 0, code 1), pin_or_osbio (index 1, code 7) and swipe (index 2, code 2), which leaves
            // code 0 for unrecognized names.
            switch(trimmed) {
                case "pin_or_osbio":
                    policyIndex = 1;
                    break;
                case "fp":
                    policyIndex = 4;
                    break;
                case "pin":
                    policyIndex = 3;
                    break;
                case "tap":
                    policyIndex = 0;
                    break;
                case "face":
                    policyIndex = 5;
                    break;
                case "swipe":
                    policyIndex = 2;
                    break;
                default:
                    break;
            }

            switch(policyIndex) {
                case 0:
                    result = 1;
                    break;
                case 1:
                    result = 7;
                    break;
                case 2:
                    result = 2;
                    break;
                case 3:
                    result = 3;
                    break;
                case 4:
                    result = 4;
                    break;
                case 5:
                    result = 5;
                    break;
                default:
                    break;
            }
        }

        return result;
    }
}
