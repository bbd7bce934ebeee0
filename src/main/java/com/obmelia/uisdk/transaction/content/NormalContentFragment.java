/*
 * Renders a transaction that is neither a payment nor a document: the header, message and service
 * provider name go into three text views, and a logo is loaded with Picasso when a URL is present.
 * If the transaction also has a non-empty background URL, the same texts are set and then tinted
 * with the ThemeColors color; otherwise they keep the layout's colors. All view access goes
 * through findCachedView, whose cache onDestroyView clears so that each new hierarchy is looked up
 * afresh.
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

/**
 * Displays information about non-payment transactions.
 */
public final class NormalContentFragment extends EventForwardFragment {
    public HashMap viewCache;

    public NormalContentFragment() {
    }

    public NormalContentFragment(ProviderView transaction) {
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
        return inflater.inflate(R.layout.fragment_normal_content, container, false);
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

        // An empty logo URL is treated like a missing one, and no load is started.
        if (transaction.getLogoUrl() != null) {
            String logoURL = transaction.getLogoUrl();
            if (!(logoURL.length() == 0)) {
                Picasso imageLoader = Picasso.get();
                imageLoader.load(transaction.getLogoUrl()).into((ImageView) findCachedView(R.id.transactionLogo), null);
            }
        }
        if (transaction.getBackgroundUrl() != null) {

            String backgroundImageURL = transaction.getBackgroundUrl();
            // The background URL only decides whether the themed branch runs; its value is neither
            // loaded nor shown in this method.
            if (!(backgroundImageURL.length() == 0)) {
                TextView textActionName = (TextView) findCachedView(R.id.textActionName);
                textActionName.setText(transaction.getHeader());
                TextView textTransactionMessage = (TextView) findCachedView(R.id.textTransactionMessage);
                textTransactionMessage.setText(transaction.getMessage());
                TextView providerName = (TextView) findCachedView(R.id.providerName);
                providerName.setText(((TransactionDetails) transaction.transaction).serviceProviderName);
                // colored fields
                new StringBuilder().append("vari").append(String.valueOf(ThemeColors.getThemeColor()));
                ((TextView) findCachedView(R.id.textActionName)).setTextColor(ThemeColors.getThemeColor());
                ((TextView) findCachedView(R.id.textTransactionMessage)).setTextColor(ThemeColors.getThemeColor());
                ((TextView) findCachedView(R.id.providerName)).setTextColor(ThemeColors.getThemeColor());


                // Returning here stops the untinted path below from setting the same texts a
                // second time.
                return;
            }
        }
        // This path is reached when the background URL is null or empty, and it sets the texts
        // without changing their colors.
        TextView textActionName = (TextView) findCachedView(R.id.textActionName);
        textActionName.setText(transaction.getHeader());
        TextView textTransactionMessage = (TextView) findCachedView(R.id.textTransactionMessage);
        textTransactionMessage.setText(transaction.getMessage());

        TextView providerName = (TextView) findCachedView(R.id.providerName);
        // The cast assumes the wrapped transaction is a TransactionDetails, the same assumption
        // the content factory makes when it picks this fragment.
        providerName.setText(((TransactionDetails) transaction.transaction).serviceProviderName);

        Object providerName_ = ((TextView) findCachedView(R.id.providerName)).getText();
    }
}
