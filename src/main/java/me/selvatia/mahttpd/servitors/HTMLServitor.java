/*
 * Base class for pages. serveDocument reads a document file or raw text and passes it through the
 * overridable serve hook. It maps thrown exceptions to 403, 404 or 500 pages, then expands
 * placeholders with parseDocument. Expansion fills {document.header} and {document.footer} first.
 * Next come {template.*}, {document.script.*} and {document.style.*}, drawn from this servitor's
 * files merged with the server's global lists, and last {variable.*} from getVariables. Header,
 * footer, script and variable text is itself expanded recursively when its placeholder appears,
 * while template and stylesheet text goes in as-is.
 */
package me.selvatia.mahttpd.servitors;

import fi.iki.elonen.NanoHTTPD;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import me.selvatia.mahttpd.HTTPDServer;
import me.selvatia.mahttpd.MaHTTPD;
import me.selvatia.mahttpd.events.DocumentServeEvent;
import me.selvatia.mahttpd.exceptions.HTTPForbiddenException;
import me.selvatia.mahttpd.exceptions.HTTPInternalErrorException;
import me.selvatia.mahttpd.exceptions.HTTPNotFoundException;
import me.selvatia.mahttpd.exceptions.ServerNotStartedException;
import me.selvatia.mahttpd.util.CollectionUtil;
import me.selvatia.mahttpd.util.FileUtils;
import me.selvatia.mahttpd.util.MimeType;
import me.selvatia.mahttpd.util.Responses;

import sun.reflect.generics.reflectiveObjects.NotImplementedException;

/**
 * The base servitor class used by MaHTTPD to serve HTML documents
 */
public abstract class HTMLServitor {
    /**
     * Used to reach the running server for the global file lists and to log errors thrown by
     * serve.
     */
    private MaHTTPD maHTTPD;
    private String url;

    /**
     * Public and mutable. The default getVariables returns it, so each entry added here fills a
     * {variable.key} placeholder.
     */
    public Map<String, String> VARIABLES = new HashMap<>();

    public HTMLServitor(MaHTTPD maHTTPD) {
        this.maHTTPD = maHTTPD;
    }

    /**
     * Counts nested parseDocument calls. A call above 1000 returns its input unparsed, which stops
     * self-referencing placeholders. Every completed call resets it to 0. It is shared by all
     * requests to this instance, so parseDocument is synchronized on the instance.
     */
    private int generations = 0;
    /**
     * Parses the documents to include headers and footers.
     * @return Parsed document
     * @throws IOException
     */
    public synchronized String parseDocument(String document) throws IOException, ServerNotStartedException {
        String out = document;
        generations++;
        if(generations > 1000) {
            return out;
        }

        File header = getHeader();
        File footer = getFooter();
        getVariables();
        if(header != null && header.exists()) {
            // The check only decides whether the header text is expanded before it is inserted, so
            // placeholders inside the header file get resolved too.
            if(out.contains("{document.header}")) {
                out = out.replace("{document.header}", parseDocument(FileUtils.readFile(header)));
            } else {
                out = out.replace("{document.header}", FileUtils.readFile(header));
            }
        }

        if(footer != null && footer.exists()) {
            if(out.contains("{document.footer}")) {
                out = out.replace("{document.footer}", parseDocument(FileUtils.readFile(footer)));
            } else {
                out = out.replace("{document.footer}", FileUtils.readFile(footer));
            }
        }

        // Variables run last, so {variable.*} inside inserted templates, scripts and stylesheets is
        // also replaced. Template and stylesheet text is not otherwise parsed.
        out = generateTemplates(out);
        out = generateScripts(out);
        out = generateStylesheets(out);
        out = generateVariables(out, getVariables());

        generations = 0;
        return out;
    }

    /**
     * Reads a provided document and returns it as a Response
     * @param session the HTTP session being served
     * @return the response for the session
     * @throws IOException
     */
    public NanoHTTPD.Response serveDocument(NanoHTTPD.IHTTPSession session) throws IOException, ServerNotStartedException {
        getHeader();
        getFooter();
        File document = getDocument();
        getVariables();

        String out = "";
        // A document file that exists takes priority. Otherwise the subclass's raw text is used,
        // which is empty by default.
        if(document != null && document.exists()) {
            out = FileUtils.readFile(document);
        } else {
            out = getDocumentRaw();
        }

        try {
            // Catch order matters: the specific exceptions must come before the final Exception
            // catch. That last catch also turns HTTPInternalErrorException and any runtime error
            // into a 500 page.
            out = serve(new DocumentServeEvent(session, out));
        } catch(NotImplementedException ex) {
            maHTTPD.getLogger().severe(ex.toString());
            return Responses.buildErrorResponse(NanoHTTPD.Response.Status.INTERNAL_ERROR, MimeType.HTML, "500 - Internal Server Error",
                    "The page you were trying to access did not return any data.", ex);
        } catch(HTTPForbiddenException ex) {
            maHTTPD.getLogger().severe(ex.toString());
            return Responses.response403(ex);
        } catch(HTTPNotFoundException ex) {
            maHTTPD.getLogger().severe(ex.toString());
            return Responses.response404(ex);
        } catch(Exception ex) {
            maHTTPD.getLogger().severe(ex.toString());
            return Responses.response500(ex);
        }

        // Placeholders are expanded after serve, so a serve override can insert placeholders and
        // have them resolved.
        out = parseDocument(out);

        return Responses.buildResponse(NanoHTTPD.Response.Status.OK, MimeType.HTML, out);
    }

