/*
 * Stand-in for the route server behind http://routes.example/jbt/, which can't be had here: a small
 * static HTTP server that answers each request with the file at the request's path under FOLDER
 * (/jbt/version.txt, /jbt/xml/<file>), or 404. The app's unchanged URLs reach it through the JVM's
 * standard proxy settings, -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT; a proxied request
 * carries the absolute URI, so only its path is used.
 *
 * Run with the JDK alone: java stubs/RouteServer.java PORT FOLDER (e.g. stubs/routes)
 */
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class RouteServer {
    public static void main(String[] args) throws Exception {
        Path folder = Paths.get(args[1]);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", exchange -> {
            Path file = folder.resolve(exchange.getRequestURI().getPath().substring(1));
            boolean found = Files.isRegularFile(file);
            byte[] body = found ? Files.readAllBytes(file) : new byte[0];
            exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.out.println("Serving " + folder + " on port " + args[0]);
    }
}
