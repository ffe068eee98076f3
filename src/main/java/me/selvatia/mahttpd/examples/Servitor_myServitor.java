/*
 * Example servitor that serves documents/myDocument.html, resolved against the working directory,
 * at /mypage.
 */
package me.selvatia.mahttpd.examples;

import java.io.File;
import java.io.IOException;

import me.selvatia.mahttpd.MaHTTPD;
import me.selvatia.mahttpd.servitors.HTMLServitor;
import me.selvatia.mahttpd.util.FileUtils;

public class Servitor_myServitor extends HTMLServitor {
    public Servitor_myServitor(MaHTTPD maHTTPD) {
        super(maHTTPD);
    }

    @Override
    public File getDocument() {
        File file = new File("documents/myDocument.html");
        // Called on every request. If the call fails, the error is printed and the File is still
        // returned. serveDocument then falls back to the empty raw document when the file doesn't
        // exist.
        try {
            FileUtils.initializeFile(file, "<html><body><h1>I made a servitor.</h1></body></html>", false);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    @Override
    public String getURL() {
        return "mypage";
    }
}
