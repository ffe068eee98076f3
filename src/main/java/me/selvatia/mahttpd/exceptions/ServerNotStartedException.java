package me.selvatia.mahttpd.exceptions;

/**
 * Exception thrown when the server needed for the operation
 * has not been started.
 */
public class ServerNotStartedException extends Exception {
}
