/*
 * Stand-in for the app's backend server, which can't be had: a small in-memory server for the
 * paths the app calls under MyApplication.IP (host + "/landevoApp"). It keeps what the app sends
 * and computes every reply from that, wrapped in the app's envelope
 * {resultCode, resultMsg, page, data, object, responseTime}. The app treats HTTP 200 as success
 * and any other status as an error, so bad input is answered with 400 and unknown records with
 * 404.
 */
package server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class StubServer {
    static final String PREFIX = "/landevoApp";

    /** One endpoint: reads the request, returns the reply envelope. */
    interface Handler {
        JsonObject handle(Req req);
    }

    final Store store = new Store();
    private final Map<String, Handler> routes = new HashMap<>();
    private final HttpServer http;

    private StubServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext(PREFIX, this::serve);
        Content content = new Content(baseUrl());
        for (String name : Content.PICTURES) {
            store.images.put(name, Content.read("pictures/" + name));
        }
        UserApi users = new UserApi(this);
        users.register(routes);
        CustomerApi customers = new CustomerApi(store, content);
        customers.register(routes);
        OppoApi oppos = new OppoApi(store, customers);
        oppos.register(routes);
        new TaskApi(store).register(routes);
        new TeamApi(store).register(routes);
        new ContentApi(store, content).register(routes);
        new SegmentApi(store).register(routes);
        new ChartApi(store).register(routes);
        new ToolsApi(store, content).register(routes);
        new AdminApi(store, users).register(routes);
    }

    /** Starts a server on a free port of 127.0.0.1. */
    public static StubServer start() throws IOException {
        StubServer server = new StubServer();
        server.http.start();
        return server;
    }

    /** What the app uses as MyApplication.IP, e.g. "http://127.0.0.1:PORT/landevoApp". */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + PREFIX;
    }

    public void stop() {
        http.stop(0);
    }

    /** The verification code last issued to phone by /appuser/getcode, or null. */
    public String codeFor(String phone) {
        synchronized (store) {
            return store.codes.get(phone);
        }
    }

    /**
     * Stands in for a comment left on a shared tool's web page (share.example/inde*.html), which
     * is outside the app: /tools/getToolComment then lists it for the tool.
     */
    public void commentOnTool(String toolId, String people, String text) {
        synchronized (store) {
            JsonObject row = new JsonObject();
            row.addProperty("tc_ToolID", toolId);
            row.addProperty("tc_CommentPeople", people);
            row.addProperty("tc_Conent", text);
            row.addProperty("tc_Date", String.valueOf(System.currentTimeMillis()));
            store.table("toolcomment").add(row);
        }
    }

    public static void main(String[] args) throws IOException {
        StubServer server = start();
        System.out.println(server.baseUrl());
    }

    private void serve(HttpExchange exchange) throws IOException {
        int status = 200;
        byte[] out;
        String type = "application/json; charset=utf-8";
        try {
            String path = exchange.getRequestURI().getPath().substring(PREFIX.length());
            byte[] body = readAll(exchange.getRequestBody());
            Req req = new Req(exchange.getRequestMethod(), path, exchange.getRequestURI().getRawQuery(),
                    exchange.getRequestHeaders().getFirst("Content-Type"), body);
            synchronized (store) {
                byte[] image = path.startsWith("/image/") ? store.images.get(path.substring(7)) : null;
                Handler handler = routes.get(path);
                if (image != null) {
                    out = image;
                    type = "image/jpeg";
                } else if (handler == null) {
                    throw new ApiError(404, "no such path " + path);
                } else {
                    out = handler.handle(req).toString().getBytes(StandardCharsets.UTF_8);
                }
            }
        } catch (ApiError e) {
            status = e.status;
            out = Api.error(e.status, e.getMessage()).toString().getBytes(StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            status = 500;
            out = Api.error(500, String.valueOf(e)).toString().getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        int n;
        while ((n = in.read(chunk)) != -1) {
            buffer.write(chunk, 0, n);
        }
        return buffer.toByteArray();
    }
}
