/*
 * Small working replacement for the online suggestion server, on this machine. It answers
 * GET /suggest?q=QUERY with a JSON array of the catalogue's apps whose title or genre holds the
 * query, in the shape SuggestionEntry.toJson writes, and serves the icons the catalogue names
 * under /icons/. Start it by itself with
 *   java stubs/suggestionserver/SuggestionServer.java [port] [folder]
 * (port 8765 and folder stubs/suggestionserver unless given).
 */
package suggestionserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SuggestionServer {

    private final HttpServer mServer;

    private final Path mFolder;

    private final List<String[]> mCatalogue = new ArrayList<>();

    /**
     * @param port the loopback port to listen on, 0 for any free one
     * @param folder the folder holding catalogue.tsv and icons/
     */
    public SuggestionServer(int port, Path folder) throws IOException {
        mFolder = folder;
        for (String line : Files.readAllLines(folder.resolve("catalogue.tsv"))) {
            if (!line.isEmpty() && !line.startsWith("#")) {
                mCatalogue.add(line.split("\t"));
            }
        }
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.createContext("/suggest", this::suggest);
        mServer.createContext("/icons/", this::icon);
    }

    public void start() {
        mServer.start();
    }

    public void stop() {
        mServer.stop(0);
    }

    public int getPort() {
        return mServer.getAddress().getPort();
    }

    private void suggest(HttpExchange exchange) throws IOException {
        String query = "";
        String rawQuery = exchange.getRequestURI().getRawQuery();
        if (rawQuery != null) {
            for (String parameter : rawQuery.split("&")) {
                if (parameter.startsWith("q=")) {
                    query = URLDecoder.decode(parameter.substring(2), StandardCharsets.UTF_8);
                }
            }
        }
        query = query.trim().toLowerCase(Locale.ROOT);
        String iconBase = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/icons/";
        StringBuilder json = new StringBuilder("[");
        for (String[] app : mCatalogue) {
            String title = app[0];
            String genre = app[1];
            if (query.isEmpty() || !(title.toLowerCase(Locale.ROOT).contains(query)
                    || genre.toLowerCase(Locale.ROOT).contains(query))) {
                continue;
            }
            if (json.length() > 1) {
                json.append(',');
            }
            json.append("{\"genre\":").append(quote(genre))
                    .append(",\"rating\":").append(Double.parseDouble(app[2]))
                    .append(",\"packageName\":").append(quote(app[3]))
                    .append(",\"title\":").append(quote(title))
                    .append(",\"links\":[{\"rel\":\"iconUrl\",\"href\":")
                    .append(quote(iconBase + app[4])).append("}]}");
        }
        json.append(']');
        send(exchange, 200, "application/json", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private void icon(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/icons/".length());
        Path file = mFolder.resolve("icons").resolve(name);
        if (name.isEmpty() || name.contains("/") || name.contains("..") || !Files.isRegularFile(file)) {
            send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, "image/png", Files.readAllBytes(file));
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body)
            throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String quote(String text) {
        StringBuilder quoted = new StringBuilder("\"");
        for (char c : text.toCharArray()) {
            if (c == '"' || c == '\\') {
                quoted.append('\\').append(c);
            } else if (c < 0x20) {
                quoted.append(String.format("\\u%04x", (int) c));
            } else {
                quoted.append(c);
            }
        }
        return quoted.append('"').toString();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        Path folder = Paths.get(args.length > 1 ? args[1] : "stubs/suggestionserver");
        SuggestionServer server = new SuggestionServer(port, folder);
        server.start();
        System.out.println("Suggestion server on http://localhost:" + server.getPort() + "/");
    }
}
