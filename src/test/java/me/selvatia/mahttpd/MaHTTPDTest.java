/*
 * Exercises the server end to end over real HTTP. Before each test a fresh MaHTTPD is started with
 * port 0, and it is stopped after the test. Requests go to the loopback address through get, or
 * through a raw socket where the path must arrive exactly as typed. Most tests register anonymous
 * HTMLServitor subclasses that override the document, URL or serve method, then check the status,
 * headers and body. Files the servitors read are made under a per-test temporary folder by write,
 * except documents/myDocument.html, which lives in the working directory.
 */
package me.selvatia.mahttpd;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import me.selvatia.mahttpd.events.DocumentServeEvent;
import me.selvatia.mahttpd.examples.Servitor_myServitor;
import me.selvatia.mahttpd.exceptions.ServerNotStartedException;
import me.selvatia.mahttpd.servitors.HTMLServitor;
import me.selvatia.mahttpd.servitors.Servitor_errorTest;

/**
 * Starts the real server on a free loopback port and asks it for pages over HTTP.
 */
class MaHTTPDTest {
    /**
     * Replaced for every test by start, so no server or registered servitor carries over between
     * tests.
     */
    private MaHTTPD maHTTPD;
    private HTTPDServer server;

    /**
     * JUnit makes a new empty folder for each test and deletes it afterwards.
     */
    @TempDir
    Path dir;

    @BeforeEach
    void start() throws IOException {
        maHTTPD = new MaHTTPD();
        // Port 0 is requested, so callers must ask getListeningPort for the port actually bound
        // rather than assume one.
        server = maHTTPD.startServer(0);
    }

    @AfterEach
    void stop() {
        server.stop();
    }

