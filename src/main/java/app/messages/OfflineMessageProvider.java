/*
 * Resolves the no-internet message from the application's string resources on each call, so the
 * text follows the current resource configuration.
 */
package app.messages;

import android.app.Application;

import app.res.StringIds;

public final class OfflineMessageProvider implements MessageProvider {

    public final Application application;

    public OfflineMessageProvider(Application application) {
        this.application = application;
    }

    @Override
    public final String getNoInternetMessage() {
        return this.application.getString(StringIds.uisdk_no_internet_connection);
    }
}
