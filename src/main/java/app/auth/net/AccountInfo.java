/*
 * Holds subscriber details in final public fields, copied once from a mutable Builder that the
 * caller fills before calling the constructor.
 */
package app.auth.net;

/**
 * Subscriber details from the MSISDN lookup.
 */
public final class AccountInfo {
    public final String brandName;
    public final String carrierName;
    public final String msisdn;

    /**
     * Builder fields left unset stay null here.
     */
    public AccountInfo(Builder builder) {
        this.brandName = builder.brandName;
        this.carrierName = builder.carrierName;
        this.msisdn = builder.msisdn;
    }

    public static final class Builder {
        public String brandName;
        public String carrierName;
        public String msisdn;
    }
}
