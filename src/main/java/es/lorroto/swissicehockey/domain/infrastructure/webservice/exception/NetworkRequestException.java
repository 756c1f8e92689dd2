/*
 * Unchecked exception carrying no message or data; callers distinguish it by type.
 */
package es.lorroto.swissicehockey.domain.infrastructure.webservice.exception;

public class NetworkRequestException extends RuntimeException {
}
