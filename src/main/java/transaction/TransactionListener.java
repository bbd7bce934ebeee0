/*
 * Registers with RequestBase when constructed and passes refresh, completion and cancellation
 * notices on to one optional TransactionCallback. RefreshTask also asks that callback, through
 * shouldRun, whether to refresh. Every notice is dropped while no callback is set.
 */
package transaction;

import app.auth.net.EntryHolder;
import app.auth.net.ProviderView;
import app.auth.net.RequestBase;

public class TransactionListener implements app.auth.net.TransactionListener {

    public static TransactionListener instance;
    /**
     * Holds at most one callback; assigning a new one replaces the old one.
     */
    public TransactionCallback listener = null;

    public interface TransactionCallback {

        void onCancelled();
        void onCompleted();
        void onRefreshed();
        boolean shouldRun();
    }

    public TransactionListener() {

        // Every construction adds one more entry to RequestBase.listeners, so a second instance
        // would receive each notice a second time.
        RequestBase.listeners.add(this);
    }

    @Override
    public void onTransactionCancelled() {

        TransactionCallback transactionCallback = this.listener;
        if (transactionCallback != null) {
            transactionCallback.onCancelled();
        }
    }

    @Override
    public void onTransactionCompleted() {

        TransactionCallback transactionCallback = this.listener;
        if (transactionCallback != null) {
            transactionCallback.onCompleted();
        }
    }

    @Override
    public void onTransactionRefreshFailed(Exception exc) {

    }

    @Override
    public void onTransactionsRefreshed() {

        ProviderView[] transactions = RequestBase.getTransactions();
        EntryHolder[] interactions = RequestBase.getInteractions();
        // onRefreshed fires only when at least one transaction or interaction is pending; an empty
        // refresh stays silent.
        if (transactions.length > 0 || interactions.length > 0) {
            TransactionCallback transactionCallback = this.listener;
            if (transactionCallback != null) {
                transactionCallback.onRefreshed();
            }
        }
    }
}
