/*
 * Mutable holder pairing a displayed offline code with its remaining seconds; OfflineCodeLiveData
 * rewrites and republishes one instance each tick.
 */
package com.obmelia.uisdk.totp;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class OfflineCode {
    @NotNull
    public String code;
    public long expirationTime;

    public OfflineCode(@NotNull String code) {
        if (code == null) {
            Intrinsics.checkNotNullParameter(null, "code");
            throw null;
        }

        this.code = code;
        // Starts at 0 until the first tick writes the real remaining time.
        this.expirationTime = 0L;
    }

    @Override
    public boolean equals(@Nullable Object other) {
        // Equal when it is the same object, or when both the code text and expirationTime match.
        if (this != other) {
            if (other instanceof OfflineCode) {
                OfflineCode offlineCode = (OfflineCode) other;
                if (Intrinsics.areEqual(this.code, offlineCode.code) && this.expirationTime == offlineCode.expirationTime) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        String code = this.code;
        // Combines the code's hash times 31 with the long's hash, so an expirationTime of 0 leaves
        // code.hashCode() * 31.
        return (code != null ? code.hashCode() : 0) * 31 + Long.hashCode(this.expirationTime);
    }

    @NotNull
    @Override
    public String toString() {
        return "OfflineCode(code=" + this.code + ", expirationTime=" + this.expirationTime + ")";
    }
}