    /**
     * Headers come as alternating name and value strings, for example "Cookie", "session=abc".
     */
    private HttpResponse<String> get(String path, String... headers) throws Exception {
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + server.getListeningPort() + path));
        // HttpRequest.Builder.headers rejects an empty array, so it is only called when headers
        // were given.
        if (headers.length > 0) {
            request.headers(headers);
        }
        return HttpClient.newHttpClient().send(request.build(), HttpResponse.BodyHandlers.ofString());
    }

    /**
     * Creates parent folders first, so nested names such as "global/site.min.css" work, and
     * returns the written file.
     */
    private File write(String name, String text) throws IOException {
        Path file = dir.resolve(name);
        Files.createDirectories(file.getParent());
        return Files.writeString(file, text).toFile();
    }

    @Test
    void homePageServesDefaultHtml() throws Exception {
        HttpResponse<String> response = get("/");
        assertEquals(200, response.statusCode());
        assertEquals("text/html", response.headers().firstValue("Content-Type").orElse(""));
        assertTrue(response.body().contains("<h1>MaHTTPD</h1>"), response.body());
    }

    @Test
    void registeredServitorAnswersItsUrlIgnoringCase() throws Exception {
        File document = new File("documents/myDocument.html");
        // Removes any earlier copy so the assertion below proves that registering the servitor
        // wrote the file.
        document.delete();
        server.registerServitor(new Servitor_myServitor(maHTTPD));

        assertEquals("<html><body><h1>I made a servitor.</h1></body></html>", get("/mypage").body());
        assertTrue(document.exists());
        // The file is not written again, so a user's edits are served.
        Files.writeString(document.toPath(), "edited");
        HttpResponse<String> response = get("/MyPage");
        assertEquals(200, response.statusCode());
        assertEquals("edited", response.body());
    }

    @Test
    void unknownPathsAreRefusedAndUnreadableDocumentsFail() throws Exception {
        assertEquals(404, get("/nope").statusCode());

        // The request line is written by hand so the "/../" path reaches the server unchanged.
        try (Socket socket = new Socket("127.0.0.1", server.getListeningPort())) {
            OutputStream out = socket.getOutputStream();
            out.write("GET /../ HTTP/1.1\r\nHost: localhost\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            out.flush();
            InputStream in = socket.getInputStream();
            // Reads until the server closes the connection, which the Connection: close header
            // asks for.
            String reply = new String(in.readAllBytes(), StandardCharsets.US_ASCII);
            assertTrue(reply.startsWith("HTTP/1.1 403"), reply);
        }

        // The document is a folder, so reading it fails, and the server is expected to answer 500
        // with its error text.
        server.registerServitor(new HTMLServitor(maHTTPD) {
            @Override
            public File getDocument() {
                return dir.toFile();
            }

            @Override
            public String getURL() {
                return "folder";
            }
        });
        HttpResponse<String> response = get("/folder");
        assertEquals(500, response.statusCode());
        assertTrue(response.body().contains("An error occurred when reading the page document."), response.body());
    }

    @Test
    void parseDocumentFillsEveryPlaceholder() throws Exception {
        File header = write("header.html", "<h1>{variable.title}</h1>");
        File footer = write("footer.html", "<footer>end</footer>");
        File script = write("main.js", "var t='{variable.title}';");
        File style = write("site.min.css", "own");
        File template = write("card.html", "<div>card {variable.title}</div>");
        server.addGlobalStylesheet(write("global/site.min.css", "global"));
        server.addGlobalTemplate(write("global/shared.html", "<p>shared</p>"));

        // Placeholders are resolved by file name without its last extension: site.min.css is
        // reached as document.style.site.min, main.js as document.script.main, and card.html as
        // template.card. Variables also inside included files, such as the header, are filled.
        HTMLServitor servitor = new HTMLServitor(maHTTPD) {
            @Override
            public String getDocumentRaw() {
                return "{document.header}|{template.card}|{template.shared}|<script>{document.script.main}</script>"
                        + "|<style>{document.style.site.min}</style>|{variable.loop}|{document.footer}";
            }

            @Override
            public File getHeader() {
                return header;
            }

            @Override
            public File getFooter() {
                return footer;
            }

            @Override
            public File[] getScripts() {
                return new File[]{script};
            }

            @Override
            public File[] getStylesheets() {
                return new File[]{style};
            }

            @Override
            public File[] getTemplates() {
                return new File[]{template};
            }

            @Override
            public String getURL() {
                return "page";
            }
        };
        servitor.VARIABLES.put("title", "Hi");
        servitor.VARIABLES.put("loop", "{variable.loop}");
        server.registerServitor(servitor);

        // The servitor's own stylesheet wins over the global one of the same name, and the
        // self-referencing variable is left as it is.
        assertEquals("<h1>Hi</h1>|<div>card Hi</div>|<p>shared</p>|<script>var t='Hi';</script>"
                + "|<style>own</style>|{variable.loop}|<footer>end</footer>", get("/page").body());
    }

    @Test
    void errorPageAnswersTheChosenStatus() throws Exception {
        server.registerServitor(new Servitor_errorTest(maHTTPD));
        // Map.of iterates in no fixed order, so each assertion names its query. An absent error
        // parameter gives 404, and an unrecognised value gives 200.
        Map<String, Integer> expected = Map.of("?error=403", 403, "?error=Not_Found", 404,
                "?error=500", 500, "", 404, "?error=other", 200);
        for (Map.Entry<String, Integer> entry : expected.entrySet()) {
            assertEquals(entry.getValue(), get("/error" + entry.getKey()).statusCode(), entry.getKey());
        }
        assertTrue(get("/error?error=403").body().contains("HTTPForbiddenException"));
    }

    @Test
    void serveSeesTheRequestData() throws Exception {
        server.registerServitor(new HTMLServitor(maHTTPD) {
            @Override
            public String serve(DocumentServeEvent event) {
                // Joins the path, one query parameter and one cookie with spaces, so a single body
                // string checks all three.
                return event.getUrl() + " " + event.getSimpleParameters().get("name") + " " + event.getCookies().read("session");
            }

            @Override
            public String getURL() {
                return "data";
            }
        });
        assertEquals("/data Ann abc", get("/data?name=Ann", "Cookie", "session=abc").body());
    }

    @Test
    void serverIsNotRunningBeforeStart() throws Exception {
        MaHTTPD notStarted = new MaHTTPD();
        // getServer throws before startServer has run, and checkServerRunning reports false
        // instead of throwing.
        assertThrows(ServerNotStartedException.class, notStarted::getServer);
        assertFalse(notStarted.checkServerRunning(true));
    }
}
