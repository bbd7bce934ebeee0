/*
 * Fragment that gets the shared ConnectivityHelper on creation and, when asked, shows a themed
 * offline dialog only if the device is not connected.
 */
package app.ui.fragment;

import android.os.Bundle;
import android.view.ContextThemeWrapper;

import androidx.fragment.app.Fragment;

import app.theme.ThemeManager;
import app.dialog.OfflineDialog;
import util.ConnectivityHelper;

public class ConnectivityFragment extends Fragment {

    public ConnectivityHelper mConnectionDetector;

    // -- Methods

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getActivity() must be attached here; the helper receives the application context rather
        // than the activity.
        mConnectionDetector = ConnectivityHelper.getInstance(getActivity().getApplicationContext());
    }

    public void showNoInternetConnectionDialog() {
        // Requires onCreate to have run; every call made while offline shows a new dialog.
        if (!mConnectionDetector.isConnected()) {
            OfflineDialog offlineDialog = new OfflineDialog(new ContextThemeWrapper(getActivity(), ThemeManager.getInstance().getWhiteBackgroundTheme(getContext())));
            offlineDialog.show();
        }
    }
}
