/*
 * Hosts an enrollment web page loaded from the url intent extra and acts as the EnrollmentListener
 * handed to EnrollmentController. onCreate builds the controller around the layout's WebView. It
 * then either shows the loading state and loads the page or, without a connection, shows the
 * offline message. Page, failure, retry, cancel and completion callbacks switch which of the
 * progress bar, web view and error text is visible, or tear down the interaction and finish.
 */
package com.obmelia.uisdk.interaction;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.auth.net.EntryHolder;
import app.auth.net.AuthenticatorSdk;
import app.auth.net.RequestBase;
import app.res.LayoutIds;
import app.res.ResourceIds;
import app.res.StringIds;
import app.theme.ThemeManager;
import app.animation.FadeAnimation;
import util.PreferencesManager;
import app.ui.activity.BaseUisdkActivity;
import app.enrollment.web.EnrollmentController;
import app.enrollment.web.EnrollmentController.CompletionClient;
import app.enrollment.web.EnrollmentListener;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

public final class InteractionActivity extends BaseUisdkActivity implements EnrollmentListener {
    static {
        Intrinsics.checkExpressionValueIsNotNull(InteractionActivity.class.getSimpleName(), "InteractionActivity::class.java.simpleName");
    }


    /**
     * Created in onCreate; showFailure throws a null-pointer error if this is still null.
     */
    public FadeAnimation fadeAnimation;

    public HashMap viewCache;


    /**
     * Read from the url extra, which may be null when the intent lacks it, and passed to the
     * controller as is.
     */
    public String url;

    public EnrollmentController enrollmentController;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int whiteBackgroundThemeId = ThemeManager.getInstance().getWhiteBackgroundTheme(this);
        if (whiteBackgroundThemeId != 0) {
            setTheme(whiteBackgroundThemeId);
        }
        setContentView(LayoutIds.uisdk_activity_interaction);
        this.url = getIntent().getStringExtra("url");
        setupToolbar("");
        this.fadeAnimation = new FadeAnimation();
        // The pulse starts before any content loads. showFailure later applies its fadeAnimation to
        // the error text.
        this.fadeAnimation.startPulsing();
        this.enrollmentController = new EnrollmentController(this, (WebView) findCachedViewById(ResourceIds.webView));
        this.enrollmentController.url = this.url;
        EnrollmentController controller = this.enrollmentController;
        // Loads the page only when a connection is available
        if (controller.connectivity.isConnected()) {
            // Puts up the loading state before the page loads; CompletionClient is attached to the
            // same WebView right after loadUrl.
            controller.listener.showError();
            controller.webView.loadUrl(controller.url);
            controller.webView.setWebViewClient(new CompletionClient(controller));
            return;
        }
        // Without a connection, onRetry shows the no-connection message instead of loading
        // anything.
        controller.listener.onRetry();
    }

    /**
     * Loading state: only the progress bar is visible, while the web view and error text are
     * hidden.
     */
    @Override
    public final void showError() {
        ProgressBar progressBar = (ProgressBar) findCachedViewById(ResourceIds.progressBar);
        Intrinsics.checkExpressionValueIsNotNull(progressBar, "progressBar");
        progressBar.setVisibility(View.VISIBLE);
        WebView webView = (WebView) findCachedViewById(ResourceIds.webView);
        Intrinsics.checkExpressionValueIsNotNull(webView, "webView");
        webView.setVisibility(View.GONE);
        TextView errorText = (TextView) findCachedViewById(ResourceIds.errorText);
        Intrinsics.checkExpressionValueIsNotNull(errorText, "errorText");
        errorText.setVisibility(View.GONE);
    }

    /**
     * Looks up a view by id and caches the result.
     * @param id resourceId
     * @return View
     */
    public final View findCachedViewById(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        // A null result is cached too, and because a null entry reads as a miss, findViewById runs
        // again on the next call.
        View view = (View) this.viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            this.viewCache.put(id, view);
        }
        return view;
    }

    @Override
    public final void showError(String failureReason) {
        // A null reason fails the Kotlin parameter check and throws instead of showing an empty
        // message.
        if (failureReason != null) {
            showFailure(failureReason);
        } else {
            Intrinsics.checkNotNullParameter(null, "failureReason");
            throw null;
        }
    }

    @Override
    public final void onCancel() {
        // Cancel drops the current interaction, resets the SDK and clears stored preferences
        // before returning to enrollment; finish removes this screen.
        RequestBase.removeEntry(mCurrentInteraction);
        AuthenticatorSdk.reset(this);
        PreferencesManager.getInstance(this).clear();
        startActivity(getEnrollmentActivityIntent());
        finish();
    }

    // A status of 0 is stored as -2 while the screen is paused and restored on resume
    @Override
    public final void onPause() {
        super.onPause();
        // When nothing is stored the read gives the default -1, so nothing is written.
        if (PreferencesManager.getNamedInstance(getApplicationContext(), "MC_DATA").getInt("enrollment_status", -1) == 0) {
            PreferencesManager.getNamedInstance(getApplicationContext(), "MC_DATA").putInt("enrollment_status", -2);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (PreferencesManager.getNamedInstance(getApplicationContext(), "MC_DATA").getInt("enrollment_status", -1) == -2) {
            PreferencesManager.getNamedInstance(getApplicationContext(), "MC_DATA").putInt("enrollment_status", 0);
        }
    }

    // Back navigation is disabled on this screen
    @Override
    public final void onBackPressed() {
    }


    @Override
    public final void onComplete() {
        // Only the first pending entry is removed; a null or empty entry list just finishes.
        EntryHolder[] entries = RequestBase.getEntries();
        if (entries != null && !(entries.length == 0)) {
            RequestBase.removeEntry(entries[0]);
        }
        finish();
    }

    @Override
    public final void onRetry() {
        String string = getString(StringIds.uisdk_no_internet_connection);
        Intrinsics.checkExpressionValueIsNotNull(string, "getString(R.string.uisdk_no_internet_connection)");
        showFailure(string);
    }

    @Override
    public final void onPageFinished() {
        // Reveals the page and hides the progress bar; showFailure also starts with this step.
        WebView webView = (WebView) findCachedViewById(ResourceIds.webView);
        Intrinsics.checkExpressionValueIsNotNull(webView, "webView");
        webView.setVisibility(View.VISIBLE);
        ProgressBar progressBar = (ProgressBar) findCachedViewById(ResourceIds.progressBar);
        Intrinsics.checkExpressionValueIsNotNull(progressBar, "progressBar");
        progressBar.setVisibility(View.GONE);
    }

    public final void showFailure(String failureReason) {
        // After this step the web view is hidden again at the end, so only the error text stays
        // visible.
        onPageFinished();
        TextView errorText = (TextView) findCachedViewById(ResourceIds.errorText);
        Intrinsics.checkExpressionValueIsNotNull(errorText, "errorText");
        errorText.setText(failureReason);
        errorText.setVisibility(View.VISIBLE);
        // The animation comes from the FadeAnimation object created in onCreate.
        FadeAnimation fadeAnimation = this.fadeAnimation;
        if (fadeAnimation == null) {
            Intrinsics.throwNpe();
        }
        ((TextView) findCachedViewById(ResourceIds.errorText)).startAnimation(fadeAnimation.fadeAnimation);
        WebView webView = (WebView) findCachedViewById(ResourceIds.webView);
        Intrinsics.checkExpressionValueIsNotNull(webView, "webView");
        webView.setVisibility(View.GONE);
    }
}
