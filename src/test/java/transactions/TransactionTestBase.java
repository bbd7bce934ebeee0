package transactions;

import static org.junit.Assert.assertTrue;

import app.auth.net.RequestBase;
import app.auth.net.TransactionManager;
import app.state.AuthState;
import app.theme.ThemeManager;
import com.obmelia.uisdk.transaction.BaseTransactionActivity;
import com.obmelia.uisdk.transaction.TransactionFlag;

import java.io.IOException;
import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;

import recovery.AppTestBase;

/**
 * A registered device, the app's statics back to their start, and the bank's side of the stand-in
 * server (its admin form).
 */
public abstract class TransactionTestBase extends AppTestBase {

    @Before
    public void registeredDevice() {
        TransactionManager manager = TransactionManager.defaultInstance;
        manager.listeners.clear();
        manager.transactions = Collections.emptyList();
        manager.entries = Collections.emptyList();
        manager.completedIds.clear();
        manager.pendingRequests.clear();
        manager.refreshing = false;
        TransactionFlag.clear();
        BaseTransactionActivity.pendingTransaction = null;
        BaseTransactionActivity.activeTransaction = null;
        AuthState.visible = true;
        AuthState.enabled = false;
        // the theme the developer menu's chooser stores (the app's hidden theme values are 0)
        ThemeManager.getInstance().setTheme(ThemeManager.getInstance().getDefaultThemes().get(0), app);
        assertTrue(register());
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
