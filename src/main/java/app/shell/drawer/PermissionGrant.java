package app.shell.drawer;

import android.app.Activity;

/**
 * The activity on whose behalf the device registry checks and requests its permission; the
 * request result comes back to that activity.
 */
public class PermissionGrant {
    private final Activity activity;

    /**
     * Both checks and requests use this activity, so it must outlive the pending request.
     */
    public PermissionGrant(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }
}
