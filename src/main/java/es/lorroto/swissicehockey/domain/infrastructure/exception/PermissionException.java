/*
 * Unchecked base for permission failures; subclasses supply the message text.
 */
package es.lorroto.swissicehockey.domain.infrastructure.exception;

public abstract class PermissionException extends RuntimeException {

    public PermissionException(String detailMessage) {
        super(detailMessage);
    }
}
