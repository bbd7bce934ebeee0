/*
 * Shows a web page inside a PIN-protected screen, with a progress bar while it loads and an error
 * text in place of the page when offline or when loading fails. Launcher.createIntent stores the
 * title and URL in the intent. onCreate reads them and builds a ResultPresenter with this activity
 * as its view. It then either shows progress and loads the URL through showTitle, or shows the
 * presenter's no-internet message. The WebViewClient installed in showTitle reports page
 * completion and errors back through the presenter and sends mailto links to sendMail.
 */
package com.obmelia.uisdk.webview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.MailTo;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.auth.net.AuthenticatorSdk;
import app.auth.net.PinStatus;
import app.res.LayoutIds;
import app.res.ResourceIds;
import app.theme.ThemeManager;
import app.animation.FadeAnimation;
import app.messages.OfflineMessageProvider;
import app.ui.activity.PinProtectedActivity;
import app.state.AuthState;
import util.ConnectivityHelper;
import app.webresult.ResultPresenter;
import app.webresult.ResultView;
import app.webresult.SecureWebClient;

import com.obmelia.uisdk.checkpoint.UISDKPinCodeActivity;

import util.SdkHelpers;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

public class UISDKWebViewActivity extends PinProtectedActivity implements ResultView {
    /**
     * Read from the intent extra in onCreate only while still null, so a value set before onCreate
     * wins.
     */
    public String url;
    public String title;

    /**
     * Id-to-View cache for findCachedViewById, created on first use.
     */
    public HashMap cachedViews;
    /**
     * Created in onCreate; showText dereferences it, so showText must not run before that.
     */
    public FadeAnimation animations;
    /**
     * Created in onCreate before the WebViewClient exists; the client's callbacks read this field
     * and need it to be set.
     */
    public ResultPresenter presenter;

    /**
     * Looks the id up in the activity's content view once and reuses the result. A null result is
     * stored but searched for again on the next call, because get returns null either way.
     */
    public View findCachedViewById(int id) {
        if (cachedViews == null) {
            cachedViews = new HashMap();
        }
        View view = (View) cachedViews.get(id);
        if (view == null) {
            view = findViewById(id);

            cachedViews.put(id, view);
        }
        return view;
    }

