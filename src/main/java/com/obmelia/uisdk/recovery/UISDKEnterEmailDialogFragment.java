/*
 * Dialog that asks for an email address. Continue passes the typed text to the host's
 * EmailListener and then dismisses the dialog; Cancel only dismisses it. The listener is taken
 * from the host context in onAttach.
 */
package com.obmelia.uisdk.recovery;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import app.res.LayoutIds;
import app.res.ResourceIds;
import app.res.StringIds;

public class UISDKEnterEmailDialogFragment extends DialogFragment {
    /**
     * Stays null when the host does not implement EmailListener; onPositiveClick calls it without
     * a check, so the host must implement it.
     */
    public EmailListener listener;

    public interface EmailListener {
        void onEmailEntered(String email);
    }

    private void onPositiveClick(EditText text, DialogInterface dialog, int which) {
        // Passes the raw text, possibly empty, with no validation.
        listener.onEmailEntered(text.getText().toString());
        dialog.dismiss();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            listener = (EmailListener) context;
        } catch (ClassCastException e) {
            // The host does not implement the listener.
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();

        // Inflated with no parent, because the AlertDialog builder attaches the view itself
        // through setView.
        View dialogView = inflater.inflate(LayoutIds.uisdk_dialog_enter_email, null);

        EditText editText = dialogView.findViewById(ResourceIds.editTextEmail);

        builder.setView(dialogView);

        builder.setPositiveButton(StringIds.uisdk_generic_continue_button, (dialog, which)
                -> onPositiveClick(editText, dialog, which));

        builder.setNegativeButton(StringIds.uisdk_generic_cancel_button_dialog, (dialog, id) -> dialog.dismiss());


        return builder.create();
    }
}
