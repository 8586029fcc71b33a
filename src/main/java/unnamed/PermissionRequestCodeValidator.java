/*
 * Implementers receive the request code before the permission request is made.
 */
package unnamed;

/** An activity that checks a permission request code before the request is made. */
public interface PermissionRequestCodeValidator {
    void validateRequestPermissionsRequestCode(int requestCode);
}
