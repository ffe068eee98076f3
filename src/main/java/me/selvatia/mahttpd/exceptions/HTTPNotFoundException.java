package me.selvatia.mahttpd.exceptions;

/**
 * Exception that represents a Not Found HTTP status
 */
public class HTTPNotFoundException extends Exception {
}
