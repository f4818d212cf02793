package ibox.animal.photo.frame.activity;

import android.app.Activity;

/**
 * Holds the screen it helps; EditActivity makes one when it starts.
 */
public class ActivityHelper {
    /**
     * The activity passed in at construction; the helper keeps no other state.
     */
    final Activity activity;

    public ActivityHelper(Activity activity) {
        this.activity = activity;
    }
}
