/*
 * Sends a user's allow or deny decision for one transaction once a session is ready, then settles
 * the manager's state from the reply. onSessionReady looks up the transaction's pending entry. It
 * builds an update_transaction request from the client id, signature count, user agent info and
 * signed data, and stores the resulting RequestSpec in that entry. Each reply first checks that
 * the entry still holds that same request. A success with a known status records the id as
 * completed, raises the signature count and notifies the hub. Failures and unknown statuses remove
 * the entry and cancel the transaction.
 */
package app.auth.net;

import com.prilarix.sdk.mpnd;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.LinkedHashSet;

import javax.net.ssl.SSLHandshakeException;

import org.json.JSONObject;

public class TransactionUpdateListener extends SessionListener {
   public final Transaction.Payload transactionData;
   public final String transactionId;
   public final TransactionManager manager;
   public final long createdAt;

   public TransactionUpdateListener(TransactionManager manager, String transactionId, long createdAt, Transaction.Payload transactionData) {
      this.manager = manager;
      this.transactionId = transactionId;
      this.createdAt = createdAt;
      this.transactionData = transactionData;
   }

   @Override
   public void onAborted() {
      // Every session failure drops the pending entry and cancels, so a later onSessionReady for
      // this id finds no entry and sends nothing.
      this.manager.pendingRequests.remove(this.transactionId);
      this.manager.cancelTransaction(this.transactionId);
   }

   @Override
   public void onRevoked() {
      this.manager.pendingRequests.remove(this.transactionId);
      this.manager.cancelTransaction(this.transactionId);
   }

   @Override
   public void onStatus(int status) {
      this.manager.pendingRequests.remove(this.transactionId);
      this.manager.cancelTransaction(this.transactionId);
   }

   @Override
   public void onSessionReady() {
      TransactionManager.PendingRequest pending = this.manager.pendingRequests.get(this.transactionId);
      // Without a pending entry, nothing is sent and the manager is left as it is.
      if(pending != null) {
         final String clientId = mpnd.getInstance().getClientId();
         // The current count is sent, and it is raised by one only after a reply with a known
         // status.
         final Integer signatureCount = mpnd.getSignatureCount(mpnd.getInstance().nativeHandle);
         CommService commService = CommService.getInstance();
         // The user agent info is sent as its JSON text.
         JSONObject userAgentInfo = AuthenticatorSdk.requestFactory.build();
         String id = this.transactionId;
         // Throws ClassCastException if the data is not a ByteArrayPair.
         ByteArrayPair signedData = (ByteArrayPair) this.transactionData;
         // first holds the signed source bytes, sent as UTF-8 text, and second holds the
         // signature, encoded by Base64Util. Either may be null, and then its value in the request
         // is null.
         byte[] signatureSource = signedData.first;
         byte[] signature = signedData.second;
         // The pending entry's allow flag is sent as the allow text "true" or "false".
         boolean allow = pending.allow;
         String sourceText = null;
         String allowText = allow ? "true" : "false";
         String signatureText = signature != null ? Base64Util.encode(signature) : null;
         String countText = signatureCount.toString();
         if(signatureSource != null) {
            try {
               sourceText = new String(signatureSource, "UTF-8");
            } catch (UnsupportedEncodingException e) {
               // the signature source is sent without text in this case
            }
         }
         // The returned spec is kept in the pending entry for the identity checks below, and
         // transaction_protocol_version is always sent as 2.
         pending.request = commService.sendRequest(new ResponseListener() {
            @Override
            public void onRequestIOException(RequestSpec request, IOException error) {
               TransactionManager.PendingRequest current = TransactionUpdateListener.this.manager.pendingRequests.get(TransactionUpdateListener.this.transactionId);
               // A reply for an id that is already removed, or for a request that is no longer the
               // stored one, changes nothing.
               if(current != null && current.request == request) {
                  TransactionUpdateListener.this.manager.pendingRequests.remove(TransactionUpdateListener.this.transactionId);
                  TransactionUpdateListener.this.manager.cancelTransaction(TransactionUpdateListener.this.transactionId);
               }

            }

            @Override
            public void onRequestResponseResolutionFailure(RequestSpec request, AppException response) {
               TransactionManager.PendingRequest current = TransactionUpdateListener.this.manager.pendingRequests.get(TransactionUpdateListener.this.transactionId);
               if(current != null && current.request == request) {
                  TransactionUpdateListener.this.manager.pendingRequests.remove(TransactionUpdateListener.this.transactionId);
                  TransactionUpdateListener.this.manager.cancelTransaction(TransactionUpdateListener.this.transactionId);
               }

            }

            @Override
            public final void onRequestSSLHandshakeException(RequestSpec request, SSLHandshakeException error) {
               TransactionManager.PendingRequest current = TransactionUpdateListener.this.manager.pendingRequests.get(TransactionUpdateListener.this.transactionId);
               if(current != null && current.request == request) {
                  TransactionUpdateListener.this.manager.pendingRequests.remove(TransactionUpdateListener.this.transactionId);
                  TransactionUpdateListener.this.manager.cancelTransaction(TransactionUpdateListener.this.transactionId);
               }

            }

            @Override
            public void onRequestSuccess(RequestSpec request, JSONObject response) {
               TransactionManager.PendingRequest current = TransactionUpdateListener.this.manager.pendingRequests.get(TransactionUpdateListener.this.transactionId);
               if(current != null && current.request == request) {
                  // The entry is removed before the status is read, so whatever follows, this
                  // request cannot be matched again.
                  TransactionUpdateListener.this.manager.pendingRequests.remove(TransactionUpdateListener.this.transactionId);
                  String statusText = response.optString("status", null);
                  // 7 marks a missing or unrecognized status; for example "duplicate" gives 5 and
                  // "pending" gives 7.
                  int status = 7;
                  if("ok".equals(statusText)) {
                     status = 1;
                  } else if("error".equals(statusText)) {
                     status = 2;
                  } else if("expired".equals(statusText)) {
                     status = 3;
                  } else if("canceled".equals(statusText)) {
                     status = 4;
                  } else if("duplicate".equals(statusText)) {
                     status = 5;
                  } else if("not_accepted".equals(statusText)) {
                     status = 6;
                  }

                  if(status != 7) {
                     // Every known status, including error and not_accepted, counts as completed
                     // and uses up one signature count.
                     TransactionUpdateListener.this.manager.completedIds.add(TransactionUpdateListener.this.transactionId);
                     mpnd core = mpnd.getInstance();
                     // The count is read, raised and written back, so a stored 4 becomes 5.
                     int nextCount = mpnd.getSignatureCount(core.nativeHandle) + 1;
                     mpnd.setSignatureCount(core.nativeHandle, nextCount);
                     String updatedId = TransactionUpdateListener.this.transactionId;
                     // The hub notifies a copy of the observers, each once.
                     TransactionHub.notifyTransactionUpdated(updatedId, status);

                  } else {
                     // An unknown status cancels the transaction, and the hub is notified with 7,
                     // as for a failed send.
                     TransactionUpdateListener.this.manager.cancelTransaction(TransactionUpdateListener.this.transactionId);
                  }
               }
            }
         }, "update_transaction", "update_transaction_response", new String[]{"client_id", clientId, "transaction_id", id, "allow", allowText, "user_agent_info", userAgentInfo.toString(), "signature_source", sourceText, "signature_count", countText, "signature", signatureText, "transaction_protocol_version", "2"});
      }
   }
}
