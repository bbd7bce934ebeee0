package com.obmelia.uisdk.recovery.auto;

/**
 * Immutable recovery values copied once from the builder. Any builder field left unset stays null
 * here.
 */
public final class AutoRecoveryData {
    public final String deviceId;
    public final String email;
    public final String nickname;
    public final String puk;
    public final String token;

    public static final class AutoRecoveryDataBuilder {
        public String deviceId;
        public String email;
        public String nickname;
        public String puk;
        public String token;

        public final AutoRecoveryData build() {
            return new AutoRecoveryData(this, (byte) 0);
        }
    }

    public AutoRecoveryData(AutoRecoveryDataBuilder builder) {
        this.email = builder.email;
        this.nickname = builder.nickname;
        this.deviceId = builder.deviceId;
        this.token = builder.token;
        this.puk = builder.puk;
    }

    /**
     * The byte argument only selects this overload. It delegates unchanged to the builder
     * constructor.
     */
    public AutoRecoveryData(AutoRecoveryDataBuilder autoRecoveryDataBuilder, byte b) {
        this(autoRecoveryDataBuilder);
    }
}
