/*
 * Shows a document-type transaction by inflating the document layout and then, once the view
 * exists, loading the provider logo URL into the document image view with Picasso. The image view
 * lookup is stored in viewCache, which lasts for one view lifecycle: onViewCreated fills it lazily
 * and onDestroyView clears it, so a recreated view does not reuse stale references.
 */
package com.obmelia.uisdk.transaction.content;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obmelia.uisdk.transaction.EventForwardFragment;

import com.client.ui.R;
import app.auth.net.ProviderView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.HashMap;

/**
 * Shows contents of type document view.
 */
public final class DocumentContentFragment extends EventForwardFragment {
    /**
     * Maps layout ids to views found in the current hierarchy; it is created on demand, so it
     * stays null until the first lookup.
     */
    public HashMap viewCache;

    public DocumentContentFragment() {
    }

    public DocumentContentFragment(ProviderView transaction) {
        super(transaction);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_document_content, container, false);
    }
    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Clearing drops the references into the destroyed hierarchy while keeping the map object
        // for the next view.
        if (viewCache != null) viewCache.clear();
    }
    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ProviderView transaction = this.transaction;
        // A null or empty logo URL skips loading, and the image view keeps whatever the layout
        // gives it.
        if (transaction.getLogoUrl() != null) {
            CharSequence logoURL = transaction.getLogoUrl();
            if (!(logoURL.length() == 0)) {
                Picasso imageLoader = Picasso.get();
                RequestCreator request = imageLoader.load(transaction.getLogoUrl());
                int id = R.id.documentImageView;
                if (viewCache == null) viewCache = new HashMap();
                View imageView = (View) viewCache.get(id);
                if (imageView == null) {
                    View parent = getView();
                    // When the fragment has no root view, the lookup yields null and nothing is
                    // stored in the cache.
                    if (parent == null) {
                        imageView = null;
                    } else {
                        imageView = parent.findViewById(id);
                        viewCache.put(id, imageView);
                    }
                }
                // The second argument to into is a null callback, so the success or failure of the
                // load is not reported here.
                request.into((ImageView) imageView, null);

            }
        }
    }
}
