/*
 * Holds a lazily created shared helper with a prompt slot and a state value, and defines the
 * listener contract that the authentication callback reports to.
 */
package biometric;

import androidx.biometric.BiometricPrompt;

import java.io.Serializable;

public class BiometricPromptHelper {

    public static BiometricPromptHelper instance;
    public BiometricPrompt prompt;
    public int state = 1;

    public BiometricPromptHelper() {
    }

    /**
     * Creates the instance on the first call and returns that same one on later calls.
     */
    public static BiometricPromptHelper getInstance() {

        if (instance == null) {
            instance = new BiometricPromptHelper();
        }
        return instance;
    }

    /**
     * onFailed carries a message meant for display; onResult carries the final outcome.
     */
    public interface AuthListener extends Serializable {

        void onFailed(String message);

        void onResult(boolean success);
    }
}
