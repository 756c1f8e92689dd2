/*
 * Unchecked exception that carries only a message, so callers need not declare it.
 */
package es.lorroto.swissicehockey.domain.actions.settings;

public class NewsLanguageNotAvailableException extends RuntimeException {

    public NewsLanguageNotAvailableException(String message) {
        super(message);
    }
}
