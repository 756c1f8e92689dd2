/*
 * Plain unchecked exception; it holds no message, cause or extra fields.
 */
package es.lorroto.swissicehockey.domain.infrastructure.webservice.exception;

public class NoInternetConnectionException extends RuntimeException {
}
