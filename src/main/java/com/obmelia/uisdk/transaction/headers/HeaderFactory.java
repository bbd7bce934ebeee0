/*
 * Picks the header fragment for a transaction from its numeric transaction type and hands the
 * ProviderView to that fragment so it can read and answer the transaction.
 */
package com.obmelia.uisdk.transaction.headers;

import app.auth.net.ProviderView;
import app.auth.net.TransactionDetails;

import com.obmelia.uisdk.transaction.EventForwardFragment;

import kotlin.jvm.internal.Intrinsics;

public final class HeaderFactory {
    public static final HeaderFactory INSTANCE = new HeaderFactory();

    public static final EventForwardFragment createHeader(ProviderView providerView) {
        EventForwardFragment headerFragment = null;
        if (providerView == null) {
            Intrinsics.checkNotNullParameter(null, "transaction");
            throw null;
        }
        // Types 0, 1 and 2 map to the normal, payment and document headers; any other value
        // returns null, so callers must handle having no header.
        switch (((TransactionDetails) providerView.transaction).transactionType) {
            case 0:
                return new NormalHeaderFragment(providerView);
            case 1:
                return new PaymentHeaderFragment(providerView);
            case 2:
                return new DocumentHeaderFragment(providerView);
            default:
                return headerFragment;
        }
    }
}
