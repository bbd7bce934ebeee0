package app.webresult;

import app.messages.MessageProvider;

import util.ConnectivityHelper;

public final class ResultPresenter {

    public final ResultView view;

    public final ConnectivityHelper analytics;

    public final MessageProvider formatter;

    public String resultText;

    /** The page to load; the screen sets it before loading. */
    public String url;


    public ResultPresenter(ResultView view, MessageProvider formatter, ConnectivityHelper analytics) {
        this.view = view;
        this.formatter = formatter;
        this.analytics = analytics;
    }

    /**
     * Progress is removed first, then the formatter's text is shown, then the success state.
     */
    public final void showResult(String description, String title) {
        view.removeProgress();

        view.showText(formatter.getNoInternetMessage());
        view.showSuccess();
    }
}
