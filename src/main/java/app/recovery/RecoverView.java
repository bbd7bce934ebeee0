/*
 * View operations for recovery: close, and show a success, error or warning message.
 */
package app.recovery;

public interface RecoverView {
    void close();

    void showSuccess(String message);

    void showError(String message);

    void showWarning(String message);

}
