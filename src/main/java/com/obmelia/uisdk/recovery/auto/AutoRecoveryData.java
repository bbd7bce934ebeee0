/*
 * Immutable holder for the data an automatic recovery needs. The constructor copies each builder
 * field once, so a later change to a builder does not reach an object already built, and any field
 * left unset stays null.
 */
package com.obmelia.uisdk.recovery.auto;

public final class AutoRecoveryData {
    public final String mnc;
    public final String msisdn;
    public final String nickname;
    public final String puk;
    public final String mcc;

    public static final class AutoRecoveryDataBuilder {
        public String mnc;
        public String msisdn;
        public String nickname;
        public String puk;
        public String mcc;

        public final AutoRecoveryData build() {
            return new AutoRecoveryData(this);
        }
    }

    public AutoRecoveryData(AutoRecoveryDataBuilder builder) {
        this.msisdn = builder.msisdn;
        this.nickname = builder.nickname;
        this.mnc = builder.mnc;
        this.mcc = builder.mcc;
        this.puk = builder.puk;
    }
}
