/*
 * Inflates the header layout for document-type transactions, which HeaderFactory creates for type
 * 2. Unlike the other headers, it binds no views, sets no listener and applies no colours; its
 * view cache is only emptied when the view is destroyed.
 */
package com.obmelia.uisdk.transaction.headers;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.auth.net.ProviderView;
import app.res.LayoutIds;

import com.obmelia.uisdk.transaction.EventForwardFragment;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

public final class DocumentHeaderFragment extends EventForwardFragment {
    /**
     * View lookups keyed by id; it may stay null, and onDestroyView allows for that.
     */
    public HashMap viewCache;

    public DocumentHeaderFragment() {
    }

    public DocumentHeaderFragment(ProviderView providerView) {
        super(providerView);
    }

    public final View onCreateView(
            LayoutInflater layoutInflater,
            ViewGroup viewGroup,
            Bundle bundle) {

        // A null inflater reaches checkNotNullParameter, which throws, so the throw after it is
        // never reached.
        if (layoutInflater != null) {
            return layoutInflater.inflate(
                    LayoutIds.fragment_document_header, viewGroup, false);
        }
        Intrinsics.checkNotNullParameter(null, "inflater");
        throw null;
    }

    public final void onDestroyView() {
        super.onDestroyView();
        HashMap hashMap = viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }
}
