package app.connect.preferences;

import androidx.preference.ListPreference;
import androidx.preference.Preference;

import com.prilarix.android3.R;

import e.b.a.b.d.n.q;

import java.util.Map;

public class PictureSizePreferenceFragment extends d.t.g_2 {

    /**
     * Handles a change to the preference. newValue is the chosen display name, and sizeMap maps it
     * to the size string. A name missing from the map gives a null size string. Returning true
     * keeps the change.
     */
    public boolean onPictureSizeChanged(ListPreference preference,
                                        Map<String, String> sizeMap,
                                        Preference preferenceParam,
                                        Object newValue) {
        String displayName = (String) newValue;
        preference.b0(displayName);
        String sizeString = sizeMap.get(displayName);

        q.z0(getActivity(), R.string
                .pref_key_rear_camera_picture_size, sizeString);

        return true;
    }
}
