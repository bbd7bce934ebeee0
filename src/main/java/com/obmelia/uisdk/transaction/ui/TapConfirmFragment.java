/*
 * Confirms a transaction with a single tap on a button. onViewCreated tints the button with a
 * color resource whose name is derived from the stored theme name, then wires the click to
 * confirm, which shows progress and sends the request that TapConfirmCallback completes. Views are
 * looked up through the per-view cache in findCachedView, which onDestroyView clears.
 */
package com.obmelia.uisdk.transaction.ui;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.obmelia.uisdk.transaction.EventForwardFragment;

import com.client.ui.R;
import util.PreferencesManager;
import app.auth.net.ProviderView;
import app.auth.net.RequestBase;

import java.util.HashMap;

public final class TapConfirmFragment extends EventForwardFragment {
    public HashMap viewCache;
    public TapConfirmFragment() {
    }

    public TapConfirmFragment(ProviderView transaction) {
        super(transaction);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_transaction_tap, container, false);
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        if (viewCache != null) viewCache.clear();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if(getActivity() != null) {
            Activity activity = getActivity();
            // The theme name falls back to "AppThemeMain" when the preference is absent.
            String themeMain = PreferencesManager.getInstance(activity.getApplicationContext()).getStringWithDefault("themeMain", "AppThemeMain");
            // For example, "AppThemeMain" loses every "Theme" to become "AppMain", is lowercased
            // to "appmain" and gets "ButtonBackground" appended, giving "appmainButtonBackground";
            // a name that is empty after removal makes substring(0, 1) throw.
            String themeName = themeMain.replace("Theme", "");
            StringBuilder sb = new StringBuilder();
            sb.append(themeName.substring(0, 1).toLowerCase());
            sb.append(themeName.substring(1).toLowerCase());
            sb.append("ButtonBackground");
            String colorResourceStr = sb.toString();
            Resources resource = getResources();
            Activity activityPackage = getActivity();
            // getIdentifier returns 0 when the app package has no color with that name, and in
            // that case the button keeps its layout background.
            int buttonColorId = resource.getIdentifier(colorResourceStr, "color", activityPackage.getPackageName());
            if(buttonColorId != 0) {
                int color = ContextCompat.getColor(getActivity(), buttonColorId);
                ((RelativeLayout) findCachedView(R.id.tapButtonConfirm)).setBackgroundColor(color);
            }
        }
        // handle button press separately
        ((RelativeLayout) findCachedView(R.id.tapButtonConfirm)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                confirm(TapConfirmFragment.this);
            }
        });
    }
    /**
     * Shows progress first, then sends the request with code 0 and a TapConfirmCallback that
     * finishes the flow.
     */
    public static void confirm(TapConfirmFragment fragment) {
        fragment.onProgressShown();
        RequestBase.sendRequest(fragment.transaction, 0, new TapConfirmCallback<>(fragment));
    }
    @SuppressWarnings({"all"})
    private View findCachedView(int id) {
        if (viewCache == null) viewCache = new HashMap();
        View v = (View) viewCache.get(id);
        if (v == null) {
            View parent = getView();
            if (parent == null) return null;
            v = parent.findViewById(id);
            viewCache.put(id, v);
        }
        return v;
    }
}
