package app.auth.net;

/**
 * Read-only view over a Transaction. Every getter casts to Transaction2, so the transaction
 * given to the constructor must be a Transaction2 or each accessor throws ClassCastException.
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
        return ((Transaction2) this.transaction).bgImageUrl;
    }

    public String getHeader() {
        return ((Transaction2) this.transaction).header;
    }

    /**
     * Returns the record's fpPolicy value, not its authType. getPolicy returns authType.
     */
    public int getCode() {
        return ((Transaction2) this.transaction).fpPolicy;
    }

    public String getLogoUrl() {
        return ((Transaction2) this.transaction).logoUrl;
    }

    public String getMessage() {
        return ((Transaction2) this.transaction).message;
    }

    /**
     * Returns authType, the same value that toString labels "Policy".
     */
    public int getPolicy() {
        return ((Transaction2) this.transaction).authType;
    }

    /**
     * Prints every record field on one comma-separated line. Null fields appear as "null" because
     * StringBuilder.append writes that text for a null reference.
     */
    @Override
    public String toString() {
        return new StringBuilder()

                .append("ID: ").append(((Transaction2) this.transaction).transactionId).append(", ")

                .append("Type: ").append(((Transaction2) this.transaction).transactionType).append(", ")

                .append("Background image url: ").append(((Transaction2) this.transaction).bgImageUrl).append(", ")

                .append("Created at: ").append(((Transaction2) this.transaction).createdAt).append(", ")

                .append("Currency: ").append(((Transaction2) this.transaction).currency).append(", ")

                .append("Expiry time: ").append(((Transaction2) this.transaction).expirySeconds).append(", ")

                .append("Expires at: ").append(((Transaction2) this.transaction).expiresAt).append(", ")

                .append("Header: ").append(((Transaction2) this.transaction).header).append(", ")

                .append("Icon url: ").append(((Transaction2) this.transaction).iconUrl).append(", ")

                .append("Logo url: ").append(((Transaction2) this.transaction).logoUrl).append(", ")

                .append("Service provider name: ").append(((Transaction2) this.transaction).serviceProviderName).append(", ")

                .append("Merchant: ").append(((Transaction2) this.transaction).merchant).append(", ")

                .append("Message: ").append(((Transaction2) this.transaction).message).append(", ")

                .append("Payment method: ").append(((Transaction2) this.transaction).paymentMethod).append(", ")

                .append("Policy: ").append(((Transaction2) this.transaction).authType).append(", ")

                .append("Policy error type: ").append(((Transaction2) this.transaction).errorType).append(", ")

                .append("Price: ").append(((Transaction2) this.transaction).price).toString();
    }
}
