/*
 * Callbacks an observer implements to hear about transaction refresh results, cancellations and
 * completions.
 */
package app.auth.net;

public interface TransactionListener {
   void onTransactionCancelled();

   void onTransactionCompleted();

   void onTransactionRefreshFailed(Exception exception);

   void onTransactionsRefreshed();
}
