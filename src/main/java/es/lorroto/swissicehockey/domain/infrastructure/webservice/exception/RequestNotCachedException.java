/*
 * Empty RuntimeException subclass, so throwing it needs no throws declaration.
 */
package es.lorroto.swissicehockey.domain.infrastructure.webservice.exception;

public class RequestNotCachedException extends RuntimeException {
}
