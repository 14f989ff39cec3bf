// Stand-in for the dual-SIM SDK's hot-fix patch download host (the URL a cloud push 6081 names):
// a loopback HTTP server on 127.0.0.1:18765 that serves the files put into it from memory (GET <path>
// -> 200 + bytes, else 404) and prints each answer. One per JVM; start() is idempotent, puts the files
// -Dpatch.files=<path>=<file>;... names and returns the base URL.
package com.tencent.tmsdual.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PatchFileServer {
    private static final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
    private static HttpServer server;

    public static synchronized String start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 18765), 0);
            server.createContext("/", new FileHandler());
            server.start();
            for (String s : System.getProperty("patch.files", "").split(";")) {
                if (s.indexOf('=') > 0) {
                    put(s.substring(0, s.indexOf('=')), Files.readAllBytes(Paths.get(s.substring(s.indexOf('=') + 1))));
                }
            }
            System.out.println("[PatchFileServer] listening on 127.0.0.1:18765, files " + files.keySet());
        }
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public static void put(String path, byte[] data) {
        files.put(path, data);
    }

    static class FileHandler implements HttpHandler {
        @Override
        public void handle(HttpExchange exchange) throws IOException {
            byte[] data = "GET".equals(exchange.getRequestMethod()) ? files.get(exchange.getRequestURI().getPath()) : null;
            System.out.println("[PatchFileServer] " + exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath()
                    + " -> " + (data == null ? "404" : "200, " + data.length + " bytes"));
            if (data == null) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                exchange.sendResponseHeaders(200, data.length);
                OutputStream out = exchange.getResponseBody();
                out.write(data);
                out.close();
            }
            exchange.close();
        }
    }
}
