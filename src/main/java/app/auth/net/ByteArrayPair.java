package app.auth.net;

/**
 * Holds the two arrays exactly as passed in; the transaction argument is not stored.
 */
public class ByteArrayPair extends Transaction.Payload {
    public final byte[] first;
    public final byte[] second;

    public ByteArrayPair(TransactionDetails transaction, byte[] first, byte[] second) {
        this.first = first;
        this.second = second;
    }
}
