/*
 * Sets up an enrollment WebView with JavaScript on and no caching. Through the nested client, it
 * turns page events into EnrollmentListener calls. Reaching the completion or continue URL reports
 * completion, and the cancel URL reports cancellation. Any other finished page reports
 * page-finished. A main-frame load error stops loading and shows the no-internet message. The
 * client reaches the listener, WebView and context only through the controller it is constructed
 * with.
 */
package app.enrollment.web;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;

import app.res.StringIds;
import app.webresult.SecureWebClient;

import util.ConnectivityHelper;

public final class EnrollmentController {

    public WebView webView;

    public EnrollmentListener listener;

    public Context context;

    public String url;

    public ConnectivityHelper connectivity;

    public EnrollmentController(EnrollmentListener listener, WebView enrollmentWebView) {
        this.listener = listener;
        webView = enrollmentWebView;
        context = enrollmentWebView.getContext();

        // JavaScript lets the enrollment page's scripts run, and LOAD_NO_CACHE sends every load to
        // the network instead of a cached copy.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        connectivity = ConnectivityHelper.getInstance(context);
    }

    // Reports completion, cancellation and load errors of the enrollment page to the listener.
    public static final class CompletionClient extends SecureWebClient {

        public final EnrollmentController controller;

        public CompletionClient(EnrollmentController controller) {
            this.controller = controller;
        }

        /**
         * Runs for every resource the page fetches, so a completion or cancel URL loaded as a
         * sub-resource is reported too. Because onPageStarted and onPageFinished check the same
         * URLs, one navigation can reach the listener more than once.
         */
        @Override
        public void onLoadResource(WebView view, String url) {
            new StringBuilder("onLoadResource(").append(view).append(",").append(url).append(")");
            super.onLoadResource(view, url);

            if (url.equals("https://app.enroll.example/complete") || url.equals("https://app.enroll.example/continue")) {
                new StringBuilder("Url '").append(url).append("' matched completion url, enrollment done!");

                controller.listener.onComplete();

            } else if (url.equals("https://app.enroll.example/cancel")) {
                controller.listener.onCancel();
            }
        }

        /**
         * The only place that reports onPageFinished for ordinary pages; completion and cancel
         * pages report their own outcome instead.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            new StringBuilder("onPageFinished(,").append(url).append(")");
            super.onPageFinished(view, url);

            if (url.equals("https://app.enroll.example/complete") || url.equals("https://app.enroll.example/continue")) {
                controller.listener.onComplete();
            } else if (url.equals("https://app.enroll.example/cancel")) {
                controller.listener.onCancel();
            } else {
                controller.listener.onPageFinished();
            }
        }

        /**
         * Checking at navigation start reports completion or cancellation before the target page
         * has loaded.
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

            if (url.equals("https://app.enroll.example/complete") || url.equals("https://app.enroll.example/continue")) {
                controller.listener.onComplete();
            } else if (url.equals("https://app.enroll.example/cancel")) {
                controller.listener.onCancel();
            }
        }


        @SuppressWarnings("deprecation")
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);

            // The order is: page-finished first, so the listener can leave its loading state, then
            // loading stops, then the no-internet text is shown whatever the error code was.
            controller.listener.onPageFinished();

            controller.webView.stopLoading();

            controller.listener.showError(controller.context.getString(StringIds.uisdk_no_internet_connection));
        }


        /**
         * Same handling as the older overload, for the page itself only; from API 23 this variant
         * receives the request and error objects instead. A failed image, script or other
         * sub-resource leaves the page loading. The base class would hand a page error on to the
         * older overload as well, so it is not called.
         */
        @TargetApi(23)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request,
                                    WebResourceError error) {
            String message = "onReceivedError(,," + error + ")";
            if (!request.isForMainFrame()) {
                return;
            }

            controller.listener.onPageFinished();

            controller.webView.stopLoading();

            controller.listener.showError(controller.context.getString(StringIds.uisdk_no_internet_connection));
        }
    }

}
