/*
 * Fills the rear camera picture size preference from the camera's preview sizes. Each preview size
 * is shown and stored under its own name. A map built alongside links each name to the widest
 * picture size with the same aspect ratio. On change, the mapped picture size is saved through
 * SdkHelpers.putPreference.
 */
package app.connect.preferences;

import android.hardware.Camera;
import android.os.Bundle;

import androidx.preference.ListPreference;
import androidx.preference.Preference;

import com.prilarix.android3.R;

import util.SdkHelpers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PictureSizePreferenceFragment extends androidx.preference.PreferenceFragmentCompat {

    /**
     * Lists the rear camera's preview sizes. Each maps to the largest picture size of the same
     * aspect ratio (CameraSource reads it back). Without a camera the list is removed.
     */
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.scan_preferences, rootKey);
        final ListPreference listPreference = findPreference(getString(R.string.pref_key_rear_camera_picture_size));
        Camera camera = null;
        try {
            // Camera.open returns null when there is no back camera; the resulting
            // NullPointerException, like any camera error, is caught below and removes the
            // preference.
            camera = Camera.open();
            Camera.Parameters parameters = camera.getParameters();
            List<Camera.Size> previewSizes = parameters.getSupportedPreviewSizes();
            List<Camera.Size> pictureSizes = parameters.getSupportedPictureSizes();
            final Map<String, String> sizeMap = new HashMap<>();
            String[] names = new String[previewSizes.size()];
            for (int i = 0; i < names.length; i++) {
                Camera.Size preview = previewSizes.get(i);
                names[i] = preview.width + "x" + preview.height;
                Camera.Size match = null;
                for (Camera.Size picture : pictureSizes) {
                    // Ratios within 0.01 count as equal: a 1280x720 preview (1.778) matches
                    // 1920x1080 (1.778) but not 4000x3000 (1.333), and the widest match wins.
                    if (Math.abs((float) preview.width / preview.height - (float) picture.width / picture.height) <= 0.01f
                            && (match == null || picture.width > match.width)) {
                        match = picture;
                    }
                }
                // A preview size with no matching ratio is still listed but has no map entry.
                if (match != null) {
                    sizeMap.put(names[i], match.width + "x" + match.height);
                }
            }
            listPreference.setEntries(names);
            listPreference.setEntryValues(names);
            listPreference.setOnPreferenceChangeListener((p, newValue) -> onPictureSizeChanged(listPreference, sizeMap, p, newValue));
        } catch (RuntimeException e) {
            listPreference.getParent().removePreference(listPreference);
        } finally {
            // The camera is released whether or not setup succeeded, so it is not left held open.
            if (camera != null) {
                camera.release();
            }
        }
    }

    public boolean onPictureSizeChanged(ListPreference preference,
                                        Map<String, String> sizeMap,
                                        Preference preferenceParam,
                                        Object newValue) {
        String displayName = (String) newValue;
        preference.setSummary(displayName);
        // For a size without a map entry this is null, and that null is passed to putPreference.
        String sizeString = sizeMap.get(displayName);

        SdkHelpers.putPreference(getActivity(), R.string
                .pref_key_rear_camera_picture_size, sizeString);

        // Returning true lets the preference also save the chosen display name.
        return true;
    }
}
