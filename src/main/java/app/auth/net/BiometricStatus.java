/*
 * Seven status constants for PIN, face and other biometric availability checks.
 */
package app.auth.net;

public enum BiometricStatus {
    NONE,
    NO_PIN_SET,
    NO_FP_AVAILABLE,
    FACE_NOT_ENABLED,
    FACE_NOT_ENROLLED,
    FACE_NOT_SUPPORTED,
    UNKNOWN
}
