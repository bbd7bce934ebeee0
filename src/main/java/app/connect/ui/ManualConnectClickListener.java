/*
 * Handles a tap on the manual connect button. It reads the typed access code and strips its
 * spaces. For a nine character code it starts an AuthRequest through the fragment's presenter,
 * then hides the input and button until a failure or rejection shows them again. Codes of any
 * other length are ignored without feedback.
 */
package app.connect.ui;

import android.view.View;
import android.widget.Button;

import com.obmelia.uisdk.keypad.SecureEditText;

import app.auth.net.AuthRequest;
import app.sdk.ui.R;
import app.connect.ConnectPresenter;

import java.util.regex.Pattern;

public final class ManualConnectClickListener implements View.OnClickListener {
    public final ManualConnectFragment fragment;

    public ManualConnectClickListener(ManualConnectFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        SecureEditText accessCodeView = (SecureEditText) fragment.findCachedViewById(R.id.editAccessCode);
        String input = accessCodeView.getText().toString();
        // Only the space character is removed, so "123 456 789" becomes "123456789". Tabs or other
        // whitespace stay and count toward the length.
        Pattern pattern = Pattern.compile(" ");
        String accessCode = pattern.matcher(input).replaceAll("");
        // Only a nine character code (spaces removed) is submitted.
        if (accessCode.length() == 9) {
            // The request is stored in connection before start is called, so callbacks it raises
            // pass the presenter's identity check.
            ConnectPresenter presenter = fragment.connectPresenter;
            (presenter.connection = new AuthRequest(presenter)).start(accessCode);
            // Hiding the form keeps a second tap from starting another request while this one is
            // pending.
            SecureEditText editView = (SecureEditText) fragment.findCachedViewById(R.id.editAccessCode);
            editView.setVisibility(View.GONE);
            Button connectButton = (Button) fragment.findCachedViewById(R.id.btnManualConnect);
            connectButton.setVisibility(View.GONE);
        }
    }
}
