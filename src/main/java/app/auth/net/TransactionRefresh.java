/*
 * Session listener that refreshes a `TransactionManager` from the server. When the session is
 * ready, it sends the "transactions" request for this device's client id and records the handle as
 * the manager's `currentRequest`. Each response callback acts only while its request is still that
 * handle, and clears it first. A successful response replaces the transaction list, appends
 * interaction entries, can set the native enrollment status and notifies `TransactionHub`
 * listeners. I/O, resolution and SSL failures go to `notifyRefreshFailed`.
 */
package app.auth.net;

import com.prilarix.sdk.mpnd;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;

import javax.net.ssl.SSLHandshakeException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listener that issues the "transactions" request once a session is available (onSessionReady) and loads
 * the response into the given TransactionManager. Every callback clears refreshing first, so a new
 * refresh can start after any outcome.
 */
public class TransactionRefresh extends SessionListener {
    /**
     * The shared state this listener reads and writes: `refreshing`, `currentRequest`,
     * `transactions`, `completedIds` and `entries`.
     */
    public final TransactionManager manager;

    public TransactionRefresh(TransactionManager manager) {
        this.manager = manager;
    }

    @Override
    public void onAborted() {
        // An aborted session only clears the flag; no failure is reported.
        this.manager.refreshing = false;
    }

    @Override
    public void onRevoked() {
        TransactionManager transactionManager = this.manager;
        transactionManager.refreshing = false;
        // Revocation and status failures both count as refresh failures, each with its own
        // message; the status code is not passed on.
        transactionManager.notifyRefreshFailed(new Exception("revoked"));
    }

    @Override
    public void onStatus(int statusCode) {
        TransactionManager transactionManager = this.manager;
        transactionManager.refreshing = false;
        transactionManager.notifyRefreshFailed(new Exception("session fail"));
    }

    @Override
    public void onSessionReady() {
        // `refreshing` is cleared as soon as the session is ready, before the request is sent;
        // from then on `currentRequest` marks the refresh in flight.
        this.manager.refreshing = false;
        String clientId = mpnd.getInstance().getClientId();
        TransactionManager transactionManager = this.manager;
        BaseTask service = CommService.getInstance();
        String requestName = "transactions";
        String responseName = "transactions_response";
        ResponseListener callback = new ResponseListener() {

            @Override
            public void onRequestIOException(RequestSpec request, IOException exception) {
                TransactionManager transactionManager = TransactionRefresh.this.manager;
                // The identity check ignores a reply whose request is no longer current. For
                // example, if a newer refresh has replaced `currentRequest`, the older request's
                // callback does nothing.
                if (request == transactionManager.currentRequest) {
                    transactionManager.currentRequest = null;
                    transactionManager.notifyRefreshFailed(exception);
                }
            }

            @Override
            public void onRequestResponseResolutionFailure(RequestSpec request, AppException exception) {
                TransactionManager transactionManager = TransactionRefresh.this.manager;
                if (request == transactionManager.currentRequest) {
                    transactionManager.currentRequest = null;
                    // Resolution failures report with a null exception, unlike the I/O and SSL
                    // cases.
                    transactionManager.notifyRefreshFailed(null);
                }
            }

            @Override
            public void onRequestSSLHandshakeException(RequestSpec request, SSLHandshakeException exception) {
                TransactionManager transactionManager = TransactionRefresh.this.manager;
                if (request == transactionManager.currentRequest) {
                    transactionManager.currentRequest = null;
                    transactionManager.notifyRefreshFailed(exception);
                }
            }

            @Override
            public void onRequestSuccess(RequestSpec request, JSONObject response) {
                TransactionManager transactionManager = TransactionRefresh.this.manager;
                if (request == transactionManager.currentRequest) {
                    transactionManager.currentRequest = null;
                    // Without a "transactions" array, the list and `completedIds` stay untouched.
                    // An empty array replaces the list with an empty one.
                    JSONArray transactionsJSON = response.optJSONArray("transactions");
                    boolean notify = false;
                    if (transactionsJSON != null) {
                        ArrayList<Transaction> parsedTransactions = new ArrayList<>();
                        for (int i = 0; i < transactionsJSON.length(); i++) {
                            JSONObject elem = transactionsJSON.optJSONObject(i);
                            // Elements that are not objects, or that fail to parse, are skipped
                            // without affecting the rest.
                            if (elem != null) {
                                Transaction txn = null;
                                try {
                                    txn = TransactionDetails.fromJson(elem);
                                } catch (JSONException e) {
                                }
                                if (txn != null) {
                                    parsedTransactions.add(txn);
                                }
                            }
                        }
                        // The list is replaced rather than merged, and `completedIds` is cleared
                        // along with it.
                        transactionManager.transactions = parsedTransactions;
                        transactionManager.completedIds.clear();
                        notify = true;
                    }
                    JSONArray interactions = response.optJSONArray("interactions");
                    if (interactions != null) {
                        // Listeners are notified whenever the key is present, even when the array
                        // is empty.
                        notify = true;
                        ArrayList<InteractionPayload> events = new ArrayList<>();
                        for (int i = 0; i < interactions.length(); i++) {
                            JSONObject elem = interactions.optJSONObject(i);
                            if (elem != null) {
                                InteractionPayload event = null;
                                try {
                                    event = InteractionPayload.fromJson(elem);
                                } catch (JSONException e) {
                                    // An interaction that fails to parse is dropped and not added
                                    // to the events.
                                    continue;
                                }
                                // Only type 1 interactions with the enrollment action call setEnrollmentStatus:
                                // status "ok" passes 3, and any other value or a missing
                                // "enrollment_status" key passes 4.
                                if (event.type == 1) {
                                    String action = event.action;
                                    if (action.equals("prilarix://authenticator/set_enrollment_status")) {
                                        JSONObject data = event.data;
                                        try {
                                            String enrollmentStatus = data.getString("enrollment_status");
                                            int statusIndex = -1;
                                            if (enrollmentStatus.equals("ok")) {
                                                statusIndex = 0;
                                            }
                                            if (statusIndex != 0) {
                                                mpnd.setEnrollmentStatus(mpnd.getInstance().nativeHandle, 4);
                                            } else {
                                                mpnd.setEnrollmentStatus(mpnd.getInstance().nativeHandle, 3);
                                            }
                                        } catch (JSONException e) {
                                            mpnd.setEnrollmentStatus(mpnd.getInstance().nativeHandle, 4);
                                            e.printStackTrace();
                                        }
                                    } else if ("prilarix://authenticator/auto_recovery".equals(action)) {
                                    }
                                }
                                // Every parsed element is kept, whatever its type or action.
                                events.add(event);
                            }
                        }
                        // An empty `entries` list is replaced by the new list; otherwise new
                        // events are appended after the existing ones, so entries accumulate
                        // across refreshes.
                        if (transactionManager.entries.size() == 0) {
                            transactionManager.entries = events;
                        } else {
                            transactionManager.entries.addAll(events);
                        }
                    }
                    if (notify) {
                        // Iterating a copy lets observers register or unregister during
                        // notification. Each observer is called once.
                        TransactionListener[] listeners = TransactionHub.getListeners();
                        for (TransactionListener listener : listeners) {
                            listener.onTransactionsRefreshed();
                        }
                    }
                }
            }
        };
        if (service != null) {
            // The handle is stored as `currentRequest`, which every callback above compares its
            // request against.
            transactionManager.currentRequest = service.sendRequest(callback, requestName, responseName, "client_id", clientId, "transaction_protocol_version", "2");
            return;
        }
        throw null;
    }
}
