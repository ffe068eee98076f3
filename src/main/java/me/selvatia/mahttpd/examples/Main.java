/*
 * Example launcher that starts MaHTTPD, which serves the default home page at "/", and registers
 * two example servitors. main returns right away while the non-daemon server thread keeps running.
 */
package me.selvatia.mahttpd.examples;

import java.io.IOException;

import me.selvatia.mahttpd.HTTPDServer;
import me.selvatia.mahttpd.MaHTTPD;
import me.selvatia.mahttpd.servitors.Servitor_errorTest;

public class Main {
    public static void main(String[] args) throws IOException {
        MaHTTPD maHTTPD = new MaHTTPD();
        // Port 8081. The servitors registered below answer at /mypage and /error.
        HTTPDServer server = maHTTPD.startServer(8081);

        server.registerServitor(new Servitor_myServitor(maHTTPD));
        server.registerServitor(new Servitor_errorTest(maHTTPD));
    }
}
