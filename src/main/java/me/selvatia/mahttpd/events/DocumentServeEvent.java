/*
 * Carries one request to a servitor's serve hook: the document text read so far, plus the request
 * URI, query parameters and cookies taken from the session when the event is built. The servitor
 * returns a document, possibly changed, whose placeholders are expanded afterwards.
 */
package me.selvatia.mahttpd.events;

import fi.iki.elonen.NanoHTTPD;

import java.util.List;
import java.util.Map;

public class DocumentServeEvent {
    private NanoHTTPD.IHTTPSession session;
    private String document;

    private String url;
    private Map<String, String> simpleParameters;
    private Map<String, List<String>> parameters;
    private NanoHTTPD.CookieHandler cookies;


    public DocumentServeEvent(NanoHTTPD.IHTTPSession session, String document) {
        this.session = session;
        this.document = document;

        this.url = session.getUri();
        // getParms keeps one value per name, while getParameters keeps every value.
        this.simpleParameters = session.getParms();
        this.parameters = session.getParameters();
        this.cookies = session.getCookies();


    }

    public NanoHTTPD.IHTTPSession getSession() {
        return session;
    }

    public String getUrl() {
        return url;
    }

    public Map<String, String> getSimpleParameters() {
        return simpleParameters;
    }

    public Map<String, List<String>> getParameters() {
        return parameters;
    }

    public NanoHTTPD.CookieHandler getCookies() {
        return cookies;
    }

    public String getDocument() {
        return document;
    }
}
