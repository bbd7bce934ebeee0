/*
 * Callbacks through which the enrollment web flow reports errors, cancellation, completion and
 * page loads.
 */
package app.enrollment.web;

public interface EnrollmentListener {

    void showError();

    void showError(String msg);

    void onCancel();

    void onComplete();

    void onRetry();

    void onPageFinished();
}
