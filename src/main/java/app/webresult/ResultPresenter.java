package app.webresult;

import app.messages.MessageProvider;

import util.ConnectivityHelper;

public final class ResultPresenter {

    public final ResultView view;

    public final ConnectivityHelper connectivity;

    public final MessageProvider messages;

    public String resultText;

    /** The page to load; the screen sets it before loading. */
    public String url;


    public ResultPresenter(ResultView view, MessageProvider messages, ConnectivityHelper connectivity) {
        this.view = view;
        this.messages = messages;
        this.connectivity = connectivity;
    }

    /**
     * Progress is removed first, then the description is shown (the message provider's no-internet text
     * when offline), then the success state. The title is the failing page's url, which
     * view.showTitle would load again, so it is not shown.
     */
    public final void showResult(String description, String title) {
        view.removeProgress();

        view.showText(connectivity.isConnected() ? description : messages.getNoInternetMessage());
        view.showSuccess();
    }
}
