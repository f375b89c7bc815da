package app.browser;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import org.json.JSONArray;

/**
 * Stand-in for the web suggestion server that app.browser.SuggestionFetcher asks
 * (DelaConstants.suggestUrl), which no machine here reaches. A small HTTP server on 127.0.0.1 at
 * an ephemeral port: for GET ...?q=text it answers the reply the fetcher parses, a JSON array of
 * the query and an array of the words of {@link #WORDS} that begin with it, case-insensitive.
 */
public class SuggestionServer implements Closeable {

    public static final String[] WORDS = { "android", "apple", "application", "apps", "browser",
            "calendar", "camera", "contacts", "launcher", "mail", "maps", "music", "news", "weather" };

    private final ServerSocket socket;

    public SuggestionServer() throws IOException {
        socket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread thread = new Thread(this::serve, "SuggestionServer");
        thread.setDaemon(true);
        thread.start();
    }

    /** The template for DelaConstants.suggestUrl: the query goes in for %s. */
    public String urlTemplate() {
        return "http://127.0.0.1:" + socket.getLocalPort() + "/complete/search?client=firefox&q=%s";
    }

    private void serve() {
        while (!socket.isClosed()) {
            try (Socket client = socket.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8));
                // The request line is "GET <target> HTTP/1.1"; plain text comes unencoded, spaces too.
                String line = in.readLine();
                String target = line == null ? "" : line.substring(line.indexOf(' ') + 1, Math.max(line.indexOf(' ') + 1, line.lastIndexOf(' ')));
                while (line != null && !line.isEmpty()) line = in.readLine();
                String query = "";
                for (String param : target.substring(target.indexOf('?') + 1).split("&")) {
                    if (param.startsWith("q=")) query = URLDecoder.decode(param.substring(2), "UTF-8");
                }
                String prefix = query.toLowerCase(Locale.ROOT);
                JSONArray matches = new JSONArray();
                for (String word : WORDS) {
                    if (!prefix.isEmpty() && word.toLowerCase(Locale.ROOT).startsWith(prefix)) matches.put(word);
                }
                byte[] body = new JSONArray().put(query).put(matches).toString().getBytes(StandardCharsets.UTF_8);
                OutputStream out = client.getOutputStream();
                out.write(("HTTP/1.1 200 OK\r\nContent-Type: application/json; charset=UTF-8\r\nContent-Length: "
                        + body.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
                out.write(body);
                out.flush();
            } catch (IOException e) {
                // a broken connection, or the socket closed: the loop ends once it is closed
            }
        }
    }

    @Override
    public void close() throws IOException {
        socket.close();
    }
}