    /**
     * Called after a page finishes loading, to reveal the WebView that showProgress hid.
     */
    @Override
    public void showEmptyState() {
        WebView webView = (WebView) findCachedViewById(ResourceIds.webView);
        Intrinsics.checkNotNullExpressionValue(webView, "webView");
        webView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showSuccess() {
        // The null check makes this do nothing when the layout has no WebView.
        if (findCachedViewById(ResourceIds.webView) != null) {
            ((WebView) findCachedViewById(ResourceIds.webView)).stopLoading();
        }
    }

    /**
     * The pin status argument plays no part; only a non-null policy is required, and the intent
     * always comes from UISDKPinCodeActivity with the flags false and true.
     */
    @Override
    public Intent getPinCodeIntent(boolean pinStatus, PinPolicy policy) {
        if (policy != null) {
            return UISDKPinCodeActivity.Companion.newIntent(this, false, true);
        } else {
            Intrinsics.checkNotNullParameter(null, "policy");
            throw null;
        }
    }

    @Override
    public void showText(String errorString) {
        if (errorString != null) {
            // Progress is removed first, so the bar and the message are never shown together.
            removeProgress();
            TextView textError = (TextView) findCachedViewById(ResourceIds.textError);
            Intrinsics.checkNotNullExpressionValue(textError, "textError");
            textError.setText(errorString);
            textError.setVisibility(View.VISIBLE);

            FadeAnimation fadeAnimation = this.animations;
            // The fade needs the FadeAnimation from onCreate; if it is null, throwNpe fails here
            // after the text is already visible.
            if (fadeAnimation != null) {
                ((TextView) findCachedViewById(ResourceIds.textError))
                        .startAnimation(fadeAnimation.fadeAnimation);

                WebView webView = (WebView) findCachedViewById(ResourceIds.webView);
                Intrinsics.checkNotNullExpressionValue(webView, "webView");
                // Hiding the WebView leaves the error text as the only content, the reverse of
                // showEmptyState.
                webView.setVisibility(View.GONE);
                return;
            } else {
                Intrinsics.throwNpe();
                throw null;
            }
        } else {
            Intrinsics.checkNotNullParameter(null, "errorString");
            throw null;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        exitAnimation();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int themeId = ThemeManager.getInstance().getWhiteBackgroundTheme(this);
        // Android never issues resource id 0, so 0 means there is no white-background theme and
        // the current theme is kept. The theme is set before setContentView so the inflated layout
        // picks up its attributes.
        if (themeId != 0) {
            setTheme(themeId);
        }

        setContentView(LayoutIds.uisdk_activity_web_view);
        // A title already set on the field takes precedence over the intent's title extra.
        if (title == null) {
            title = getIntent().getStringExtra("title");
        }

        setupToolbar(title);
        if (AuthState.loading) {
            setPolicy(PinPolicy.NONE);
        }

        animations = new FadeAnimation();
        FadeAnimation fadeAnimation = this.animations;
        if (fadeAnimation != null) {
            fadeAnimation.startPulsing();
            Application application = getApplication();
            Intrinsics.checkNotNullExpressionValue(application, "application");
            OfflineMessageProvider offlineMessageProvider = new OfflineMessageProvider(application);
            ConnectivityHelper connectivityHelper =
                    ConnectivityHelper.getInstance(getApplicationContext());
            Intrinsics.checkNotNullExpressionValue(connectivityHelper, "ConnectionDetector.getInstance(applicationContext)");

            // The presenter holds this activity as its view, so its calls on view below land in
            // showProgress, showTitle and showText here.
            presenter = new ResultPresenter(this, offlineMessageProvider, connectivityHelper);
            WebView webView = (WebView) findCachedViewById(ResourceIds.webView);
            Intrinsics.checkNotNullExpressionValue(webView, "webView");
            WebSettings webSettings = webView.getSettings();
            Intrinsics.checkNotNullExpressionValue(webSettings, "webView.settings");
            webSettings.setJavaScriptEnabled(true);

            // JavaScript is on for the loaded page, and LOAD_NO_CACHE makes every load go to the
            // network instead of using a cached copy.
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            // As with the title, a preset url field wins; a missing extra leaves it null, and the
            // throwNpe below then fails onCreate.
            if (url == null) {
                url = getIntent().getStringExtra("url");
            }

            ResultPresenter resultPresenter = this.presenter;
            if (resultPresenter != null) {
                String pageUrl = url;
                if (pageUrl == null) {
                    Intrinsics.throwNpe();
                    throw null;
                }
                // The presenter keeps the URL; showTitle later receives it back from the presenter
                // rather than from the field.
                resultPresenter.url = pageUrl;
                ResultPresenter resultPresenter2 = this.presenter;
                if (resultPresenter2 == null) {
                    Intrinsics.throwNpe();
                    throw null;
                }
                // Load the page when online, otherwise show the offline message
                if (resultPresenter2.connectivity.isConnected()) {
                    // Connected: showProgress hides the WebView and error and shows the bar, then
                    // showTitle starts loading the URL and installs the client.
                    resultPresenter2.view.showProgress();
                    resultPresenter2.view.showTitle(resultPresenter2.url);
                    return;
                }
                // Offline: the WebView is never loaded, and showText replaces it with the
                // no-internet message.
                resultPresenter2.view.showText(resultPresenter2.messages.getNoInternetMessage());
                return;
            } else {
                Intrinsics.throwNpe();
                throw null;
            }
        } else {
            Intrinsics.throwNpe();
            throw null;
        }
    }

    public void onResume() {
        // If the activity is flagged as having been in the background, the main activity is
        // started. The state below is refreshed on every resume either way, and it is set before
        // super.onResume runs.
        if (wasInBackground) {
            startMainActivity();
        }
        setPrilarixInitialized(AuthenticatorSdk.isRegistered());
        setPinStatus(PinStatus.isPinSet());
        setProtectLevel(SdkHelpers.getProtectLevel());

        super.onResume();
    }

    /**
     * Despite its name, this loads the URL into the WebView and installs the client that drives
     * the rest of the page lifecycle; the URL must be non-null.
     */
    public void showTitle(String url) {
        if (url == null) {
            Intrinsics.checkNotNullParameter(null, "url");
            throw null;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("Loading url: '").append(url).append('\'');

        ((WebView) findCachedViewById(ResourceIds.webView)).loadUrl(url);
        WebView webView = (WebView) findCachedViewById(ResourceIds.webView);
        Intrinsics.checkNotNullExpressionValue(webView, "webView");
        webView.setWebViewClient(
                new SecureWebClient() {

                    @Override
                    public void onPageStarted(WebView view, String redirectUrl, Bitmap favicon) {
                        // Each override here rejects a null view or URL argument through
                        // checkNotNullParameter, which throws.
                        if (view != null) {
                            if (redirectUrl != null) {
                                super.onPageStarted(view, redirectUrl, favicon);
                                return;
                            } else {
                                Intrinsics.checkNotNullParameter(null, "url");
                                throw null;
                            }
                        } else {
                            Intrinsics.checkNotNullParameter(null, "view");
                            throw null;
                        }
                    }

                    // When a page finishes, the presenter's view, this activity, removes the bar
                    // and shows the WebView through removeProgress and showEmptyState.
                    @Override
                    public void onPageFinished(WebView view, String redirectUrl) {
                        if (view != null) {
                            if (redirectUrl != null) {
                                super.onPageFinished(view, redirectUrl);
                                // presenter is read when the page finishes, so it must still be
                                // set at that point.
                                ResultPresenter resultPresenter = presenter;
                                if (resultPresenter != null) {
                                    resultPresenter.view.removeProgress();
                                    resultPresenter.view.showEmptyState();
                                    return;
                                } else {
                                    Intrinsics.throwNpe();
                                    throw null;
                                }
                            } else {
                                Intrinsics.checkNotNullParameter(null, "url");
                                throw null;
                            }
                        } else {
                            Intrinsics.checkNotNullParameter(null, "view");
                            throw null;
                        }
                    }

                    // Older error callback: passes the description and failing URL straight to
                    // presenter.showResult.
                    public void onReceivedError(
                            WebView view,
                            int errorCode,
                            String description,
                            String failingUrl) {

                        if (view != null) {
                            if (description != null) {
                                if (failingUrl != null) {
                                    StringBuilder sb = new StringBuilder();
                                    sb.append("onReceivedError(")
                                            .append(view)
                                            .append(',')
                                            .append(errorCode)
                                            .append(',')
                                            .append(description)
                                            .append(',')
                                            .append(failingUrl)
                                            .append(')');
                                    super.onReceivedError(view, errorCode, description, failingUrl);
                                    ResultPresenter resultPresenter = presenter;
                                    if (resultPresenter != null) {
                                        resultPresenter.showResult(description, failingUrl);
                                        return;
                                    } else {
                                        Intrinsics.throwNpe();
                                        throw null;
                                    }
                                } else {
                                    Intrinsics.checkNotNullParameter(null, "failingUrl");
                                    throw null;
                                }
                            } else {
                                Intrinsics.checkNotNullParameter(null, "description");
                                throw null;
                            }
                        } else {
                            Intrinsics.checkNotNullParameter(null, "view");
                            throw null;
                        }
                    }

                    // API 23 form: builds the same description and URL pair from the
                    // WebResourceError and the request; the platform may also call it for
                    // subresources, not only for the main page.
                    @TargetApi(23)
                    public void onReceivedError(
                            WebView view,
                            WebResourceRequest request,
                            WebResourceError error) {

                        if (view != null) {
                            if (request != null) {
                                if (error != null) {
                                    StringBuilder sb = new StringBuilder();
                                    sb.append("onReceivedError(")
                                            .append(view)
                                            .append(',')
                                            .append(request)
                                            .append(',')
                                            .append(error)
                                            .append(')');
                                    super.onReceivedError(view, request, error);
                                    ResultPresenter resultPresenter = presenter;
                                    if (resultPresenter != null) {
                                        error.getErrorCode();
                                        String description = error.getDescription().toString();
                                        String failingUrl = request.getUrl().toString();
                                        Intrinsics.checkNotNullExpressionValue(failingUrl, "request.url.toString()");
                                        resultPresenter.showResult(description, failingUrl);
                                        return;
                                    } else {
                                        Intrinsics.throwNpe();
                                        throw null;
                                    }
                                } else {
                                    Intrinsics.checkNotNullParameter(null, "error");
                                    throw null;
                                }
                            } else {
                                Intrinsics.checkNotNullParameter(null, "request");
                                throw null;
                            }
                        } else {
                            Intrinsics.checkNotNullParameter(null, "view");
                            throw null;
                        }
                    }

                    public boolean shouldOverrideUrlLoading(
                            WebView view, String redirectUrl) {

                        if (view != null) {
                            if (redirectUrl != null) {
                                // mailto links go to sendMail, and returning true stops the
                                // WebView from navigating; any other URL is left to
                                // SecureWebClient.
                                if (redirectUrl.startsWith("mailto")) {
                                    UISDKWebViewActivity.sendMail(UISDKWebViewActivity.this, redirectUrl);
                                    return true;
                                }
                                return super.shouldOverrideUrlLoading(view, redirectUrl);
                            } else {
                                Intrinsics.checkNotNullParameter(null, "redirectUrl");
                                throw null;
                            }
                        } else {
                            Intrinsics.checkNotNullParameter(null, "view");
                            throw null;
                        }
                    }

                    // Request-based overload, used by newer platform versions, with the same
                    // mailto handling applied to the request's URL.
                    public boolean shouldOverrideUrlLoading(
                            WebView view, WebResourceRequest request) {

                        if (view != null) {
                            if (request != null) {
                                String requestUrl = request.getUrl().toString();
                                Intrinsics.checkNotNullExpressionValue(requestUrl, "request.url.toString()");

                                if (requestUrl.startsWith("mailto")) {
                                    UISDKWebViewActivity.sendMail(UISDKWebViewActivity.this, requestUrl);
                                    return true;
                                }
                                return super.shouldOverrideUrlLoading(view, request);
                            } else {
                                Intrinsics.checkNotNullParameter(null, "request");
                                throw null;
                            }
                        } else {
                            Intrinsics.checkNotNullParameter(null, "view");
                            throw null;
                        }
                    }
                });
    }

    @Override
    public void removeProgress() {
        ProgressBar progressBar = (ProgressBar) findCachedViewById(ResourceIds.progressBar);
        Intrinsics.checkNotNullExpressionValue(progressBar, "progressBar");
        // Hides only the bar; the WebView and the error text keep whatever visibility they had.
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Loading state: only the progress bar is visible, until showEmptyState or showText reveals
     * the WebView or the error text.
     */
    public void showProgress() {
        ProgressBar progressBar = (ProgressBar) findCachedViewById(ResourceIds.progressBar);
        Intrinsics.checkNotNullExpressionValue(progressBar, "progressBar");
        progressBar.setVisibility(View.VISIBLE);
        WebView webView = (WebView) findCachedViewById(ResourceIds.webView);
        Intrinsics.checkNotNullExpressionValue(webView, "webView");
        webView.setVisibility(View.GONE);
        TextView textError = (TextView) findCachedViewById(ResourceIds.textError);
        Intrinsics.checkNotNullExpressionValue(textError, "textError");
        textError.setVisibility(View.GONE);
    }

    public static final class Launcher {

        /**
         * Builds the intent for this screen with the title and url extras that onCreate reads; a
         * null url makes onCreate fail.
         */
        public static Intent createIntent(Activity activity, String title, String url) {
            Intent intent = new Intent(activity, UISDKWebViewActivity.class);
            intent.putExtra("title", title);
            intent.putExtra("url", url);
            return intent;
        }
    }

    // Opens a mail composer filled from a mailto: link
    public static final void sendMail(UISDKWebViewActivity activity, String url) {
        // MailTo.parse splits the mailto URL into the To, body, subject and cc parts read below.
        MailTo mailTo = MailTo.parse(url);
        Intent intent = new Intent(Intent.ACTION_SEND);
        // EXTRA_EMAIL expects a String array, so the single To value is wrapped, while EXTRA_CC is
        // given as a plain String.
        String[] recipients = new String[1];
        Intrinsics.checkNotNullExpressionValue(mailTo, "mt");
        recipients[0] = mailTo.getTo();
        intent.putExtra(Intent.EXTRA_EMAIL, recipients);
        intent.putExtra(Intent.EXTRA_TEXT, mailTo.getBody());
        intent.putExtra(Intent.EXTRA_SUBJECT, mailTo.getSubject());
        intent.putExtra(Intent.EXTRA_CC, mailTo.getCc());
        // The message/rfc822 type targets apps that accept email messages.
        intent.setType("message/rfc822");
        activity.startActivity(intent);
    }
}
