/*
 * Unchecked exception without state; catching code can tell it only by type.
 */
package es.lorroto.swissicehockey.domain.infrastructure.webservice.exception;

public class ParseResponseException extends RuntimeException {
}
