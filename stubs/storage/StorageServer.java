// Stand-in for the remote object store, a server that can't be had here: an HTTP server on
// localhost that saves each PUT body under a folder at the request's path.
package storage;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import org.apache.commons.io.FileUtils;

public class StorageServer {

    public static HttpServer start(int port, File folder) throws IOException {
        final HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            int code = 405;
            if ("PUT".equals(exchange.getRequestMethod())) {
                final File file = new File(folder, exchange.getRequestURI().getPath());
                FileUtils.copyInputStreamToFile(exchange.getRequestBody(), file);
                System.out.println("Saved " + file);
                code = 201;
            }
            exchange.sendResponseHeaders(code, -1);
            exchange.close();
        });
        server.start();
        return server;
    }

    /**
     * Arguments: PORT FOLDER.
     */
    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), new File(args[1]).getAbsoluteFile());
    }
}
