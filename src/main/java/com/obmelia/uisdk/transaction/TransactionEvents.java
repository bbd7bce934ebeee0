/*
 * Callbacks a transaction screen receives when progress shows, when a transaction is cancelled and
 * when it is done.
 */
package com.obmelia.uisdk.transaction;

public interface TransactionEvents {

    public interface Listener {
        void onCancelled();

        void onDone();

        void onProgressShown();
    }
}
