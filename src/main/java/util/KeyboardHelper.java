/*
 * Hides the soft keyboard from the activity's currently focused view.
 */
package util;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;

public class KeyboardHelper {

    public Activity activity;

    public KeyboardHelper(Activity activity) {
        this.activity = activity;
    }

    public void hideKeyboard() {

        InputMethodManager inputMethodManager = (InputMethodManager) this.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Without a focused view there is no window token to pass, so the call is skipped; the
        // same happens if the input service is unavailable.
        if (this.activity.getCurrentFocus() == null || inputMethodManager == null) {
            return;
        }
        inputMethodManager.hideSoftInputFromWindow(this.activity.getCurrentFocus().getWindowToken(), 0);
    }
}
