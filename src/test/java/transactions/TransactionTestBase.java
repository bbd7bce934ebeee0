package transactions;

import static org.junit.Assert.assertTrue;

import app.auth.net.RequestBase;
import app.auth.net.TransactionManager;
import app.state.AuthState;
import app.theme.ThemeManager;
import app.theme.UiSdkApplication;
import com.obmelia.uisdk.transaction.BaseTransactionActivity;
import com.obmelia.uisdk.transaction.TransactionFlag;
import com.prilarix.sdk.mpnd;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import android.app.Activity;
import android.content.Intent;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import testsupport.SdkTestBase;
import transaction.RefreshTask;
import transaction.TransactionHandler;

/**
 * A registered device, the app's statics back to their start, and the bank's side of the stand-in
 * server (its admin form).
 */
public abstract class TransactionTestBase extends SdkTestBase {
    private final List<ActivityController<?>> launched = new ArrayList<>();

    @Before
    public void registeredDevice() {
        // the app's own 10 s refresh would race the tests' refreshes
        if (app instanceof UiSdkApplication && ((UiSdkApplication) app).refreshTimer != null) {
            ((UiSdkApplication) app).refreshTimer.cancel();
        }
        TransactionManager manager = TransactionManager.defaultInstance;
        manager.listeners.clear();
        manager.transactions = Collections.emptyList();
        manager.entries = Collections.emptyList();
        manager.completedIds.clear();
        manager.pendingRequests.clear();
        manager.refreshing = false;
        EventBus.getDefault().removeAllStickyEvents();
        TransactionFlag.clear();
        BaseTransactionActivity.pendingTransaction = null;
        BaseTransactionActivity.activeTransaction = null;
        TransactionHandler.instance = null;
        RefreshTask.instance = null;
        AuthState.visible = true;
        AuthState.enabled = false;
        // the theme the developer menu's chooser stores (the app's hidden theme values are 0)
        ThemeManager.getInstance().setTheme(ThemeManager.getInstance().getDefaultThemes().get(0), app);
        assertTrue(register());
    }

    /** Pauses what the test left resumed, so it gets no events of the next test. */
    @After
    public void pauseActivities() {
        for (ActivityController<?> controller : launched) {
            if (EventBus.getDefault().isRegistered(controller.get())) {
                controller.pause();
            }
        }
    }

    /** Starts the activity as the system would for this intent (null: a plain start). */
    protected <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent != null ? intent : new Intent(app, type)).setup();
        launched.add(controller);
        return controller.get();
    }

    protected String clientId() {
        return mpnd.getInstance().getClientId();
    }

    /** The bank creates a transaction for this device; returns its id. */
    protected String createTransaction(String... params) throws IOException, JSONException {
        String[] all = new String[params.length + 2];
        all[0] = "client_id";
        all[1] = clientId();
        System.arraycopy(params, 0, all, 2, params.length);
        return admin("POST", "transaction", all).getString("transaction_id");
    }

    /** The bank's view of a transaction: state, answer, signature_ok, confirmation... */
    protected JSONObject transaction(String id) throws IOException, JSONException {
        return admin("GET", "transaction", "transaction_id", id);
    }

    /** Refreshes as the app does and waits until count transactions are pending. */
    protected void refresh(int count) {
        RequestBase.pollTransactions();
        await(() -> RequestBase.getTransactions().length == count);
    }

}
