/*
 * Base activity that ties each foreground screen to the shared TransactionHandler and to EventBus,
 * and sends bus events to the screens that should handle them. onCreate adds the singleton
 * TransactionHandler to RequestBase.requestHandlers, clears the app's notifications and creates
 * the process-wide RefreshTask once. onResume makes this activity the handler's registered
 * activity, installs a fresh broadcast receiver on it, registers with EventBus and polls
 * transactions. onPause undoes the receiver and bus registration. State shared across activities
 * lives in static or singleton fields: TransactionHandler.activity/context/receiver,
 * RefreshTask.instance and AuthState.
 */
package app.ui.activity;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.obmelia.uisdk.checkpoint.UISDKPinCodeActivity;
import com.obmelia.uisdk.interaction.InteractionActivity;
import com.obmelia.uisdk.recovery.UISDKRecoverAccountActivity;
import com.obmelia.uisdk.recovery.auto.AutoRecoveryActivity;
import com.obmelia.uisdk.recovery.code.UISDKRecoveryCodeActivity;
import com.obmelia.uisdk.transaction.BaseTransactionActivity;
import com.obmelia.uisdk.transaction.TransactionFlag;
import com.obmelia.uisdk.transaction.UISDKTransactionActivity;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.content.res.AppCompatResources;

