/*
 * Home page that MaHTTPD.startServer installs, reading default.html from the classpath next to the
 * MaHTTPD class on every request.
 */
package me.selvatia.mahttpd.servitors;

import java.io.InputStream;

import me.selvatia.mahttpd.MaHTTPD;
import me.selvatia.mahttpd.util.FileUtils;

public class Servitor_default extends HTMLServitor {
    public Servitor_default(MaHTTPD maHTTPD) {
        super(maHTTPD);
    }

    @Override
    public String getDocumentRaw() {
        try {
            InputStream stream = MaHTTPD.class.getResourceAsStream("default.html");
            return FileUtils.readStream(stream);
        } catch (Exception e) {
            e.printStackTrace();
            return "<html><body><h1>There is no default page</h1><p>You should probably fix that.</p></body></html>";
        }
    }
}
