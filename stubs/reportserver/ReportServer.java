// Stand-in for the report server, which can't be had here: it takes the reports that IPLLib POSTs
// to the address of the app's report_url setting, prints each as `report: <json>` and keeps them
// for tests to read. Alone, from the project's root: java stubs/reportserver/ReportServer.java
package reportserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ReportServer {
    public static final List<String> received = new CopyOnWriteArrayList<>();

    /** Starts it on the address that src/main/res/values/strings.xml gives report_url. */
    public static HttpServer start() throws IOException {
        String strings = Files.readString(Paths.get("src/main/res/values/strings.xml"));
        Matcher address = Pattern.compile("<string name=\"report_url\">([^<]+)</string>").matcher(strings);
        address.find();
        URI uri = URI.create(address.group(1));
        HttpServer server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
        server.createContext(uri.getPath(), exchange -> {
            String json = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            received.add(json);
            System.out.println("report: " + json);
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        start();
    }
}
