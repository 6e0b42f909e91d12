package unnamed;

/**
 * Run by PermissionRequest once every requested permission is granted.
 */
public interface ActionCallback {

    void onGranted();
}
