/*
 * A PIN-protected screen where the user enters an email address to have a recovery code sent. The
 * send button is enabled only while the field matches Patterns.EMAIL_ADDRESS. A click disables the
 * button and passes the text to RecoveryCodePresenter.submitCode. The outcome comes back through
 * the RecoveryCallback methods, which update the button and show a dialog or a message. A new
 * presenter is created in every onResume, and onPause resets and drops its pending request.
 */
package com.obmelia.uisdk.recovery.code;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.obmelia.uisdk.checkpoint.UISDKPinCodeActivity;

import androidx.appcompat.app.AlertDialog;

import util.SdkHelpers;
import app.res.LayoutIds;
import app.res.ResourceIds;
import app.res.StringIds;
import app.ui.activity.PinProtectedActivity;
import util.PreferencesManager;
import app.auth.net.ManagedSession;
import app.auth.net.AuthenticatorSdk;
import app.auth.net.PinStatus;
import app.state.AuthState;
import app.theme.ThemeManager;
import app.dialog.EmailRecoveryDialog;

import java.util.HashMap;

public class UISDKRecoveryCodeActivity extends PinProtectedActivity implements RecoveryCallback {
    public static final Companion companion = new Companion();
    public HashMap viewCache;
    public RecoveryCodePresenter recoveryController;

    public static final class Companion {
        public Companion() {
        }
    }

    /**
     * Both arguments are ignored; the PIN screen is always requested with the same two flags.
     */
    @Override
    public Intent getPinCodeIntent(boolean pinStatus, PinPolicy policy) {
        return UISDKPinCodeActivity.Companion.newIntent(this, false, true);
    }

