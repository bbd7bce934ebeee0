/*
 * Screen operations a result presenter drives: title, text, progress, success and empty states.
 */
package app.webresult;

public interface ResultView {

    void showTitle(String title);

    void showText(String message);

    void removeProgress();

    void showSuccess();

    void showEmptyState();

    void showProgress();
}
