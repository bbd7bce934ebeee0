/*
 * Shows one of three transaction states (in progress, cancelled or confirmed), chosen by the
 * "action" string that Companion.create puts in the fragment's arguments. onCreateView inflates
 * the layout, then onViewCreated reads the action and switches the spinner, status text and icon
 * on or off. findCachedView memoises view lookups by id, and onDestroyView empties that cache. A
 * missing or unknown action leaves the layout exactly as inflated.
 */
package com.obmelia.uisdk.transaction;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mobile.app.R;
import app.ui.fragment.ConnectivityFragment;

import java.util.HashMap;

public final class TransactionStatusFragment extends ConnectivityFragment {
    public static final Companion companion = new Companion();
    /**
     * Keyed by boxed view id; created lazily and emptied in onDestroyView, so a new view hierarchy
     * is never served children of the old one.
     */
    public HashMap viewCache;

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_transaction_progress, viewGroup, false);
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        String string;
        super.onViewCreated(view, bundle);
        // Without arguments the action is null and nothing below runs.
        if (getArguments() != null) {
            Bundle arguments = getArguments();
            if (arguments != null) {
                string = arguments.getString("action");
            } else {
                throw new NullPointerException();
            }
        } else {
            string = null;
        }
        // Cancelled and done hide the spinner and show a text plus an icon, while progress shows
        // only the spinner.
        if (string != null) {
            int hashCode = string.hashCode();
            // The hash comparisons only pick a branch and equals decides, so a string that shares
            // a hash but differs in text changes nothing.
            if (hashCode == -1838267262) {
                if (string.equals("ARG_CANCELED")) {
                    ((TextView) findCachedView(R.id.textStatus)).setText(R.string.uisdk_transaction_cancelled);
                    ProgressBar progressBar = (ProgressBar) findCachedView(R.id.progressBar);
                    progressBar.setVisibility(View.GONE);
                    TextView textStatus = (TextView) findCachedView(R.id.textStatus);
                    textStatus.setVisibility(View.VISIBLE);
                    ((ImageView) findCachedView(R.id.imgStatus)).setImageResource(R.drawable.uisdk_ic_cancel_white_36dp);
                    ImageView imgStatus = (ImageView) findCachedView(R.id.imgStatus);
                    imgStatus.setVisibility(View.VISIBLE);
                }
            } else if (hashCode != 1578795542) {
                if (hashCode == -798078997 && string.equals("ARG_DONE")) {
                    ((TextView) findCachedView(R.id.textStatus)).setText(R.string.uisdk_transaction_confirmed);
                    ProgressBar progressBar = (ProgressBar) findCachedView(R.id.progressBar);
                    progressBar.setVisibility(View.GONE);
                    TextView textStatus = (TextView) findCachedView(R.id.textStatus);
                    textStatus.setVisibility(View.VISIBLE);
                    ((ImageView) findCachedView(R.id.imgStatus)).setImageResource(R.drawable.uisdk_ic_done_white_36dp);
                    ImageView imgStatus = (ImageView) findCachedView(R.id.imgStatus);
                    imgStatus.setVisibility(View.VISIBLE);
                }
            } else if (string.equals("ARG_PROGRESS")) {
                ProgressBar progressBar = (ProgressBar) findCachedView(R.id.progressBar);
                progressBar.setVisibility(View.VISIBLE);
                TextView textStatus = (TextView) findCachedView(R.id.textStatus);
                textStatus.setVisibility(View.GONE);
                ImageView imgStatus = (ImageView) findCachedView(R.id.imgStatus);
                imgStatus.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns null without caching when the fragment has no view yet; an id absent from the layout
     * is cached as null, and because a null entry counts as a miss, that lookup repeats on each
     * call.
     */
    private View findCachedView(int id) {
        View foundView;
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        if (view == null) {
            View rootView = getView();
            if (rootView == null) {
                return null;
            }
            View childView = rootView.findViewById(id);
            this.viewCache.put(Integer.valueOf(id), childView);
            foundView = childView;
        } else {
            foundView = view;
        }
        return foundView;
    }

    public static final class Companion {
        public Companion() {
        }

        /**
         * The action travels in the arguments bundle, which the framework hands back when it
         * recreates the fragment, so the state shown survives rotation; only ARG_PROGRESS,
         * ARG_CANCELED and ARG_DONE change the view.
         */
        public static TransactionStatusFragment create(String str) {
            Bundle bundle = new Bundle();
            bundle.putString("action", str);
            TransactionStatusFragment transactionStatusFragment = new TransactionStatusFragment();
            transactionStatusFragment.setArguments(bundle);
            return transactionStatusFragment;
        }
    }
}
