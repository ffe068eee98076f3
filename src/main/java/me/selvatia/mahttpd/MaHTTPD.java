/*
 * Holds the single HTTPDServer and its logger. startServer creates and starts the server, then
 * installs the default home page. Until startServer has run, getServer throws
 * ServerNotStartedException and getLogger returns null.
 */
package me.selvatia.mahttpd;

import java.io.IOException;
import java.util.logging.Logger;

import me.selvatia.mahttpd.exceptions.ServerNotStartedException;
import me.selvatia.mahttpd.servitors.Servitor_default;

public class MaHTTPD {
    public Logger logger;
    public HTTPDServer server = null;

    public HTTPDServer startServer(int port) throws IOException {
        server = new HTTPDServer(port);
        logger = Logger.getLogger("MaHTTPD");
        server.setHomePage(new Servitor_default(this));
        return server;
    }

    /**
     * Only checks that a server object exists. With suppress set, the missing case returns false
     * instead of throwing.
     */
    public boolean checkServerRunning(boolean suppress) throws ServerNotStartedException {
        if(server != null) {
            return true;
        }
        if(suppress) {
            return false;
        }
        throw new ServerNotStartedException();
    }

    public HTTPDServer getServer() throws ServerNotStartedException {
        checkServerRunning(false);
        return server;
    }

    public Logger getLogger() {
        return logger;
    }
}
