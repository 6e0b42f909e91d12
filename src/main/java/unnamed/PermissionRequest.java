/*
 * Collects a context, a callback and a permission list through Builder, then checks, asks and
 * re-checks them in request(). The only state is what the Builder handed over, and the lifecycle
 * listener lives only until the activity's next resume or its destruction. Callers set the
 * Builder's callback and permissions before building and calling request().
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;

/**
 * Runs an action that needs runtime permissions. request() runs the callback at once when every
 * permission is granted; otherwise it asks for them on the calling activity and runs the callback
 * when that activity comes back (the system's permission dialog pauses it) with all of them
 * granted. The activity's own onRequestPermissionsResult is left to the activity.
 */
public class PermissionRequest {

    /**
     * Fixed code passed to requestPermissions; nothing here reads it back, so it matters only to
     * the activity's own result handler.
     */
    private static final int REQUEST_CODE = 201;

    private final Context context;
    private final ActionCallback callback;
    private final ArrayList<String> permissions;

    public static class Builder {
        final Context context;
        public ActionCallback callback;
        public ArrayList<String> permissions = new ArrayList<>();

        public Builder(Context context) {
            this.context = context;
        }
    }

    public PermissionRequest(Builder builder) {
        context = builder.context;
        callback = builder.callback;
        // The Builder's list is kept by reference, so permissions added to it after construction
        // are still checked.
        permissions = builder.permissions;
    }

    public void request() {
        // An empty permission list counts as all granted, so the callback runs at once with no
        // dialog.
        if (allGranted()) {
            callback.onGranted();
            return;
        }
        // With a plain, non-activity context and a missing permission, nothing is asked and the
        // callback never runs.
        if (!(context instanceof Activity)) {
            return;
        }
        final Activity activity = (Activity) context;
        final Application application = activity.getApplication();
        // Registered before asking, so the resume that follows the dialog is caught.
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity resumed) {
                if (resumed != activity) {
                    return;
                }
                // Unregistering first makes this one-shot; if anything was denied the callback
                // simply never runs.
                application.unregisterActivityLifecycleCallbacks(this);
                if (allGranted()) {
                    callback.onGranted();
                }
            }

            @Override
            public void onActivityDestroyed(Activity destroyed) {
                if (destroyed == activity) {
                    // Drops the listener when the activity is destroyed before it resumes.
                    application.unregisterActivityLifecycleCallbacks(this);
                }
            }

            @Override
            public void onActivityCreated(Activity a, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity a) {
            }

            @Override
            public void onActivityPaused(Activity a) {
            }

            @Override
            public void onActivityStopped(Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle outState) {
            }
        });
        ActivityCompat.requestPermissions(activity, permissions.toArray(new String[0]), REQUEST_CODE);
    }

    /**
     * Returns false at the first permission not granted.
     */
    private boolean allGranted() {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
