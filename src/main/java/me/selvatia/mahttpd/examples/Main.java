package me.selvatia.mahttpd.examples;

import java.io.IOException;

import me.selvatia.mahttpd.HTTPDServer;
import me.selvatia.mahttpd.MaHTTPD;

public class Main {
    public static void main(String[] args) throws IOException {
        MaHTTPD maHTTPD = new MaHTTPD();
        // Port 8081. The servitor registered below answers at /mypage.
        HTTPDServer server = maHTTPD.startServer(8081);

        server.registerServitor(new Servitor_myServitor(maHTTPD));
    }
}
