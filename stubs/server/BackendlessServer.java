// Stand-in for the Backendless cloud (api.backendless.com), which can't be reached here.
// It answers the SDK's FileService.listing for the folders under a local root and serves each
// listed file's bytes at its publicUrl; any other call gets a fault. The messages are read and
// written with the weborb classes of the Backendless SDK jar itself.
// Run: java -cp <backendless jar> stubs/server/BackendlessServer.java <port> <root folder>

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import weborb.message.Body;
import weborb.message.Message;
import weborb.reader.MessageDataReader;
import weborb.types.IAdaptingType;
import weborb.types.TypedObject;
import weborb.util.io.Serializer;
import weborb.v3types.AckMessage;
import weborb.v3types.ErrMessage;
import weborb.v3types.ReqMessage;
import weborb.v3types.V3Message;

/**
 * Serves one loopback HTTP port, sending each POST to answer and each other request to serveFile.
 * Unlike the Backendless cloud, both listings and file bytes come from the local root folder, and
 * the appId and apiKey in a request path are never checked.
 */
public class BackendlessServer {
    private static Path root;

    public static void main(String[] args) throws IOException {
        root = Paths.get(args[1]).toAbsolutePath().normalize();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", BackendlessServer::handle);
        server.start();
        System.out.println("Backendless stand-in on port " + args[0] + ", serving " + root);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            if (exchange.getRequestMethod().equals("POST")) {
                answer(exchange);
            } else {
                serveFile(exchange);
            }
        } catch (Exception e) {
            e.printStackTrace();
            exchange.sendResponseHeaders(500, -1);
        } finally {
            exchange.close();
        }
    }

    // GET /<appId>/<apiKey>/files/<path>: the file's bytes
    private static void serveFile(HttpExchange exchange) throws IOException {
        String[] parts = exchange.getRequestURI().getPath().split("/files/", 2);
        Path file = parts.length < 2 ? null : root.resolve(parts[1]).normalize();
        if (file == null || !file.startsWith(root) || !Files.isRegularFile(file)) {
            exchange.sendResponseHeaders(404, -1);
            return;
        }
        exchange.sendResponseHeaders(200, Files.size(file));
        try (OutputStream out = exchange.getResponseBody()) {
            Files.copy(file, out);
        }
    }

    private static void answer(HttpExchange exchange) throws Exception {
        Message request = new MessageDataReader().readMessage(exchange.getRequestBody());
        Object[] data = (Object[]) request.getRequestBodyData();
        ReqMessage req = (ReqMessage) ((IAdaptingType) data[0]).defaultAdapt();
        V3Message result;
        String uri = "/1/onResult";
        try {
            if (!"com.backendless.services.file.FileService".equals(req.source) || !"listing".equals(req.operation)) {
                throw new IllegalArgumentException("Not supported here: " + req.source + "." + req.operation);
            }
            Object[] args = (Object[]) ((Object[]) req.body.body)[0];
            String base = exchange.getRequestURI().getPath().replaceFirst("/binary$", "");
            String fileUrl = "http://" + exchange.getRequestHeaders().getFirst("Host") + base + "/files";
            List<TypedObject> items = listing(fileUrl, (String) arg(args, 0), (String) arg(args, 1),
                    (Boolean) arg(args, 2), ((Number) arg(args, 3)).intValue(), ((Number) arg(args, 4)).intValue());
            result = new AckMessage(req.messageId, req.clientId, items, new Hashtable());
        } catch (Exception e) {
            ErrMessage err = new ErrMessage(req.messageId, e);
            err.rootCause = null;
            err.faultDetail = err.faultString;
            err.faultCode = "6000";
            err.extendedData = new HashMap<>();
            result = err;
            uri = "/1/onStatus";
        }
        Message response = new Message(3f, null, new Body[]{new Body(uri, "null", -1, result)});
        byte[] bytes = Serializer.toBytes(response, 1);
        exchange.getResponseHeaders().set("Content-Type", "application/x-amf");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Object arg(Object[] args, int index) {
        return ((IAdaptingType) args[index]).defaultAdapt();
    }

    private static List<TypedObject> listing(String fileUrl, String path, String pattern, boolean recursive,
                                             int pageSize, int offset) throws IOException {
        Path folder = root.resolve(path.replaceFirst("^/+", "")).normalize();
        if (!folder.startsWith(root) || !Files.isDirectory(folder)) {
            throw new IllegalArgumentException("Directory not found: " + path);
        }
        Pattern glob = Pattern.compile(Stream.of(pattern.split(""))
                .map(c -> c.equals("*") ? ".*" : c.equals("?") ? "." : Pattern.quote(c))
                .collect(Collectors.joining()));
        List<Path> files;
        try (Stream<Path> walk = Files.walk(folder, recursive ? Integer.MAX_VALUE : 1)) {
            files = walk.filter(Files::isRegularFile)
                    .filter(f -> glob.matcher(f.getFileName().toString()).matches())
                    .sorted().skip(offset).limit(pageSize).collect(Collectors.toList());
        }
        List<TypedObject> items = new ArrayList<>();
        for (Path file : files) {
            String relative = root.relativize(file).toString().replace('\\', '/');
            HashMap<String, Object> info = new HashMap<>();
            info.put("name", file.getFileName().toString());
            info.put("publicUrl", fileUrl + "/" + relative);
            info.put("size", (int) Files.size(file));
            // createdOn holds the file's last-modified time, whereas the Backendless cloud reports
            // when the file was created.
            info.put("createdOn", Files.getLastModifiedTime(file).toMillis());
            items.add(new TypedObject("com.backendless.management.files.FileInfo", info));
        }
        return items;
    }
}
