package app.auth.net;

/**
 * Tells the observers of TransactionManager.defaultInstance about transaction changes.
 */
public final class TransactionHub {

    public static TransactionListener[] getListeners() {
        return TransactionManager.defaultInstance.listeners.toArray(new TransactionListener[0]);
    }

    /**
     * Status 7 (cancelled) reaches onTransactionCancelled, any other status onTransactionCompleted;
     * then the callback given with the answer gets the status.
     */
    public static void notifyTransactionUpdated(String transactionId, int status) {
        for (TransactionListener listener : getListeners()) {
            if (status == 7) {
                listener.onTransactionCancelled();
            } else {
                listener.onTransactionCompleted();
            }
        }
        RequestBase.deliver(transactionId, status);
    }
}
