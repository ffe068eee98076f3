/*
 * Builds NanoHTTPD responses whose whole body is one string, mainly small HTML error pages. Each
 * status helper fixes a status, heading and message and passes them to buildErrorResponse. That
 * method renders the page with generateErrorData and hands it to buildResponse for a fixed-length
 * response. When an exception is given, its escaped stack trace is added below a horizontal rule;
 * with null, the page holds only the heading and message.
 */
package me.selvatia.mahttpd.util;

import fi.iki.elonen.NanoHTTPD;

public class Responses {

    public static NanoHTTPD.Response response403(Exception exception) {
        return buildErrorResponse(NanoHTTPD.Response.Status.FORBIDDEN,
                MimeType.HTML,
                "403 - Forbidden",
                "You are not allowed to view this page.",
                exception);
    }

    public static NanoHTTPD.Response response404(Exception exception) {
        return buildErrorResponse(NanoHTTPD.Response.Status.NOT_FOUND,
                MimeType.HTML,
                "404 - Not Found",
                "The page you were looking for could not be found.",
                exception);
    }

    public static NanoHTTPD.Response response500(Exception exception) {
        return buildErrorResponse(NanoHTTPD.Response.Status.INTERNAL_ERROR,
                MimeType.HTML,
                "500 - Internal Server Error",
                "Something went wrong on our part, sorry about that.",
                exception);
    }

    /**
     * The mimeType sets only the content type. The body is always the HTML page from
     * generateErrorData.
     */
    public static NanoHTTPD.Response buildErrorResponse(NanoHTTPD.Response.IStatus status, MimeType mimeType, String header, String info, Exception exception) {
        return buildResponse(status, mimeType, generateErrorData(header, info, exception));
    }

    public static NanoHTTPD.Response buildResponse(NanoHTTPD.Response.IStatus status, MimeType mimeType, String document) {
        // The complete string is the body, so its length is known before sending and the response
        // carries a fixed length rather than being streamed.
        return NanoHTTPD.newFixedLengthResponse(status, mimeType.mimeType(), document);
    }

    /**
     * The header and info go into the page as given, without escaping, so any markup in them is
     * rendered by the browser; only exception text passes through escapeHtml.
     */
    private static String generateErrorData(String header, String info, Exception exception) {
        return "<html><body><h2>"+header+"</h2>"+
                "<p>"+info+"</p>"+
                (exception == null ? "" : "<hr><p style=\"font-family: 'Courier New', Courier, monospace; background: #eee; float: left; padding: 5px;\">" + makeStackTrace(exception) + "</p>")+
                "</body></html>";
    }

    private static String makeStackTrace(Throwable throwable) {
        StringBuilder builder = new StringBuilder();
        // The first line is the throwable's toString, its class name and message, and the extra
        // break leaves a blank line before the frames. An IOException with message x and one frame
        // gives java.io.IOException: x<br><br>at A.f(A.java:1).
        builder.append(escapeHtml(throwable.toString())+"<br>");

        // Only this throwable's own frames are listed; causes and suppressed exceptions are not
        // walked.
        for (StackTraceElement element : throwable.getStackTrace()) {
            builder.append("<br>at "+escapeHtml(element.toString()));
        }

        return builder.toString();

    }

    // Exception messages may carry request data, so they must not be rendered as markup
    private static String escapeHtml(String text) {
        // & must be replaced first. Otherwise the entities made by later replacements would be
        // escaped again, so "<" would become "&amp;lt;".
        return text.replace("&", "&amp;")
                .replace("<", "&lt;")
                .replace(">", "&gt;")
                .replace("\"", "&quot;")
                .replace("'", "&#39;");
    }

}
