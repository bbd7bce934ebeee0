package app.auth.net;

/**
 * Base of the transactions held by TransactionManager.
 */
public abstract class Transaction {

    /**
     * Base of the signed data sent with a transaction update.
     */
    public abstract static class Payload {
    }
}