    /**
     * Finds views once and keeps them in a lazily created map; a lookup that finds nothing is
     * cached as null and repeated on the next call.
     */
    public final View findCachedViewById(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            this.viewCache.put(id, view);
        }
        return view;
    }

    @Override
    public final void onInvalidEmail() {
        // Re-enabled because the click handler disabled it; the address stays in the field for the
        // user to correct.
        Button safetyCodeSend = (Button) findCachedViewById(ResourceIds.safetyCodeSend);
        safetyCodeSend.setEnabled(true);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle(StringIds.uisdk_error_dialog_title);
        builder.setMessage(StringIds.uisdk_dlg_invalid_email_msg);
        // A null listener means OK simply closes the dialog. Because setCancelable(false) is set,
        // OK is the only way to close it.
        builder.setPositiveButton(android.R.string.ok, null);
        builder.show();
    }

    @Override
    public final void showMessage(String str) {
        // Puts the presenter's text into the safety code view; in dev mode, onResume makes this
        // text selectable.
        TextView safetyCodeText = (TextView) findCachedViewById(ResourceIds.safetyCodeText);
        safetyCodeText.setText(str);
    }

    @Override
    public void onBackPressed() {
        // The base handling runs first; then the keyboard is hidden if a view has focus and the
        // service exists, and exitAnimation is called last.
        super.onBackPressed();
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (!(getCurrentFocus() == null || inputMethodManager == null)) {
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        exitAnimation();
    }

    @Override
    public void onCreate(Bundle bundle) {
        // Set before super.onCreate so that PinProtectedActivity.onCreate already sees
        // PinPolicy.NONE while AuthState.loading is true.
        if (AuthState.loading) {
            setPolicy(PinPolicy.NONE);
        }
        super.onCreate(bundle);
        // As with other screens, a result of 0 keeps the default theme, and the theme is set
        // before the layout is inflated.
        int whiteBackgroundTheme = ThemeManager.getInstance().getWhiteBackgroundTheme(this);
        if (whiteBackgroundTheme != 0) {
            setTheme(whiteBackgroundTheme);
        }
        setContentView(LayoutIds.uisdk_activity_recovery_code);
        setupToolbar(StringIds.uisdk_title_activity_recoverycode);
        ((EditText) findCachedViewById(ResourceIds.safetyEmailText)).addTextChangedListener(new TextWatcher() {
            @Override
            public final void afterTextChanged(Editable editable) {
                Button button = (Button) UISDKRecoveryCodeActivity.this.findCachedViewById(ResourceIds.safetyCodeSend);
                // Runs after every edit, so the button follows whether the whole text matches an
                // email address.
                button.setEnabled(Patterns.EMAIL_ADDRESS.matcher(editable.toString()).matches());
            }

            @Override
            public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public final void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        findCachedViewById(ResourceIds.safetyCodeSend).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Button button = (Button) UISDKRecoveryCodeActivity.this.findCachedViewById(ResourceIds.safetyCodeSend);
                // Disabled to block repeat sends. onInvalidEmail, onCodeSent and
                // onNoInternetConnection enable it again, onRequestFailed for a valid address, but
                // showMessage does not.
                button.setEnabled(false);
                // recoveryController is assigned in onResume, which runs before the screen can
                // receive clicks.
                RecoveryCodePresenter recoveryCodePresenter = UISDKRecoveryCodeActivity.this.recoveryController;
                EditText safetyEmailText = (EditText) UISDKRecoveryCodeActivity.this.findCachedViewById(ResourceIds.safetyEmailText);
                recoveryCodePresenter.submitCode(safetyEmailText.getText().toString());
            }
        });
    }

    @Override
    public void onPause() {
        // onResume replaces the presenter, so its pending request is reset and cleared here rather
        // than left on an instance that is about to be dropped.
        RecoveryCodePresenter recoveryCodePresenter = this.recoveryController;
        ManagedSession managedSession = recoveryCodePresenter.request;
        if (managedSession != null) {
            managedSession.reset();
            recoveryCodePresenter.request = null;
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        // After a return from the background the main screen is started, but the rest of onResume
        // still runs.
        if (wasInBackground) {
            startMainActivity();
        }
        // These base-class values are set before super.onResume, so it works with the current
        // registration, PIN status and protect level.
        setSensitive(true);
        setPrilarixInitialized(AuthenticatorSdk.isRegistered());
        setPinStatus(PinStatus.getStatus());
        setProtectLevel(SdkHelpers.getProtectLevel());
        super.onResume();
        // A new presenter is created on each resume; the previous presenter's request was already
        // cleared in onPause.
        this.recoveryController = new RecoveryCodePresenter(this, this);
        // When the "dev" preference is true, the safety code text can be selected and copied.
        if (PreferencesManager.getInstance(getApplicationContext()).getBoolean("dev", false)) {
            TextView safetyCodeText = (TextView) findCachedViewById(ResourceIds.safetyCodeText);
            safetyCodeText.setTextIsSelectable(true);
        }
    }

    @Override
    public final void onCodeSent() {
        Button safetyCodeSend = (Button) findCachedViewById(ResourceIds.safetyCodeSend);
        // Re-enabled before the dialog appears, so the code can be requested again.
        safetyCodeSend.setEnabled(true);
        new EmailRecoveryDialog(this).show();
    }

    @Override
    public final void onRequestFailed(ManagedSession session) {
        // The button follows the email field again, and the dialog tells why the request failed.
        Button safetyCodeSend = (Button) findCachedViewById(ResourceIds.safetyCodeSend);
        EditText safetyEmailText = (EditText) findCachedViewById(ResourceIds.safetyEmailText);
        safetyCodeSend.setEnabled(Patterns.EMAIL_ADDRESS.matcher(safetyEmailText.getText().toString()).matches());
        SdkHelpers.showRequestError(this, session);
    }

    @Override
    public final void onNoInternetConnection() {
        // Re-enabled so the user can retry once connected; the dialog explains the failure.
        Button safetyCodeSend = (Button) findCachedViewById(ResourceIds.safetyCodeSend);
        safetyCodeSend.setEnabled(true);
        showNoInternetConnectionDialog();
    }
}
