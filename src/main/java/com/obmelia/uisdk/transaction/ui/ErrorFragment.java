/*
 * Shows an error screen for a transaction. onCreateView inflates the layout, then onViewCreated
 * fills the transaction ID from the payload and the message from the arguments bundle. Instances
 * are built through Companion.newInstance, which stores the message under KEY_ERROR_MESSAGE for
 * onViewCreated to read back. Views are looked up through a per-view cache that onDestroyView
 * empties.
 */
package com.obmelia.uisdk.transaction.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obmelia.uisdk.transaction.EventForwardFragment;

import app.auth.net.ProviderView;
import app.auth.net.TransactionDetails;
import app.res.LayoutIds;
import app.res.ResourceIds;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

public final class ErrorFragment extends EventForwardFragment {
    public static final Companion companion = new Companion();
    /**
     * Maps a view id to the view found under the current root. It is created lazily and cleared
     * when the view hierarchy is destroyed.
     */
    public HashMap viewCache;

    public ErrorFragment() {
    }

    public ErrorFragment(ProviderView transaction) {
        super(transaction);
    }

    /**
     * Returns null while there is no root view, which is before onCreateView returns or after
     * onDestroyView, and caches nothing then. A null lookup result is stored but reads back as a
     * miss, so the search repeats on the next call.
     */
    private View getCachedView(int id){
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        if (view == null) {
            View root = getView();
            if (root == null) {
                return null;
            }
            view = root.findViewById(id);
            this.viewCache.put(Integer.valueOf(id), view);
        }
        return view;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        if (inflater != null) {
            return inflater.inflate(LayoutIds.fragment_transaction_error, container, false);
        }
        Intrinsics.checkNotNullParameter(null, "inflater");
        throw null;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Clearing the cache stops a recreated view from being served the old hierarchy's views.
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {

        if (view != null) {
            super.onViewCreated(view, bundle);
            // The payload is cast to TransactionDetails, and any other payload type throws
            // ClassCastException. Without a transaction, the ID field keeps its layout text.
            if (this.transaction != null) {

                TextView txtTransactionId = (TextView) getCachedView(ResourceIds.txtTransactionId);
                Intrinsics.checkNotNullExpressionValue(txtTransactionId, "txtTransactionId");
                txtTransactionId.setText(((TransactionDetails) this.transaction.transaction).transactionId);
            }

            // Without arguments the message view keeps its layout text. With arguments but no
            // KEY_ERROR_MESSAGE entry, getString yields null.
            Bundle arguments = getArguments();
            if (arguments != null) {
                String errorMessage = arguments.getString("KEY_ERROR_MESSAGE");
                TextView txtErrorMessage = (TextView) getCachedView(ResourceIds.txtErrorMessage);
                Intrinsics.checkNotNullExpressionValue(txtErrorMessage, "txtErrorMessage");
                txtErrorMessage.setText(errorMessage);
            }
            return;
        }
        Intrinsics.checkNotNullParameter(null, "view");
        throw null;
    }

    public static final class Companion {
        public Companion() {
        }

        public static ErrorFragment newInstance(String errorMessage, ProviderView transaction) {
            Bundle bundle = new Bundle();
            // The key must match the one onViewCreated reads back.
            bundle.putString("KEY_ERROR_MESSAGE", errorMessage);
            ErrorFragment errorFragment = new ErrorFragment(transaction);
            errorFragment.setArguments(bundle);
            return errorFragment;
        }

    }
}