    public String serve(DocumentServeEvent event) throws HTTPNotFoundException, HTTPInternalErrorException, HTTPForbiddenException {
        return event.getDocument();
    }

    /**
     * The placeholder name is the file name without its last extension. main.min.css splits into
     * main, min and css and gives {document.style.main.min}, while a name with no dot gives
     * {document.style.}. When two files map to the same name, only the first one iterated fills
     * the placeholder, because replace consumes every occurrence.
     */
    private String generateStylesheets(String in) throws ServerNotStartedException {
        String out = in;
        Collection<File> styles = CollectionUtil.mergeCollections(Arrays.asList(this.getStylesheets()), maHTTPD.getServer().getGlobalStylesheets());
        for(File style : styles) {
            String[] splitName = style.getName().split("\\.");
            String name = String.join(".", Arrays.copyOfRange(splitName, 0, splitName.length - 1));

            out = out.replace("{document.style." + name + "}", FileUtils.readFileSupressed(style));
        }
        return out;
    }
    /**
     * Uses the same naming rule as generateStylesheets with the {template.name} form; footer.html
     * fills {template.footer}.
     */
    private String generateTemplates(String in) throws ServerNotStartedException {
        String out = in;
        Collection<File> templates = CollectionUtil.mergeCollections(Arrays.asList(this.getTemplates()), maHTTPD.getServer().getGlobalTemplates());
        for(File template : templates) {
            String[] splitName = template.getName().split("\\.");
            String name = String.join(".", Arrays.copyOfRange(splitName, 0, splitName.length - 1));

            out = out.replace("{template." + name + "}", FileUtils.readFileSupressed(template));
        }
        return out;
    }
    public String generateScripts(String in) throws IOException, ServerNotStartedException {
        String out = in;
        Collection<File> scripts = CollectionUtil.mergeCollections(Arrays.asList(this.getScripts()), maHTTPD.getServer().getGlobalScripts());
        for(File script : scripts) {
            String[] splitName = script.getName().split("\\.");
            String name = String.join(".", Arrays.copyOfRange(splitName, 0, splitName.length - 1));

            // Unlike template and stylesheet text, script text goes through parseDocument before
            // insertion when its placeholder is present.
            if(out.contains("{document.script." + name + "}")) {
                out = out.replace("{document.script." + name + "}", parseDocument(FileUtils.readFileSupressed(script)));
            } else {
                out = out.replace("{document.script." + name + "}", FileUtils.readFileSupressed(script));
            }
        }
        return out;
    }

    public String generateVariables(String in, Map<String, String> variables) throws IOException, ServerNotStartedException {
        String out = in;
        // HashMap iteration order is not fixed, but a value containing another {variable.*}
        // placeholder is still resolved by the nested parseDocument call.
        for(String key : variables.keySet()) {
            String value = variables.get(key);

            // An empty key is skipped, so the bare text {variable.} is never replaced.
            if("".equals(key)) {
                continue;
            }

            if(out.contains("{variable." + key + "}")) {
                out = out.replace("{variable." + key + "}", parseDocument(value));
            } else {
                out = out.replace("{variable." + key + "}", value);
            }
        }
        return out;
    }

    /**
     * These defaults make each part optional. A null header or footer skips that step, a null
     * document falls back to getDocumentRaw, and empty arrays leave only the global files.
     */
    public File getHeader() {
        return null;
    }
    public File[] getStylesheets() {
        return new File[0];
    }
    public File[] getScripts() {
        return new File[0];
    }
    public File getFooter() {
        return null;
    }
    public File getDocument() {
        return null;
    }
    public String getDocumentRaw() {
        return "";
    }
    public Map<String, String> getVariables() {
        return VARIABLES;
    }

    /**
     * HTTPDServer.serve compares this, with a leading slash added and case ignored, against the
     * request path.
     */
    public String getURL() {
        return null;
    }

    public File[] getTemplates() {
        return new File[0];
    }

    /**
     * Throws ServerNotStartedException before MaHTTPD.startServer has run.
     */
    public HTTPDServer getServer() throws ServerNotStartedException {
        return maHTTPD.getServer();
    }
}
