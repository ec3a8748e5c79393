// Stand-in for the VPN config server, which can't be had here: answers a POST to
// /vpn-user-config-v3 that carries the form field device_id with
// {"response": {"config": DATA}}, DATA being the text of the data file (servers.json beside this
// file holds a JSON array of servers). A request without device_id gets HTTP 400.
// Run: java -cp target/classes configserver.ConfigServer PORT [DATA_FILE]
package configserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class ConfigServer {
    public static final String PATH = "/vpn-user-config-v3";

    /**
     * Listens on 127.0.0.1 and the given port (0 picks a free one).
     */
    public static HttpServer start(int port, final Path dataFile) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(PATH, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                int code = 400;
                String body = "device_id missing";
                if (hasDeviceId(readAll(exchange.getRequestBody()))) {
                    code = 200;
                    body = "{\"response\": {\"config\": " + new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8) + "}}";
                }
                byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(code, bytes.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
            }
        });
        server.start();
        return server;
    }

    private static boolean hasDeviceId(String form) throws IOException {
        for (String pair : form.split("&")) {
            String[] nameValue = pair.split("=", 2);
            if (nameValue.length == 2 && URLDecoder.decode(nameValue[0], "UTF-8").equals("device_id")
                    && !URLDecoder.decode(nameValue[1], "UTF-8").isEmpty()) {
                return true;
            }
        }
        return false;
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    public static void main(String[] args) throws IOException {
        Path data = Paths.get(args.length > 1 ? args[1] : "stubs/configserver/servers.json");
        HttpServer server = start(Integer.parseInt(args[0]), data);
        System.out.println("config server on http://127.0.0.1:" + server.getAddress().getPort() + PATH + " serving " + data);
    }
}
