/*
 * Connects an AuthRequest's outcomes to a DirectLoginActivity. Rejection and errors show an
 * AccessCodeErrorDialog whose Ok button makes the window visible again and closes the activity.
 * Acceptance opens the activity's callback URL if one is set, then closes the activity. Details
 * for the activity's current loginHelper are packed into a ConnectResult and sent to
 * UISDKAccessCodeConfirmActivity.
 */
package app.connect.confirm;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.obmelia.uisdk.connect_to_service.confirm.UISDKAccessCodeConfirmActivity;
import com.prilarix.bank_demo.connect_to_service.scan.directlogin.DirectLoginActivity;

import app.dialog.AccessCodeErrorDialog;
import app.auth.net.AuthRequest;
import app.auth.net.ConnectListener;
import app.connect.model.ConnectResult;

public class DirectLoginConnectListener implements ConnectListener {

    public final DirectLoginActivity activity;

    public DirectLoginConnectListener(DirectLoginActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onRejected(AuthRequest request) {
        // The root view is captured now so the Ok handler can show it again before finishing.
        final View rootView = activity.getWindow().getDecorView().getRootView();
        AccessCodeErrorDialog accessCodeErrorDialog = new AccessCodeErrorDialog(activity);
        DialogInterface.OnClickListener listener = (dialog, which) -> {
            rootView.setVisibility(View.VISIBLE);
            activity.finish();
        };
        accessCodeErrorDialog.setPositiveButton("Ok", listener);

        accessCodeErrorDialog.show();
    }

    @Override
    public void onAccepted(AuthRequest request) {
        // A null or empty callbackUrl just finishes the activity without opening anything.
        if(activity.callbackUrl != null && !activity.callbackUrl.isEmpty()){
            final Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(activity.callbackUrl));
            activity.startActivity(intent);
        }
        activity.finish();
    }

    @Override
    public void onError(AuthRequest request) {
        // Same dialog and Ok behaviour as onRejected.
        final View rootView = activity.getWindow().getDecorView().getRootView();
        AccessCodeErrorDialog accessCodeErrorDialog = new AccessCodeErrorDialog(activity);
        DialogInterface.OnClickListener listener = (dialog, which) -> {
            rootView.setVisibility(View.VISIBLE);
            activity.finish();
        };
        accessCodeErrorDialog.setPositiveButton("Ok", listener);
        accessCodeErrorDialog.show();
    }

    @Override
    public void onDetails(AuthRequest request, String serviceName, String clientIp, String geoData, String browser,
                          String os, String hostName, String header, String text) {
        // Details for any request other than the activity's loginHelper are ignored.
        if (request == activity.loginHelper) {
            final ConnectResult result = new ConnectResult();
            result.serviceName = serviceName;
            result.ipAddress = clientIp;
            // The geoData argument is stored in the userName field.
            result.userName = geoData;
            result.browser = browser;
            result.os = os;
            result.deviceName = hostName;
            result.header = header;
            result.text = text;

            Intent intent = new Intent(activity, UISDKAccessCodeConfirmActivity.class);
            intent.putExtra("CONNECT-RESULT", result);
            // The activity receives the confirmation screen's result under request code 1.
            activity.startActivityForResult(intent, 1);
        }
    }
}
