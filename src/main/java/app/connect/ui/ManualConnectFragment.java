/*
 * Screen for entering an access code by hand and answering the connect request it starts. Once the
 * view exists, the keypad is wired to the code field and the button to ManualConnectClickListener,
 * which starts a request through connectPresenter. The presenter then calls back into this
 * fragment. On rejection or failure it shows an error dialog whose Ok button restores the form. On
 * details it opens the confirmation activity, whose result is sent back through confirm before the
 * host activity finishes.
 */
package app.connect.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;


import com.obmelia.uisdk.connect_to_service.confirm.UISDKAccessCodeConfirmActivity;
import com.obmelia.uisdk.keypad.Keypad;
import com.obmelia.uisdk.keypad.SecureEditText;

import androidx.appcompat.app.AlertDialog;

import app.sdk.ui.R;
import app.connect.ConnectPresenter;
import app.connect.ConnectView;
import app.ui.fragment.ConnectivityFragment;
import app.dialog.AccessCodeErrorDialog;
import app.dialog.ServerErrorDialog;
import app.connect.model.ConnectResult;

import java.util.HashMap;

public final class ManualConnectFragment extends ConnectivityFragment implements ConnectView {
    /**
     * Made anew in each onCreateView, so connection starts out null for every new view.
     */
    public ConnectPresenter connectPresenter;
    /**
     * Maps a view id to the found view. findCachedViewById fills it lazily and onDestroyView
     * empties it.
     */
    public HashMap cachedViews;

    /**
     * Reverses the hiding done on a valid click, so another code can be typed after a failure or
     * rejection.
     */
    public static final void showAccessCodeInput(ManualConnectFragment fragment) {
        SecureEditText accessCodeView = (SecureEditText) fragment.findCachedViewById(R.id.editAccessCode);
        accessCodeView.setVisibility(View.VISIBLE);
        Button connectButton = (Button) fragment.findCachedViewById(R.id.btnManualConnect);
        connectButton.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onConnectRejected() {
        // The rejection dialog cannot be dismissed with back or an outside touch, so Ok is the way
        // out and it restores the form.
        Context context = getContext();
        AlertDialog.Builder builder = new ServerErrorDialog(context);
        DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                showAccessCodeInput(ManualConnectFragment.this);
            }
        };
        builder.setPositiveButton("Ok", okListener);
        builder.setCancelable(false);
        builder.show();
    }

    @Override
    public final void showConnectResult(ConnectResult result) {
        // ConnectResult travels to the confirmation screen as an extra under the key
        // "CONNECT-RESULT".
        Intent intent = new Intent(getActivity(), UISDKAccessCodeConfirmActivity.class);
        intent.putExtra("CONNECT-RESULT", result);
        // request code 1 is the access code confirmation screen
        startActivityForResult(intent, 1);
    }

    @Override
    public final void onConnectFailed() {
        Context context = getContext();
        // As with a rejection, Ok brings the code field and button back.
        AlertDialog.Builder builder = new AccessCodeErrorDialog(context);
        DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                showAccessCodeInput(ManualConnectFragment.this);
            }
        };
        builder.setPositiveButton("Ok", okListener);
        builder.show();
    }

    // Looks views up in the fragment's root view once and caches them by id.
    public final View findCachedViewById(int id) {
        if (cachedViews == null) {
            cachedViews = new HashMap<>();
        }
        View view = (View) cachedViews.get(id);
        // A missing entry, or an id whose earlier lookup found nothing, is looked up again.
        if (view == null) {
            View root = getView();
            // With no root view (before onCreateView returns or after the view is destroyed) null
            // is returned and nothing is cached.
            if (root == null) {
                return null;
            }
            view = root.findViewById(id);
            cachedViews.put(id, view);
        }
        return view;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the confirmation screen is handled here. Any result other than RESULT_OK counts as
        // declined, and the hosting activity finishes either way. The connection is set by the
        // click listener; a fragment made anew while the confirmation screen was open (its host
        // recreated) has none to answer, and its form stays.
        if (requestCode == 1 && connectPresenter.connection != null) {
            if (resultCode == Activity.RESULT_OK) {
                connectPresenter.connection.confirm(true);
            } else {
                connectPresenter.connection.confirm(false);
            }
            Activity activity = getActivity();
            activity.finish();
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The presenter is given this fragment as its view before the layout is inflated.
        connectPresenter = new ConnectPresenter(this);
        return inflater.inflate(R.layout.uisdk_fragment_connect_manual, container, false);
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Clearing the cache when the view is destroyed keeps views of the old hierarchy from
        // being returned once a new view is created.
        HashMap views = cachedViews;
        if (views != null) {
            views.clear();
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // The keypad types into the same SecureEditText that the button's listener later reads.
        super.onViewCreated(view, savedInstanceState);
        ((Keypad) findCachedViewById(R.id.keypadAccessCode)).setEditableView((SecureEditText) findCachedViewById(R.id.editAccessCode));
        ((Button) findCachedViewById(R.id.btnManualConnect)).setOnClickListener(new ManualConnectClickListener(this));
    }
}
