/*
 * A placeholder fragment that only inflates the transaction loading layout; it holds no
 * transaction and has no other behaviour.
 */
package com.obmelia.uisdk.transaction.content;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.client.ui.R;

import java.util.HashMap;

public final class LoadingFragment extends Fragment {
    public HashMap viewCache;
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_transaction_loading, container, false);
    }
    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // The null check is needed because the map is only ever created on demand.
        if (viewCache != null) viewCache.clear();
    }
}
