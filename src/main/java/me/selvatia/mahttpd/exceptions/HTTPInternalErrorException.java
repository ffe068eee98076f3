package me.selvatia.mahttpd.exceptions;

/**
 * Exception that represents an Internal Error HTTP status
 */
public class HTTPInternalErrorException extends Exception {
}
