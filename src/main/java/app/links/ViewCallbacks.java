/*
 * Operations a presenter can call on its view: query state, show results or messages, and dismiss
 * it.
 */
package app.links;

public interface ViewCallbacks {

    boolean isActive();

    int getStatus();

    void showResult(Object token);

    void showMessage(String message);

    void dismiss();
}
