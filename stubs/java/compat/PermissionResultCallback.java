package compat;

/**
 * Stand-in for the support library's OnRequestPermissionsResultCallback: an activity that takes
 * permission results before Android 6.
 */
public interface PermissionResultCallback {
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