import app.auth.net.EntryHolder;
import app.auth.net.RequestBase;
import app.res.DrawableResources;
import app.res.ResourceIds;
import app.theme.ThemeManager;
import app.theme.UiSdkApplication;
import app.event.AutoRecoveryEvent;
import app.event.InteractionEvent;
import app.event.InternetEvent;
import app.event.ResetEvent;
import app.event.TransactionEvent;
import app.dialog.OfflineDialog;
import app.dialog.TransactionExpiredDialog;
import app.state.AuthState;
import transaction.RefreshTask;
import transaction.TransactionHandler;
import util.ConnectivityHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BaseUisdkActivity extends AnimatedActivity {

    public static final String TAG = "UISDKBaseActivity";

    /**
     * When true, onInteractionEvent drops incoming interactions, just as it does on the PIN code
     * and recovery code screens.
     */
    public boolean mBlockInteractions = false;

    /**
     * When false, onResume skips RequestBase.pollTransactions; the event receivers are still
     * registered.
     */
    public boolean mPollTransactions = true;

    public ConnectivityHelper mConnectionDetector;

    /**
     * Assigned only when this activity is an InteractionActivity and an InteractionEvent arrives.
     */
    public EntryHolder mCurrentInteraction;

    /**
     * Created on the first expired-transaction result and reused afterwards; onActivityResult
     * shows it only if it is not already showing, so repeated cancellations never stack dialogs.
     */
    public AlertDialog transactionExpiredDialog;

    /**
     * Needs a layout containing uisdk_toolbar with a toolbar_title child; if either is absent,
     * findViewById returns null and the following call throws NullPointerException.
     */
    private void setupAppToolbar(String title) {

        final Toolbar toolbar = findViewById(ResourceIds.uisdk_toolbar);
        final TextView toolbarTitle = toolbar.findViewById(ResourceIds.toolbar_title);
        toolbarTitle.setText(title);
        toolbar.setNavigationIcon(AppCompatResources.getDrawable(this, DrawableResources.uisdk_ic_arrow_back_white_24dp));
        toolbar.setNavigationOnClickListener(
                v -> {
                    finish();
                    onBackPressed();
                }
        );
    }

    /**
     * Asks the application first when it is a UiSdkApplication. It falls back to
     * UISDKRecoverAccountActivity when the app is another type or returns null. clearBackedStack
     * adds NEW_TASK|CLEAR_TASK only to that fallback intent; an app-supplied intent is returned as
     * given.
     */
    public Intent getAccountRecoveryActivity(boolean clearBackedStack) {

        Intent recoveryActivity = null;

        if (getApplication() instanceof UiSdkApplication) {
            recoveryActivity = ((UiSdkApplication) getApplication()).accountRecoveryActivity(this, clearBackedStack);
        }

        if (recoveryActivity == null) {
            recoveryActivity = new Intent(this, UISDKRecoverAccountActivity.class);
            if (clearBackedStack) {
                recoveryActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            }
        }

        return recoveryActivity;
    }

    /**
     * Returns null when the application is not a UiSdkApplication, so callers must handle a null
     * intent.
     */
    public Intent getEnrollmentActivityIntent() {
        if (getApplication() instanceof UiSdkApplication) {
            return ((UiSdkApplication) getApplication()).enrollmentActivityWithoutHistory(this);
        } else {
            return null;
        }
    }

    public Intent getMainActivityIntent() {
        if (getApplication() instanceof UiSdkApplication) {
            return ((UiSdkApplication) getApplication()).mainActivityWithoutHistory(this);
        } else {
            return null;
        }
    }

    /**
     * @param requestCode request code
     * @param resultCode result code
     * @param data intent
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Calling super first lets subclasses such as PinProtectedActivity handle their own
        // request codes in the same chain. A cancelled result is treated as an expired transaction
        // only while TransactionFlag is not raised.
        super.onActivityResult(requestCode, resultCode, data);
        // 49376: request code of the transaction activity
        if (requestCode == 49376 &&
                resultCode == Activity.RESULT_CANCELED && !TransactionFlag.isRaised()) {
            if (transactionExpiredDialog == null) {
                transactionExpiredDialog = new TransactionExpiredDialog(
                                        new ContextThemeWrapper(this, ThemeManager.getInstance().getWhiteBackgroundTheme(this))).create();
            }
            if (!transactionExpiredDialog.isShowing()) {
                transactionExpiredDialog.show();
            }
        }
    }

    /**
     * The data is stored in AuthState before the screen check, so an open AutoRecoveryActivity
     * also sees the latest data. Only other screens remove the event from the sticky store and
     * launch auto-recovery.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAutorecoveryRequired(AutoRecoveryEvent eventinfo) {

        AuthState.autoRecoveryData = eventinfo.autoRecoveryData;

        // Don't start auto-recovery from the auto-recovery screen itself
        if (!(this instanceof AutoRecoveryActivity)) {

            EventBus.getDefault().removeStickyEvent(eventinfo);

            Intent i = AutoRecoveryActivity.createIntent(this, AutoRecoveryActivity.class);

            startActivity(i);

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Each created activity adds the singleton handler to RequestBase.requestHandlers.
        super.onCreate(savedInstanceState);

        TransactionHandler transactionHandler = TransactionHandler.getInstance();
        RequestBase.requestHandlers.add(transactionHandler);

        mConnectionDetector = ConnectivityHelper.getInstance(this);

        NotificationManager notificationManager =
                (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
        if (null != notificationManager) {
            // Clears every notification this app has posted, on creation of any subclass.
            notificationManager.cancelAll();
        }

        // Only the first activity created in the process builds RefreshTask, using itself as the
        // constructor argument; later activities reuse it.
        if (null == RefreshTask.instance) {
            RefreshTask.instance = new RefreshTask(this);
        }
    }

    /**
     * Being sticky, a ResetEvent posted while no activity is registered is delivered on the next
     * EventBus.register in onResume. Removing it first keeps later registrations from handling the
     * reset a second time.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onDeviceRevokedEvent(ResetEvent eventinfo) {
        // The server revoked this device: its local state is wiped and it enrolls again.
        EventBus.getDefault().removeStickyEvent(eventinfo);
        app.auth.net.AuthenticatorSdk.reset(this);
        startActivity(getEnrollmentActivityIntent());
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onInteractionEvent(InteractionEvent eventinfo) {

        // An open InteractionActivity only records the interaction; the PIN screen, the recovery
        // code screen and blocked activities ignore it. Any other screen may launch the web
        // interaction screen.
        if (this instanceof InteractionActivity) {
            mCurrentInteraction = eventinfo.interaction;
        } else if (this instanceof UISDKPinCodeActivity
                || mBlockInteractions
                || this instanceof UISDKRecoveryCodeActivity) {
            new StringBuilder().append("Interaction exists but was blocked, class: ").append(this).append(" ,mBlockInteractions=").append(mBlockInteractions);

        } else {
            int interactionType = -1;

            // Only source types 0 and 1 are recognised; any other value leaves interactionType at
            // -1 and reaches the default branch. Type 1 is recognised but starts nothing here.
            switch (eventinfo.interaction.source.type) {
                case 0:
                    interactionType = 0;
                    break;
                case 1:
                    interactionType = 1;
                    break;
            }

            switch (interactionType) {
                // Web interactions
                case 0:
                    // For example, source.type 0 gives interactionType 0, so InteractionActivity
                    // starts with the source url under the "url" extra.
                    String url =eventinfo.interaction.source.url;
                    Intent startActivityIntent = new Intent(this, InteractionActivity.class);
                    startActivityIntent.putExtra("url", url);
                    startActivity(startActivityIntent);

                    break;
                case 1:
                    break;
                default:
                    // Not categorized interaction
                    break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onInternetEvent(InternetEvent eventinfo) {

    }

    /**
     * Unregistering from EventBus stops delivery while paused; sticky events posted meanwhile wait
     * for the next register.
     */
    @Override
    public void onPause() {
        EventBus.getDefault().unregister(this);

        TransactionHandler transactionHandler = TransactionHandler.getInstance();
        Activity registeredActivity = transactionHandler.activity;
        // The receiver is unregistered from the activity that registered it, which may differ from
        // this one. Clearing the field stops onResume from unregistering it again, which Android
        // rejects with IllegalArgumentException.
        if (registeredActivity != null) {
            registeredActivity.unregisterReceiver(transactionHandler.receiver);
            transactionHandler.activity = null;
        }

        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        TransactionHandler transactionHandler = TransactionHandler.getInstance();
        new StringBuilder().append("setContext(").append(this).append(") -- START");
        // Any receiver still registered on another activity is removed before this activity takes
        // over the singleton.
        Activity registeredActivity = transactionHandler.activity;
        if (registeredActivity != null) {
            registeredActivity.unregisterReceiver(transactionHandler.receiver);
            transactionHandler.activity = null;
        }
        transactionHandler.activity = this;
        transactionHandler.context = getApplicationContext();
        if (transactionHandler.activity != null) {
            // Listen for transaction notifications while this activity is in the foreground
            IntentFilter filter = new IntentFilter(getPackageName() + ".TRANSACTION_NOTIFICATION");
            filter.addCategory("android.intent.category.DEFAULT");
            // A new receiver is created on every resume and stored in the singleton so that
            // onPause can unregister the same object.
            TransactionHandler.instance.receiver = transactionHandler.new TransactionReceiver();
            // Only this app sends it (the push service), so the receiver is not exported.
            if (android.os.Build.VERSION.SDK_INT >= 33) {
                transactionHandler.activity.registerReceiver(transactionHandler.receiver, filter, RECEIVER_NOT_EXPORTED);
            } else {
                transactionHandler.activity.registerReceiver(transactionHandler.receiver, filter);
            }
        }

        // Registering after the receiver is set up means a pending sticky ResetEvent is delivered
        // at this point.
        EventBus.getDefault().register(this);

        try {
            final String intentExceptionMsg = "device_revoked";
            // Polling is skipped when the launching intent carries device_revoked=true. Any
            // exception thrown while polling is caught, so the resume still completes.
            if (!getIntent().getBooleanExtra(intentExceptionMsg, false)) {
                if (mPollTransactions) {
                    RequestBase.pollTransactions();
                } else {
                    new StringBuilder().append("Not polling transactions because mPollTransactions = ").append(mPollTransactions);
                }
            }
        } catch (Exception ex) {
            new StringBuilder().append("onResume: ").append(ex.toString());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTransactionEvent(TransactionEvent eventinfo) {

        // Transaction screens and the PIN screen ignore the event. Other screens open
        // UISDKTransactionActivity with request code 49376, and onActivityResult handles its
        // cancelled result.
        if (this instanceof BaseTransactionActivity
                || this instanceof UISDKPinCodeActivity) {
        } else {
            Intent i = new Intent(this, UISDKTransactionActivity.class);
            startActivityForResult(i, 49376);
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);

        // When the UI is hidden, AuthState.loading is reset to false.
        if (level == TRIM_MEMORY_UI_HIDDEN) {
            // Application went to background
            AuthState.loading = false;
        }
    }

    /**
     * @param listener Listener that sets second button click listener
     */
    public void setupAppToolbarWithIcon(View.OnClickListener listener) {

        // The primary toolbar button closes the screen, and the secondary one runs the caller's
        // listener. Both views must exist in uisdk_toolbar.
        final Toolbar toolbar = findViewById(ResourceIds.uisdk_toolbar);
        View btnSettingsLogout = toolbar.findViewById(ResourceIds.primary);
        btnSettingsLogout.setOnClickListener(
                v -> {
                    finish();
                    onBackPressed();
                }
        );
        View btnCheckMark = toolbar.findViewById(ResourceIds.secondary);
        btnCheckMark.setOnClickListener(listener);
    }

    /**
     * @param toolbarTitle Resource int for the title of the toolbar
     */
    public void setupToolbar(int toolbarTitle) {

        // getString resolves the resource id and throws Resources.NotFoundException for an unknown
        // id.
        setupAppToolbar(getString(toolbarTitle));
    }

    /**
     * @param toolbarTitle String containing the title of the toolbar
     */
    public void setupToolbar(String toolbarTitle) {

        setupAppToolbar(toolbarTitle);
    }

    public void showNoInternetConnectionDialog() {
        // mConnectionDetector is assigned in onCreate, so this method must not run before it. Each
        // call made while offline shows a new dialog.
        if (!mConnectionDetector.isConnected()) {
            OfflineDialog offlineDialog = new OfflineDialog(new ContextThemeWrapper(this, ThemeManager.getInstance().getWhiteBackgroundTheme(this)));
            offlineDialog.show();
        }
    }

    public void startMainActivity() {
        final Intent startActivityIntent = getMainActivityIntent();

        // Does nothing when the application supplies no main-activity intent.
        if (null != startActivityIntent) {
            startActivity(startActivityIntent);
        }
    }
}
