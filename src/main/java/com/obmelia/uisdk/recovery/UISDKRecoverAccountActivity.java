/*
 * Runs the account recovery form, where the user types an old username and a recovery code. The
 * Recover button is enabled only when the code has 19 characters and the username has 4.
 * Submitting hides the keyboard, swaps the form for a progress view and passes both raw strings to
 * RecoveryFlow.recover. Outcomes arrive through the RecoverAccountView methods: an error or lost
 * connection brings the form back, while a result is stored and shown in a dialog that can open
 * the email dialog. onRecoveryFinished starts the main activity.
 */
package com.obmelia.uisdk.recovery;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import util.SdkHelpers;
import app.res.LayoutIds;
import app.res.ResourceIds;
import app.res.StringIds;
import app.theme.ThemeManager;
import util.PreferencesManager;
import app.state.AuthState;
import app.ui.activity.BaseUisdkActivity;
import app.auth.net.RequestCallback;
import app.auth.net.ResponseData;
import app.auth.net.ManagedSession;
import app.auth.net.AuthenticatorSdk;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

public class UISDKRecoverAccountActivity extends BaseUisdkActivity
implements  RecoverAccountView,  UISDKEnterEmailDialogFragment.EmailListener {

    public static final Companion Companion = new Companion();
    /**
     * The class's simple name, assigned once in the static initializer.
     */
    public static final String TAG;

    /**
     * Created in onCreate; submitRecovery throws an uninitialized-property exception if it is
     * still null.
     */
    public RecoveryFlow mPresenter;
    /**
     * Passed to RecoveryFlow when it is created in onCreate.
     */
    public  boolean isRecovering ;
    /**
     * Null until showRecoveryResult stores a response; onEmailEntered sends whatever it holds with
     * the support request.
     */
    public  ResponseData recoveryResult;

    public HashMap viewCache;

    static {
        String simpleName = UISDKRecoverAccountActivity.class.getSimpleName();
        Intrinsics.checkNotNullExpressionValue(simpleName, "UISDKRecoverAccountActivity::class.java.simpleName");
        TAG = simpleName;
    }

    /**
     * Static and takes the activity explicitly. The keyboard is hidden only when some view has
     * focus and the input service exists. The form is swapped for the progress view before recover
     * is called.
     */
    public static final void submitRecovery(
            UISDKRecoverAccountActivity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (activity.getCurrentFocus() != null && inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(activity
                    .getCurrentFocus().getWindowToken(), 0);
        }
        LinearLayout linearLayout = (LinearLayout) activity
                .findCachedViewById(ResourceIds.mainView);

        Intrinsics.checkNotNullExpressionValue(linearLayout, "mainView");
        linearLayout.setVisibility(View.GONE);
        RelativeLayout relativeLayout = (RelativeLayout) activity
                .findCachedViewById(ResourceIds.progressView);
        Intrinsics.checkNotNullExpressionValue(relativeLayout, "progressView");
        relativeLayout.setVisibility(View.VISIBLE);
        RecoveryFlow recoveryFlow = activity.mPresenter;
        if (recoveryFlow == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mPresenter");
            throw null;
        } else {
            String recoveryCode;
            String oldUsername;
            EditText editText = (EditText) activity
                    .findCachedViewById(ResourceIds.editOldUsername);
            Intrinsics.checkNotNullExpressionValue(editText, "editOldUsername");
            // Text is read exactly as typed, so the code keeps the dashes the watcher inserted,
            // for example ABCD-EFGH-IJKL-MNOP.
            oldUsername = editText.getText().toString();
            editText = (EditText) activity
                    .findCachedViewById(ResourceIds.editRecoveryCode);
            Intrinsics.checkNotNullExpressionValue(editText, "editRecoveryCode");
            recoveryCode = editText.getText().toString();

            recoveryFlow.recover(oldUsername, recoveryCode);
        }
    }

    /**
     * Reverses submitRecovery's view swap: hides the progress view and shows the form again.
     */
    private final void showForm() {
        RelativeLayout progressView = (RelativeLayout) findCachedViewById(ResourceIds.progressView);
        Intrinsics.checkNotNullExpressionValue(progressView, "progressView");
        progressView.setVisibility(View.GONE);
        LinearLayout mainView = (LinearLayout) findCachedViewById(ResourceIds.mainView);
        Intrinsics.checkNotNullExpressionValue(mainView, "mainView");
        mainView.setVisibility(View.VISIBLE);
    }

    public static final String getTAG() {
        return TAG;
    }

    /**
     * Looks a view up once and serves later calls from viewCache. A stored null fails the check,
     * so an id with no view is looked up again on each call.
     */
    public final View findCachedViewById(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    @Override
    public final void showNoInternet() {
        this.showForm();
        showNoInternetConnectionDialog();
    }

    @Override
    public final void showError( String s) {
        if (s == null) {
            Intrinsics.checkNotNullParameter(null, "s");
            throw null;
        } else {
            // Brings the form back so the user can edit the fields and retry, and shows why.
            this.showForm();
            "onError: ".concat(s);
            Toast.makeText(this, s, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public final void showRecoveryResult( String s,  ResponseData responseData) {
        if (s == null) {
            Intrinsics.checkNotNullParameter(null, "s");
            throw null;
        } else if (responseData == null) {
            Intrinsics.checkNotNullParameter(null, "result");
            throw null;
        } else {
            this.recoveryResult = responseData;

            LinearLayout mainView = (LinearLayout) findCachedViewById(ResourceIds.mainView);
            Intrinsics.checkNotNullExpressionValue(mainView, "mainView");
            mainView.setVisibility(View.VISIBLE);
            RelativeLayout progressView = (RelativeLayout) findCachedViewById(ResourceIds.progressView);
            Intrinsics.checkNotNullExpressionValue(progressView, "progressView");
            progressView.setVisibility(View.GONE);
            AlertDialog.Builder builder = SdkHelpers.recoveryFailedDialog(this, new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialogInterface, int which) {
                    UISDKRecoverAccountActivity.getTAG();
                    // Shown through the support fragment manager under the tag enter_email; its
                    // Continue button calls back into onEmailEntered.
                    UISDKEnterEmailDialogFragment dialog = new UISDKEnterEmailDialogFragment();
                    dialog.show(UISDKRecoverAccountActivity.this
                            .getSupportFragmentManager(), "enter_email");
                }
            });
            builder.setMessage(s);
            builder.show();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.exitAnimation();
    }

    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Before any view is set up, this turns off transaction polling, marks AuthState as not
        // visible and clears the stored preferences.
        mPollTransactions = false;
        AuthState.visible = false;
        PreferencesManager.getInstance(getApplicationContext()).clear();
        int theme;
        if ((theme = ThemeManager.getInstance().getWhiteBackgroundTheme(this)) != 0)
            this.setTheme(theme);
        this.setContentView(LayoutIds.uisdk_activity_recover_account);
        // This activity is passed as both the first and the second argument.
        mPresenter = new RecoveryFlow(this, this, isRecovering);
        TextWatcher watcher = new TextWatcher() {
            // Length of the code field just before each edit, recorded in beforeTextChanged;
            // afterTextChanged compares against it to tell typing forward from deleting.
            public int previousLength;

            @Override
            public final void afterTextChanged( Editable s) {
                if (s == null) {
                    Intrinsics.checkNotNullParameter(null, "s");
                    throw null;
                } else {
                    EditText editText = (EditText) findCachedViewById(ResourceIds.editRecoveryCode);
                    Intrinsics.checkNotNullExpressionValue(editText, "editRecoveryCode");
                    String code = editText.getText().toString();
                    Button btnRecover = (Button) findCachedViewById(ResourceIds.btnRecover);
                    Intrinsics.checkNotNullExpressionValue(btnRecover, "btnRecover");
                    boolean enabled;
                    editText = (EditText) findCachedViewById(ResourceIds.editRecoveryCode);
                    Intrinsics.checkNotNullExpressionValue(editText, "editRecoveryCode");
                    // 19 is four groups of four characters plus three dashes, as in
                    // ABCD-EFGH-IJKL-MNOP. The username must be exactly 4 characters.
                    if (editText.getText().toString().length() == 19) {
                        editText = (EditText) findCachedViewById(ResourceIds.editOldUsername);
                        Intrinsics.checkNotNullExpressionValue(editText, "editOldUsername");
                        if (editText.getText().toString().length() == 4) {
                            enabled = true;
                        } else {
                            enabled = false;
                        }
                    } else {
                        enabled = false;
                    }

                    btnRecover.setEnabled(enabled);
                    // Insert a dash after each group of four characters while typing forward
                    if ((code.length() == 4 || code.length() == 9 || code
                            .length() == 14) && this.previousLength < code.length()) {
                        // Appending the dash runs this watcher again: previousLength is then 4 and
                        // the new length is 5, which is not a trigger length, so it does not loop.
                        // Deleting back to 4, 9 or 14 is shorter than previousLength, so backspace
                        // never re-adds a dash.
                        EditText codeText = (EditText) findCachedViewById(ResourceIds.editRecoveryCode);
                        codeText.append("-");
                        codeText = (EditText) findCachedViewById(ResourceIds.editRecoveryCode);
                        editText = (EditText) findCachedViewById(ResourceIds.editRecoveryCode);
                        Intrinsics.checkNotNullExpressionValue(editText, "editRecoveryCode");
                        // Moves the cursor to the end, after the inserted dash.
                        codeText.setSelection(editText.getText().length());
                    }

                }
            }

            @Override
            public final void beforeTextChanged( CharSequence arg0, int start, int count, int after) {
                if (arg0 == null) {
                    Intrinsics.checkNotNullParameter(null, "arg0");
                    throw null;
                } else {
                    EditText editText = (EditText) findCachedViewById(ResourceIds.editRecoveryCode);
                    Intrinsics.checkNotNullExpressionValue(editText, "editRecoveryCode");
                    this.previousLength = editText.getText().toString().length();
                }
            }

            @Override
            public final void onTextChanged( CharSequence s, int start, int before, int count) {
                if (s == null) {
                    Intrinsics.checkNotNullParameter(null, "s");
                    throw null;
                }
            }
        };
        EditText codeEdit = (EditText) this.findCachedViewById(ResourceIds.editRecoveryCode);
        Intrinsics.checkNotNullExpressionValue(codeEdit, "editRecoveryCode");
        // AllCaps upper-cases typed letters, and LengthFilter caps the code at 19 characters with
        // the dashes included. setFilters replaces any filters set in the layout.
        InputFilter[] filters = new InputFilter[]{new InputFilter.AllCaps(),
                new InputFilter.LengthFilter(19)};
        codeEdit.setFilters(filters);
        ((EditText) this.findCachedViewById(ResourceIds.editRecoveryCode)).addTextChangedListener(watcher);
        ((EditText) this.findCachedViewById(ResourceIds.editOldUsername)).addTextChangedListener(watcher);
        this.setupToolbar(StringIds.uisdk_title_recover_account);
        // Reads both fields at click time through submitRecovery.
        this.findCachedViewById(ResourceIds.btnRecover).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick( View it) {
                submitRecovery(UISDKRecoverAccountActivity.this);
            }
        });
    }

    @Override
    public final void onEmailEntered( String email) {
        if (email == null) {
            Intrinsics.checkNotNullParameter(null, "email");
            throw null;
        } else {
            // Sends the email together with the stored recoveryResult. Only a data value equal to
            // Boolean.TRUE counts as success; anything else, null included, shows an error built
            // from the session.
            AuthenticatorSdk.sendSupportRequest(email, recoveryResult, new RequestCallback() {
                @Override
                public final void onRequestFinished( ManagedSession session,   Object data,   Exception error) {
                    // A request that failed shows why instead of the confirmation.
                    if (!Boolean.TRUE.equals(data)) {
                        SdkHelpers.showRequestError(UISDKRecoverAccountActivity.this, session);
                        return;
                    }
                    Context ctx = UISDKRecoverAccountActivity.this;
                    // The shared stateless listener closes the confirmation dialog when Continue
                    // is pressed.
                    DialogInterface.OnClickListener listener = DismissClickListener.INSTANCE;
                    AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                    builder.setTitle(StringIds.uisdk_generic_dialog_title);
                    builder.setMessage( StringIds.uisdk_success_support_request );
                    builder.setPositiveButton(StringIds.uisdk_generic_continue_button, listener);
                    builder.create().show();
                }
            });
        }
    }

    @Override
    public final void onRecoveryFinished( String resStr) {
        if (resStr == null) {
            Intrinsics.checkNotNullParameter(null, "resStr");
            throw null;
        } else {
            this.startMainActivity();
            finish();
        }
    }

    /**
     * Holds no members; it exists only as the static Companion field.
     */
    public static final class Companion {

        public Companion() {
        }
    }
}
