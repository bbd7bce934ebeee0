/*
 * Holds one process-wide boolean in an AtomicBoolean, so raise, clear and isRaised see each
 * other's writes from any thread.
 */
package com.obmelia.uisdk.transaction;

import java.util.concurrent.atomic.AtomicBoolean;

public final class TransactionFlag {
    public static AtomicBoolean flag = new AtomicBoolean(false);

    public static void raise() {
        flag.set(true);
    }

    public static boolean isRaised() {
        return flag.get();
    }

    public static void clear() {
        flag.set(false);
    }
}
