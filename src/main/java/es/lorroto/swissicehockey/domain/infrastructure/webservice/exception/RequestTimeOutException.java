/*
 * Unchecked exception that adds no fields or methods of its own.
 */
package es.lorroto.swissicehockey.domain.infrastructure.webservice.exception;

public class RequestTimeOutException extends RuntimeException {
}
