/*
 * Collects a recovery code typed as four groups of four characters joined by dashes, 19 characters
 * in all, and lets the user leave only with a valid code. Input filters uppercase the text and cap
 * its length. A text watcher inserts the dashes and enables the recover button once the text
 * reaches full length. The button calls submitRecoveryCode, which strips the dashes, stores the
 * result in AuthState.token and closes the screen when PinStatus accepts it. Back presses and
 * incoming events are ignored.
 */
package com.obmelia.uisdk.recovery.code;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import app.res.LayoutIds;
import app.res.ResourceIds;
import app.ui.activity.BaseUisdkActivity;
import app.theme.ThemeManager;
import app.event.InteractionEvent;
import app.event.TransactionEvent;
import app.auth.net.PinStatus;
import app.state.AuthState;

import java.util.HashMap;
import java.util.regex.Pattern;

public final class LocalUnlockActivity extends BaseUisdkActivity {
    public HashMap viewCache;

    /**
     * Static, so the click listener passes the activity in. Example: the typed text
     * "ABCD-EFGH-IJKL-MNOP" becomes "ABCDEFGHIJKLMNOP" both for the check and for the token. The
     * token is stored even when the check fails, and only a valid code finishes the activity.
     */
    public static final void submitRecoveryCode(LocalUnlockActivity localUnlockActivity) {
        InputMethodManager inputMethodManager = (InputMethodManager) localUnlockActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Either the focused view or the service can be missing; the keyboard is hidden only when
        // both exist.
        if (!(localUnlockActivity.getCurrentFocus() == null || inputMethodManager == null)) {
            inputMethodManager.hideSoftInputFromWindow(localUnlockActivity.getCurrentFocus().getWindowToken(), 0);
        }
        EditText editRecoveryCode = (EditText) localUnlockActivity.findCachedViewById(ResourceIds.editRecoveryCode);
        String typedCode = editRecoveryCode.getText().toString();
        String code = Pattern.compile("-").matcher(typedCode).replaceAll("");
        boolean isValidCode = PinStatus.isValidCode(code);
        EditText codeEdit = (EditText) localUnlockActivity.findCachedViewById(ResourceIds.editRecoveryCode);
        String typedToken = codeEdit.getText().toString();
        String token = Pattern.compile("-").matcher(typedToken).replaceAll("");
        AuthState.token = token;
        if (isValidCode) {
            localUnlockActivity.finish();
        } else {
            Toast.makeText(localUnlockActivity, "Recovery code is not valid", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Creates the map on first use and maps each view id to its view. A lookup that finds nothing
     * is stored as null, so it is looked up again on the next call.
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

    /**
     * Left empty, so the back key does not close this screen; only a valid code leads to finish.
     */
    @Override
    public final void onBackPressed() {
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        int whiteBackgroundTheme = ThemeManager.getInstance().getWhiteBackgroundTheme(this);
        // A result of 0 leaves the default theme in place. Applying the theme before
        // setContentView lets the inflated layout use it.
        if (whiteBackgroundTheme != 0) {
            setTheme(whiteBackgroundTheme);
        }
        setContentView(LayoutIds.uisdk_activity_unlock);
        TextWatcher recoveryCodeWatcher = new TextWatcher() {
            // The text length before the current edit, recorded in beforeTextChanged; comparing it
            // with the new length tells typing apart from deleting.
            public int previousLength;

            @Override
            public final void afterTextChanged(Editable editable) {
                // Example: typing the fourth character gives "ABCD" with previousLength 3, so a
                // dash is appended. That append runs this watcher again with length 5, which adds
                // nothing. Deleting the dash gives "ABCD" with previousLength 5, so no dash is
                // re-added and the user can erase past it.
                String code = ((EditText) LocalUnlockActivity.this.findCachedViewById(ResourceIds.editRecoveryCode)).getText().toString();
                Button btnRecover = (Button) LocalUnlockActivity.this.findCachedViewById(ResourceIds.btnRecover);
                EditText codeEdit = (EditText) LocalUnlockActivity.this.findCachedViewById(ResourceIds.editRecoveryCode);
                // 19 is 16 code characters plus 3 dashes; at any other length the button stays
                // disabled.
                btnRecover.setEnabled(codeEdit.getText().toString().length() == 19);
                // Insert a dash after each group of four characters while typing forward
                if ((code.length() == 4 || code.length() == 9 || code.length() == 14) && this.previousLength < code.length()) {
                    ((EditText) LocalUnlockActivity.this.findCachedViewById(ResourceIds.editRecoveryCode)).append("-");
                    ((EditText) LocalUnlockActivity.this.findCachedViewById(ResourceIds.editRecoveryCode)).setSelection(((EditText) LocalUnlockActivity.this.findCachedViewById(ResourceIds.editRecoveryCode)).getText().length());
                }
            }

            @Override
            public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
                EditText editText = (EditText) LocalUnlockActivity.this.findCachedViewById(ResourceIds.editRecoveryCode);
                // Also runs before the watcher's own dash append, which keeps the comparison right
                // for the nested call.
                this.previousLength = editText.getText().toString().length();
            }

            @Override
            public final void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        };
        EditText editText = (EditText) findCachedViewById(ResourceIds.editRecoveryCode);
        // AllCaps uppercases input and LengthFilter stops it at 19, the same length that enables
        // the button; the filters also apply to the dashes the watcher appends.
        editText.setFilters(new InputFilter[]{new InputFilter.AllCaps(), new InputFilter.LengthFilter(19)});
        ((EditText) findCachedViewById(ResourceIds.editRecoveryCode)).addTextChangedListener(recoveryCodeWatcher);
        findCachedViewById(ResourceIds.btnRecover).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                LocalUnlockActivity.submitRecoveryCode(LocalUnlockActivity.this);
            }
        });
    }

    /**
     * An empty body, so this screen ignores interaction events.
     */
    @Override
    public final void onInteractionEvent(InteractionEvent interactionEvent) {
    }

    /**
     * An empty body, so transaction events are ignored as well.
     */
    @Override
    public final void onTransactionEvent(TransactionEvent transactionEvent) {
    }
}
