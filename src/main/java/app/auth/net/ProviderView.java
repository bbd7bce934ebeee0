/*
 * Wraps a single non-null Transaction and exposes selected fields of it, as a TransactionDetails,
 * through getters and a one-line toString summary. The view holds no other state, so each call
 * reads the transaction's current field values.
 */
package app.auth.net;

/**
 * Read-only view over a Transaction. Every getter casts to TransactionDetails, so the transaction
 * given to the constructor must be a TransactionDetails or each accessor throws ClassCastException.
 */
public final class ProviderView {

    public final Transaction transaction;

    /**
     * Rejects null with IllegalArgumentException, and the wrapped transaction cannot be replaced
     * afterwards.
     */
    public ProviderView(Transaction transaction) {
        if (transaction == null) {
            throw new IllegalArgumentException();
        }
        this.transaction = transaction;
    }

    /**
     * Each getter returns the stored value unchanged, null included.
     */
    public String getBackgroundUrl() {
        return ((TransactionDetails) this.transaction).bgImageUrl;
    }

    public String getHeader() {
        return ((TransactionDetails) this.transaction).header;
    }

    /**
     * Returns the record's firstPolicy value, not its authType. getPolicy returns authType.
     */
    public int getCode() {
        return ((TransactionDetails) this.transaction).firstPolicy;
    }

    public String getLogoUrl() {
        return ((TransactionDetails) this.transaction).logoUrl;
    }

    public String getMessage() {
        return ((TransactionDetails) this.transaction).message;
    }

    /**
     * This is the same authType value that toString labels Policy.
     */
    public int getPolicy() {
        return ((TransactionDetails) this.transaction).authType;
    }

    @Override
    public String toString() {
        // Lists seventeen labelled fields as "Label: value" separated by ", ", with no separator
        // after Price, and null references print as "null". The Policy label shows authType, and
        // firstPolicy is not included.
        return new StringBuilder()

                .append("ID: ").append(((TransactionDetails) this.transaction).transactionId).append(", ")

                .append("Type: ").append(((TransactionDetails) this.transaction).transactionType).append(", ")

                .append("Background image url: ").append(((TransactionDetails) this.transaction).bgImageUrl).append(", ")

                .append("Created at: ").append(((TransactionDetails) this.transaction).createdAt).append(", ")

                .append("Currency: ").append(((TransactionDetails) this.transaction).currency).append(", ")

                .append("Expiry time: ").append(((TransactionDetails) this.transaction).expirySeconds).append(", ")

                .append("Expires at: ").append(((TransactionDetails) this.transaction).expiresAt).append(", ")

                .append("Header: ").append(((TransactionDetails) this.transaction).header).append(", ")

                .append("Icon url: ").append(((TransactionDetails) this.transaction).iconUrl).append(", ")

                .append("Logo url: ").append(((TransactionDetails) this.transaction).logoUrl).append(", ")

                .append("Service provider name: ").append(((TransactionDetails) this.transaction).serviceProviderName).append(", ")

                .append("Merchant: ").append(((TransactionDetails) this.transaction).merchant).append(", ")

                .append("Message: ").append(((TransactionDetails) this.transaction).message).append(", ")

                .append("Payment method: ").append(((TransactionDetails) this.transaction).paymentMethod).append(", ")

                .append("Policy: ").append(((TransactionDetails) this.transaction).authType).append(", ")

                .append("Policy error type: ").append(((TransactionDetails) this.transaction).errorType).append(", ")

                .append("Price: ").append(((TransactionDetails) this.transaction).price).toString();
    }
}
