/*
 * Chooses the content fragment for a transaction by switching on the transactionType of the
 * TransactionDetails wrapped in the ProviderView: 1 gives the payment view, 2 the document view
 * and 0 the normal view.
 */
package com.obmelia.uisdk.transaction.content;

import com.obmelia.uisdk.transaction.EventForwardFragment;

import app.auth.net.ProviderView;
import app.auth.net.TransactionDetails;

/**
 * Form builder for content type.
 */
public final class ContentFragmentFactory {
    public static final ContentFragmentFactory instance = new ContentFragmentFactory();

    /**
     * Any other type value returns null, so callers must handle a null fragment; the cast throws
     * ClassCastException if the wrapped transaction is not a TransactionDetails.
     */
    public static EventForwardFragment create(ProviderView transaction) {
        EventForwardFragment fragment;
        switch (((TransactionDetails) transaction.transaction).transactionType) {
            case 1:
                fragment = new PaymentContentFragment(transaction);
                break;
            case 2:
                fragment = new DocumentContentFragment(transaction);
                break;
            case 0:
                fragment = new NormalContentFragment(transaction);
                break;
            default:
                fragment = null;
                break;
        }
        return fragment;
    }
}
