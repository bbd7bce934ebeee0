/*
 * Supplies the text for the case where there is no internet connection.
 */
package app.messages;

public interface MessageProvider {

    String getNoInternetMessage();
}
