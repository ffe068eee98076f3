/*
 * Test servitor at /error that turns the error query parameter into the matching error page
 * through serveDocument's exception handling.
 */
package me.selvatia.mahttpd.servitors;

import java.util.Map;

import me.selvatia.mahttpd.MaHTTPD;
import me.selvatia.mahttpd.events.DocumentServeEvent;
import me.selvatia.mahttpd.exceptions.HTTPForbiddenException;
import me.selvatia.mahttpd.exceptions.HTTPInternalErrorException;
import me.selvatia.mahttpd.exceptions.HTTPNotFoundException;

public class Servitor_errorTest extends HTMLServitor {
    public Servitor_errorTest(MaHTTPD maHTTPD) {
        super(maHTTPD);
    }

    @Override
    public String serve(DocumentServeEvent event) throws HTTPNotFoundException, HTTPInternalErrorException, HTTPForbiddenException {
        Map<String, String> params = event.getSimpleParameters();
        // With no error parameter, the page itself answers 404.
        if(!params.containsKey("error")) {
            throw new HTTPNotFoundException();
        }

        // Normalizes the value: Not_Found and NOT%20FOUND both become notfound.
        String error = params.get("error").toLowerCase().replace("%20", "").replace("_", "");
        switch(error) {
            case "forbidden":
            case "403":
                throw new HTTPForbiddenException();
            case "notfound":
            case "404":
                throw new HTTPNotFoundException();
            case "internalerror":
            case "500":
                // serveDocument has no specific catch for this exception, so its generic handler
                // turns it into a 500.
                throw new HTTPInternalErrorException();
        }
        // Unrecognized values return the document unchanged, which here is the empty raw text.
        return event.getDocument();
    }

    @Override
    public String getURL() {
        return "error";
    }
}
