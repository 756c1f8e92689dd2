/*
 * Thrown when a permission needs user interaction; it carries the permission name, which is also
 * appended to the message.
 */
package es.lorroto.swissicehockey.domain.infrastructure.exception;

public class PermissionRationalShouldBeShownException extends PermissionException {

    private final String permission;

    public PermissionRationalShouldBeShownException(String permission) {
        super("Permission needs user interaction " + permission);
        this.permission = permission;
    }

    public String getPermission() {
        return permission;
    }
}
