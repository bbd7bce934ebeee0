package com.obmelia.uisdk.transaction;

import android.content.Context;

import app.auth.net.ProviderView;
import app.ui.fragment.ConnectivityFragment;

/** Fragment that forwards transaction status events to the hosting activity. */
public class EventForwardFragment extends ConnectivityFragment implements TransactionEvents.Listener {
    public TransactionEvents.Listener listener;
    public ProviderView transaction;

    /**
     * For the framework, which recreates the fragment after a rotation: it shows the transaction
     * that the screen shows.
     */
    public EventForwardFragment() {
        this(BaseTransactionActivity.pendingTransaction != null ? BaseTransactionActivity.pendingTransaction : BaseTransactionActivity.activeTransaction);
    }

    public EventForwardFragment(ProviderView providerView) {
        this.transaction = providerView;
    }

    @Override
    public final void onProgressShown() {
        TransactionEvents.Listener listener = this.listener;
        if (listener != null) {
            listener.onProgressShown();
        }
    }

    @Override
    public final void onCancelled() {
        TransactionEvents.Listener listener = this.listener;
        if (listener != null) {
            listener.onCancelled();
        }
    }

    /** Called when a reject was answered: the status overlay shows "cancelled". */
    public final void onProgressHidden() {
        TransactionEvents.Listener listener = this.listener;
        if (listener != null) {
            listener.onCancelled();
        }
    }

    @Override
    public final void onDone() {
        new StringBuilder("showDone: ").append(this.listener == null);
        TransactionEvents.Listener listener = this.listener;
        if (listener != null) {
            listener.onDone();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.listener = (TransactionEvents.Listener) context;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
