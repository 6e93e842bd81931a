/*
 * Drives GET and POST requests through HttpUtils against the test server and checks what the
 * server stores and sends back. The call helper turns the asynchronous callback into a blocking
 * result: the success string is returned and an error is rethrown, so each test reads as
 * straight-line code. Login tests chain their requests: getcode makes the server issue a code,
 * codeFor reads it back, teleLogin uses it, and the returned uid feeds updateinfo and findbyuid.
 * The header test brings up its own throwaway HttpServer and stops it afterwards.
 */
package com.landevo;

import com.google.gson.Gson;
import com.landevo.Bean.LoginBean;
import com.landevo.baselibrary.Http.HttpUtils;
import com.landevo.baselibrary.Http.ICallback;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** GET and POST through HttpUtils and the OkHttpEngine that MyApplication sets up. */
public class HttpTest extends AppTest {

    /**
     * Both callbacks write to the same reference. Whichever runs first ends the wait, and the type
     * of the stored value decides between returning and throwing.
     */
    private String call(HttpUtils request) throws Exception {
        final AtomicReference<Object> reply = new AtomicReference<>();
        request.execute(new ICallback() {
            @Override
            public void Error(Exception e) {
                reply.set(e);
            }

            @Override
            public void Success(String result) {
                reply.set(result);
            }
        });
        // Blocks until one of the callbacks has stored something.
        waitFor(() -> reply.get() != null);
        if (reply.get() instanceof Exception) {
            throw (Exception) reply.get();
        }
        return (String) reply.get();
    }

    @Test
    public void loginByCodeThenUpdateProfile() throws Exception {
        // Every URL below is built from MyApplication.IP, so it has to point at this server for
        // the requests to reach it.
        assertEquals(server.baseUrl(), MyApplication.IP);
        call(HttpUtils.with(RuntimeEnvironment.getApplication()).get()
                .url(MyApplication.IP + "/appuser/getcode")
                .addParam("telephone", "18812345678").addParam("type", "0"));
        // The code is read from the server's own record rather than from a text message.
        String code = server.codeFor("18812345678");
        assertNotNull(code);

        LoginBean login = new Gson().fromJson(call(HttpUtils.with(RuntimeEnvironment.getApplication()).get()
                .url(MyApplication.IP + "/appuser/teleLogin")
                .addParam("telephone", "18812345678").addParam("code", code).addParam("type", "1")), LoginBean.class);
        // This uid is the key for both the update and the later lookup.
        int uid = login.getObject().getUid();
        assertTrue(uid > 0);

        // userStr carries a JSON object as a single form parameter. Reading the record back
        // afterwards shows which fields were stored.
        call(HttpUtils.with(RuntimeEnvironment.getApplication()).post()
                .url(MyApplication.IP + "/appuser/updateinfo")
                .addParam("userStr", "{\"uid\":" + uid + ",\"unickname\":\"Wang\",\"sign\":\"hi\"}"));
        LoginBean found = new Gson().fromJson(call(HttpUtils.with(RuntimeEnvironment.getApplication()).get()
                .url(MyApplication.IP + "/appuser/findbyuid").addParam("uid", String.valueOf(uid))), LoginBean.class);
        assertEquals("Wang", found.getObject().getUnickname());
        assertEquals("hi", found.getObject().getSign());
    }

    @Test
    public void wrongCodeTakesTheErrorPath() throws Exception {
        call(HttpUtils.with(RuntimeEnvironment.getApplication()).get()
                .url(MyApplication.IP + "/appuser/getcode")
                .addParam("telephone", "13900000000").addParam("type", "0"));
        // Picks a code that cannot match: "1111" when the issued code is "0000", otherwise "0000".
        String wrong = "0000".equals(server.codeFor("13900000000")) ? "1111" : "0000";
        try {
            call(HttpUtils.with(RuntimeEnvironment.getApplication()).get()
                    .url(MyApplication.IP + "/appuser/teleLogin")
                    .addParam("telephone", "13900000000").addParam("code", wrong).addParam("type", "1"));
            // AssertionError is an Error, not an Exception, so the catch below does not swallow
            // it, and an accepted login fails the test.
            throw new AssertionError("a wrong code was accepted");
        } catch (Exception e) {
            assertTrue(e.getMessage().endsWith("...."));
        }
    }

    @Test
    public void aGetValueWithAmpersandAndPercentArrivesWhole() throws Exception {
        // This overload takes the method, the path and name/value pairs. Its result is read as
        // JSON on the next line.
        call("GET", "/appuser/getcode", "telephone", "18812340000", "type", "0");
        String uid = call("GET", "/appuser/teleLogin", "telephone", "18812340000",
                "code", server.codeFor("18812340000"), "type", "1").getAsJsonObject("object").get("uid").getAsString();
        // The sign contains & and %. Unencoded in a query string, & would split the value and %
        // would be misread as an escape, so reading it back whole shows the GET parameters are
        // encoded.
        call(HttpUtils.with(RuntimeEnvironment.getApplication()).get()
                .url(MyApplication.IP + "/appuser/updateinfo")
                .addParam("userStr", "{\"uid\":" + uid + ",\"sign\":\"R&D 100%\"}"));
        LoginBean found = new Gson().fromJson(call(HttpUtils.with(RuntimeEnvironment.getApplication()).get()
                .url(MyApplication.IP + "/appuser/findbyuid").addParam("uid", uid)), LoginBean.class);
        assertEquals("R&D 100%", found.getObject().getSign());
    }

    @Test
    public void aGetCarriesTheHeadersAdded() throws Exception {
        // Port 0 lets the system pick a free port. The chosen port is read back with getAddress
        // when the URL is built.
        HttpServer echo = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        echo.createContext("/", exchange -> {
            // If the header is missing, getFirst gives null, and String.valueOf turns that into
            // the text "null", so the assertion shows a mismatch instead of throwing.
            byte[] body = String.valueOf(exchange.getRequestHeaders().getFirst("X-Token")).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        echo.start();
        try {
            assertEquals("t1", call(HttpUtils.with(RuntimeEnvironment.getApplication()).get()
                    .url("http://127.0.0.1:" + echo.getAddress().getPort() + "/echo").addHeader("X-Token", "t1")));
        } finally {
            // Runs in finally so the port is released even when the assertion fails.
            echo.stop(0);
        }
    }
}
