package app.auth.net;

/**
 * Read-only view over a Transaction. Every getter casts to TransactionRecord, so the transaction
 * given to the constructor must be a TransactionRecord or each accessor throws ClassCastException.
 */
public final class ProviderView {

    public final Transaction transaction;

    /**
     * Null is rejected here so the getters never need to check the transaction.
     */
    public ProviderView(Transaction transaction) {
        if (transaction == null) {
            throw new IllegalArgumentException();
        }
        this.transaction = transaction;
    }

    public String getBackgroundUrl() {
        return ((TransactionRecord) this.transaction).backgroundImageUrl;
    }

    public String getHeader() {
        return ((TransactionRecord) this.transaction).header;
    }

    /**
     * Returns the record's fpPolicy value, not its authType. getPolicy returns authType.
     */
    public int getCode() {
        return ((TransactionRecord) this.transaction).fpPolicy;
    }

    public String getLogoUrl() {
        return ((TransactionRecord) this.transaction).logoUrl;
    }

    public String getMessage() {
        return ((TransactionRecord) this.transaction).message;
    }

    /**
     * Returns authType, the same value that toString labels "Policy".
     */
    public int getPolicy() {
        return ((TransactionRecord) this.transaction).authType;
    }

    /**
     * Prints every record field on one comma-separated line. Null fields appear as "null" because
     * StringBuilder.append writes that text for a null reference.
     */
    @Override
    public String toString() {
        return new StringBuilder()

                .append("ID: ").append(((TransactionRecord) this.transaction).transactionId).append(", ")

                .append("Type: ").append(((TransactionRecord) this.transaction).transactionType).append(", ")

                .append("Background image url: ").append(((TransactionRecord) this.transaction).backgroundImageUrl).append(", ")

                .append("Created at: ").append(((TransactionRecord) this.transaction).createdAt).append(", ")

                .append("Currency: ").append(((TransactionRecord) this.transaction).currency).append(", ")

                .append("Expiry time: ").append(((TransactionRecord) this.transaction).expirySeconds).append(", ")

                .append("Expires at: ").append(((TransactionRecord) this.transaction).expiresAt).append(", ")

                .append("Header: ").append(((TransactionRecord) this.transaction).header).append(", ")

                .append("Icon url: ").append(((TransactionRecord) this.transaction).iconUrl).append(", ")

                .append("Logo url: ").append(((TransactionRecord) this.transaction).logoUrl).append(", ")

                .append("Service provider name: ").append(((TransactionRecord) this.transaction).serviceProviderName).append(", ")

                .append("Merchant: ").append(((TransactionRecord) this.transaction).merchant).append(", ")

                .append("Message: ").append(((TransactionRecord) this.transaction).message).append(", ")

                .append("Payment method: ").append(((TransactionRecord) this.transaction).paymentMethod).append(", ")

                .append("Policy: ").append(((TransactionRecord) this.transaction).authType).append(", ")

                .append("Policy error type: ").append(((TransactionRecord) this.transaction).errorType).append(", ")

                .append("Price: ").append(((TransactionRecord) this.transaction).price).toString();
    }
}
