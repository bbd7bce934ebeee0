/*
 * Keeps shared transaction state: the current transaction list, the ids already completed and one
 * pending update request per transaction id. TransactionUpdateListener adds and removes these
 * pending entries. cancelTransaction and notifyRefreshFailed both empty the list before notifying
 * the observers they get from TransactionHub. A single static defaultInstance is created when the
 * class loads.
 */
package app.auth.net;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class TransactionManager {
    public static final TransactionManager defaultInstance = new TransactionManager();
    public RequestSpec currentRequest;
    public boolean refreshing;
    public final HashSet<String> failedIds = new HashSet<>();
    public final LinkedHashSet<TransactionListener> listeners = new LinkedHashSet<>();
    public List<Transaction> transactions;
    public final Set<String> completedIds;
    /**
     * Keyed by transaction id, so each id has at most one pending update.
     */
    public final Map<String, TransactionManager.PendingRequest> pendingRequests;
    public List<InteractionPayload> entries = Collections.emptyList();

    public TransactionManager() {
        this.transactions = Collections.emptyList();
        this.pendingRequests = new HashMap<>();
        this.completedIds = new HashSet<>();
    }

    public final void cancelTransaction(String transactionId) {
        // The whole list is dropped, not only the cancelled id, and the hub is notified with
        // status 7.
        this.transactions = Collections.emptyList();

        // The hub notifies a copy of the observers, so they may change the set meanwhile.
        TransactionHub.notifyTransactionUpdated(transactionId, 7);

    }

    /**
     * Each observer is called once.
     */
    public void notifyRefreshFailed(Exception exception) {
        this.transactions = Collections.emptyList();

        TransactionListener[] transactionListeners = TransactionHub.getListeners();

        for (TransactionListener listener : transactionListeners) {
            listener.onTransactionRefreshFailed(exception);
        }

    }

    /**
     * allow is what a retry sends.
     */
    public static final class PendingRequest {
        /**
         * The RequestSpec of the update that was sent; replies are matched against it by identity,
         * so replies to any other request are ignored.
         */
        public RequestSpec request;
        public boolean allow;
    }
}
