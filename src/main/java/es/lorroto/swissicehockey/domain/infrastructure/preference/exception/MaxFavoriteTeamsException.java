/*
 * Unchecked exception with no fields or message of its own.
 */
package es.lorroto.swissicehockey.domain.infrastructure.preference.exception;

public class MaxFavoriteTeamsException extends RuntimeException {
}
