/*
 * Declares one yes-or-no query; the default implementation answers it for biometric sign-in.
 */
package biometric;

public interface AvailabilityChecker {
    boolean isAvailable();
}
