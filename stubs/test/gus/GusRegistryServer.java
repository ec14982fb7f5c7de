// Stand-in for the GUS company registry (REGON search by NIP), which cannot be reached here.
// A small HTTP server on 127.0.0.1 that answers GET ?nip=NNNNNNNNNN from a semicolon-separated
// CSV (header: Nip;Nazwa;Ulica;NrNieruchomosci;NrLokalu;KodPocztowy;Miejscowosc;MiejscowoscPoczty)
// with the registry's search result: <root><dane>one element per column</dane></root>, or an
// empty <root/> when no entity has that NIP.
// Start: java -cp target/test-classes gus.GusRegistryServer stubs/gus/podmioty.csv 8089
package gus;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

public final class GusRegistryServer {
    private GusRegistryServer() {
    }

    public static HttpServer start(Path csv, int port) throws IOException {
        List<String> lines = Files.readAllLines(csv, StandardCharsets.UTF_8);
        String[] columns = lines.get(0).split(";", -1);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            String query = exchange.getRequestURI().getQuery();
            String nip = query != null && query.startsWith("nip=") ? query.substring(4).replaceAll("\\D+", "") : "";
            StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><root>");
            for (String line : lines.subList(1, lines.size())) {
                String[] values = line.split(";", -1);
                if (nip.length() > 0 && values[0].equals(nip)) {
                    xml.append("<dane>");
                    for (int i = 0; i < columns.length; i++)
                        xml.append('<').append(columns[i]).append('>').append(escape(values[i]))
                                .append("</").append(columns[i]).append('>');
                    xml.append("</dane>");
                }
            }
            byte[] body = xml.append("</root>").toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Path.of(args.length > 0 ? args[0] : "stubs/gus/podmioty.csv"),
                args.length > 1 ? Integer.parseInt(args[1]) : 8089);
        System.out.println("GUS stand-in on http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }
}
