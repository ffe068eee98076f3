package me.selvatia.mahttpd.exceptions;

/**
 * Exception that represents a Forbidden HTTP status
 */
public class HTTPForbiddenException extends Exception {
}
