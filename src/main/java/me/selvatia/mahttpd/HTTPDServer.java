/*
 * Runs the embedded NanoHTTPD web server and sends each request to an HTMLServitor. serve answers
 * the exact URI "/../" with 403 and sends "/" to the home-page servitor. Other paths go to the
 * registered servitors in order, matched by case-insensitive URL, and anything unmatched gets 404.
 * The global stylesheet, script and template lists are kept here so that each servitor's
 * placeholder expansion can merge them with its own files. All lists are copy-on-write, so they
 * can change while requests are being served.
 */
package me.selvatia.mahttpd;

import fi.iki.elonen.NanoHTTPD;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import me.selvatia.mahttpd.exceptions.ServerNotStartedException;
import me.selvatia.mahttpd.servitors.HTMLServitor;
import me.selvatia.mahttpd.util.MimeType;
import me.selvatia.mahttpd.util.Responses;

public class HTTPDServer extends NanoHTTPD {
    private List<HTMLServitor> servitors = new CopyOnWriteArrayList<>();
    private List<File> globalStylesheets = new CopyOnWriteArrayList<>();
    private List<File> globalScripts = new CopyOnWriteArrayList<>();
    private List<File> globalTemplates = new CopyOnWriteArrayList<>();
    private HTMLServitor homePage;

    /**
     * Listening begins inside the constructor, so the server answers requests before any servitor
     * or home page is set. Passing false as the daemon flag keeps the JVM alive after main
     * returns.
     */
    public HTTPDServer(int port) throws IOException {
        super(port);
        start(NanoHTTPD.SOCKET_READ_TIMEOUT, false);
    }

    @Override
    public Response serve(IHTTPSession session) {
        if ("/../".equals(session.getUri())) {
            return Responses.buildErrorResponse(Response.Status.FORBIDDEN, MimeType.HTML,
                    "403 - Forbidden", "You are not allowed to access this page.",
                    null);
        } else {
            if (session.getUri().equals("/")) {
                try {
                    // An IOException becomes a 500 page. A ServerNotStartedException is only
                    // printed, and matching then goes on to the registered servitors.
                    return homePage.serveDocument(session);
                } catch (IOException ex) {
                    return Responses.buildErrorResponse(Response.Status.INTERNAL_ERROR, MimeType.HTML, "500 - Internal Server Error",
                            "An error occurred when reading the page document.", ex);
                } catch (ServerNotStartedException e) {
                    e.printStackTrace();
                }
            }
            // The first registered servitor whose URL matches wins, and the loop walks a snapshot
            // of the list taken when it starts.
            for (HTMLServitor servitor : servitors) {
                if (session.getUri().equalsIgnoreCase("/" + servitor.getURL())) {
                    try {
                        return servitor.serveDocument(session);
                    } catch (IOException ex) {
                        return Responses.buildErrorResponse(Response.Status.INTERNAL_ERROR, MimeType.HTML, "500 - Internal Server Error",
                                "An error occurred when reading the page document.", ex);
                    } catch (ServerNotStartedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return Responses.response404(null);
    }

    public void registerServitor(HTMLServitor servitor) {
        servitors.add(servitor);
    }

    public void clearServitors() {
        servitors.clear();
    }

    public void setHomePage(HTMLServitor homePage) {
        this.homePage = homePage;
    }

    public void addGlobalStylesheet(File stylesheet) {
        globalStylesheets.add(stylesheet);
    }

    public void clearGlobalStylesheets() {
        globalStylesheets.clear();
    }

    public void addGlobalScript(File script) {
        globalScripts.add(script);
    }

    public void clearGlobalScripts() {
        globalScripts.clear();
    }

    public void addGlobalTemplate(File template) {
        globalTemplates.add(template);
    }

    public void clearGlobalTemplates() {
        globalTemplates.clear();
    }

    /**
     * Returns the live list, so callers can change registrations through it.
     */
    public List<HTMLServitor> getServitors() {
        return this.servitors;
    }

    public List<File> getGlobalStylesheets() {
        return this.globalStylesheets;
    }

    public List<File> getGlobalTemplates() {
        return this.globalTemplates;
    }

    public List<File> getGlobalScripts() {
        return this.globalScripts;
    }

    public HTMLServitor getHomePage() {
        return homePage;
    }
}
