package app.auth.net;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.prilarix.sdk.mpnd;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static transaction facade over TransactionManager.defaultInstance and AuthSession. The observer
 * sets (requestHandlers, listeners, activities) are one set: the manager's listeners.
 */
public abstract class RequestBase {
    public static final TransactionManager manager = TransactionManager.defaultInstance;
    public static final Set<TransactionListener> requestHandlers = manager.listeners;
    public static final Set<TransactionListener> listeners = manager.listeners;
    public static final Set<TransactionListener> activities = manager.listeners;
    /** Answers in flight, by transaction id; TransactionHub hands each its status once. */
    static final Map<String, UpdateSession> updates = new HashMap<>();

    /** Starts a refresh on the main thread (RefreshTask calls this from its timer thread). */
    public static void refreshTransactions() {
        runOnMain(RequestBase::pollTransactions);
    }

    /** Queues a "transactions" request behind the session, unless one is starting already. */
    public static void pollTransactions() {
        if (!manager.refreshing) {
            manager.refreshing = true;
            AuthSession.INSTANCE.addListener(false, new TransactionRefresh(manager));
        }
    }

    /** The cached transactions that are not answered yet. */
    public static ProviderView[] getTransactions() {
        ArrayList<ProviderView> views = new ArrayList<>();
        for (Transaction transaction : manager.transactions) {
            if (!manager.completedIds.contains(((TransactionDetails) transaction).transactionId)) {
                views.add(new ProviderView(transaction));
            }
        }
        return views.toArray(new ProviderView[0]);
    }

    public static EntryHolder[] getInteractions() {
        ArrayList<EntryHolder> holders = new ArrayList<>();
        for (InteractionPayload entry : manager.entries) {
            holders.add(new EntryHolder(entry));
        }
        return holders.toArray(new EntryHolder[0]);
    }

    public static EntryHolder[] getEntries() {
        return getInteractions();
    }

    /** Drops the interaction from the local list; the server hands each out only once. */
    public static void completeInteraction(EntryHolder holder) {
        if (holder != null) {
            manager.entries.remove(holder.source);
        }
    }

    public static void removeEntry(EntryHolder holder) {
        completeInteraction(holder);
    }

    /** Confirms by tap (mode 0) or swipe (mode 1). */
    public static ManagedSession sendRequest(ProviderView transaction, int mode, RequestCallback callback) {
        return sendResponse(transaction, mode == 1 ? 2 : 1, true, callback);
    }

    /** Confirms after the PIN was verified on the device. */
    public static ManagedSession submit(ProviderView transaction, String pin, RequestCallback callback) {
        return sendResponse(transaction, 3, true, callback);
    }

    /**
     * Answers the transaction (allow or deny) with update_transaction. The signed text names the
     * confirmation by its policy code (1 tap, 2 swipe, 3 pin, 4 fp, ...); the callback gets the
     * Integer status of TransactionUpdateListener (1 ok ... 6 not_accepted), or null when the
     * request was cancelled.
     */
    public static ManagedSession sendResponse(ProviderView transaction, int policyCode, boolean allow, RequestCallback callback) {
        TransactionDetails details = (TransactionDetails) transaction.transaction;
        byte[] source;
        try {
            source = new JSONObject().put("transaction_id", details.transactionId).put("allow", allow)
                    .put("signature_count", mpnd.getSignatureCount(mpnd.getInstance().nativeHandle))
                    .put("confirmation", policyName(policyCode)).toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        TransactionManager.PendingRequest pending = new TransactionManager.PendingRequest();
        pending.allow = allow;
        manager.pendingRequests.put(details.transactionId, pending);
        UpdateSession session = new UpdateSession(details.transactionId, callback);
        updates.put(details.transactionId, session);
        AuthSession.INSTANCE.addListener(false, new TransactionUpdateListener(manager, details.transactionId,
                System.currentTimeMillis(), new ByteArrayPair(details, source, mpnd.sign(source))));
        return session;
    }

    /** The expiry: closes every transaction screen with RESULT_CANCELED. */
    public static void finishAll() {
        runOnMain(() -> {
            for (TransactionListener listener : activities.toArray(new TransactionListener[0])) {
                if (listener instanceof Activity) {
                    activities.remove(listener);
                    ((Activity) listener).setResult(Activity.RESULT_CANCELED);
                    ((Activity) listener).finish();
                }
            }
        });
    }

    /** Called by TransactionHub when an answer ended: status 7 = cancelled. */
    static void deliver(String transactionId, int status) {
        UpdateSession session = updates.remove(transactionId);
        if (session != null && session.callback != null) {
            session.errorCode = status == 7 ? 2 : 0;
            session.callback.onRequestFinished(session, status == 7 ? null : Integer.valueOf(status), null);
        }
    }

    static String policyName(int policyCode) {
        switch (policyCode) {
            case 2: return "swipe";
            case 3: return "pin";
            case 4: return "fp";
            case 5: return "face";
            case 7: return "pin_or_osbio";
            default: return "tap";
        }
    }

    static void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    /** The answer of one transaction as the callers see it. */
    static final class UpdateSession extends ManagedSession {
        final String transactionId;
        RequestCallback callback;
        int errorCode;

        UpdateSession(String transactionId, RequestCallback callback) {
            this.transactionId = transactionId;
            this.callback = callback;
        }

        @Override
        public void reset() {
            callback = null;
        }

        @Override
        public int getErrorCode() {
            return errorCode;
        }
    }
}
