/*
 * Renders a payment transaction as an optional logo loaded through Picasso, a header and message
 * tinted with the theme color, and an amount line built from the transaction's price and currency.
 * Views are found through findCachedView, and onDestroyView drops its per-view cache.
 */
package com.obmelia.uisdk.transaction.content;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmelia.uisdk.transaction.EventForwardFragment;
import com.obmelia.uisdk.transaction.ThemeColors;

import com.client.ui.R;
import app.auth.net.ProviderView;
import app.auth.net.TransactionDetails;

import com.squareup.picasso.Picasso;

import java.util.HashMap;

public final class PaymentContentFragment extends EventForwardFragment {
    /**
     * Id-to-view cache shared by findCachedView and onDestroyView; it is null until the first
     * lookup.
     */
    public HashMap viewCache;
    public PaymentContentFragment() {
    }

    public PaymentContentFragment(ProviderView transaction) {
        super(transaction);
    }
    @SuppressWarnings({"all"})
    private View findCachedView(int id) {
        if (viewCache == null) viewCache = new HashMap();
        View v = (View) viewCache.get(id);
        if (v == null) {
            View view = getView();
            if (view == null) return null;
            v = view.findViewById(id);
            viewCache.put(id, v);
        }
        return v;
    }
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_payment_content, container, false);
    }
    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        if (viewCache != null) viewCache.clear();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ProviderView transaction = this.transaction;
        if (transaction.getLogoUrl() != null) {
            CharSequence logoURL = transaction.getLogoUrl();
            // Only a non-empty URL starts a load, and the null callback means the outcome of the
            // load is not observed.
            if (!(logoURL.length() == 0)) {
                Picasso imageLoader = Picasso.get();
                imageLoader.load(transaction.getLogoUrl()).into((ImageView) findCachedView(R.id.transactionLogo), null);
            }
        }
        ((TextView) findCachedView(R.id.textActionName)).setTextColor(ThemeColors.getThemeColor());
        ((TextView) findCachedView(R.id.textTransactionMessage)).setTextColor(ThemeColors.getThemeColor());
        // The colors are set before the texts; the order has no effect because both steps act on
        // the same cached view objects.
        TextView textActionName = (TextView) findCachedView(R.id.textActionName);
        textActionName.setText(transaction.getHeader());
        TextView textTransactionMessage = (TextView) findCachedView(R.id.textTransactionMessage);
        textTransactionMessage.setText(transaction.getMessage());
        TextView textTransactionAmount = (TextView) findCachedView(R.id.textTransactionAmount);

        // The amount text comes from a formatted string resource that receives price and currency
        // as its two arguments in that order; the resource's placeholders decide how they appear.
        textTransactionAmount.setText(getString(R.string.uisdk_transaction_payment_sum, ((TransactionDetails) transaction.transaction).price, ((TransactionDetails) transaction.transaction).currency));
    }
}
