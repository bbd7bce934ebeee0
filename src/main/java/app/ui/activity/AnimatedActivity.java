package app.ui.activity;

import android.app.Activity;
import android.content.Intent;

import app.res.AnimRes;
import androidx.appcompat.app.AppCompatActivity;

public class AnimatedActivity extends AppCompatActivity {

    // -- Helpers

    /** Applies pop-in animation to Activity */
    public void enterAnimation() {
        // Call this right after startActivity or finish. The new screen slides in from the right
        // and the old one stays still.
        overridePendingTransition(AnimRes.slide_in_right, AnimRes.null_anim);
    }

    /** Applies pop-out animation to Activity */
    public void exitAnimation() {
        // Same timing rule as enterAnimation. The closing screen slides out to the right.
        overridePendingTransition(AnimRes.null_anim, AnimRes.slide_out_right);
    }

    /**
     * Creates and returns the specified {@link Activity} intent with the intent flags required to start Activity without history.
     * The intent flags to create this Intent are <code>FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_CLEAR_TASK</code>.
     *
     * If this behavior is not desired you should set your own flags or just use a typical {@link Activity} Intent.
     *
     * @param activity The source activity
     * @param targetActivityClass The activity that must be initiated
     * @return Intent of the specified activity
     */
    public static Intent newIntentWithoutHistory(Activity activity, Class<?> targetActivityClass) {
        final Intent startActivityIntent = new Intent(activity, targetActivityClass);
        // setFlags replaces any existing flags. CLEAR_TASK only takes effect together with
        // NEW_TASK.
        startActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return startActivityIntent;
    }
}
