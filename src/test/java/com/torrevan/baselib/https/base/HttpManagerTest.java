/*
 * Drives HttpManager requests end to end against a loopback HttpServer started fresh before each
 * test, and checks which GsonCallback method fires and with what ResultBean. The handler runs on
 * the server's own thread and stores the last POST body, raw and decrypted, in volatile fields.
 * The request path picks either the answer's code or the HTTP status. send registers the callback,
 * then pumps the paused Robolectric main looper until a callback has filled its two-slot array, an
 * extra condition holds, or ten seconds pass. stopServer also resets the login flag and the
 * token-invalid callback that one test changes, so later tests start logged out.
 */
package com.torrevan.baselib.https.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.torrevan.baselib.encrypt.SE;
import com.torrevan.baselib.https.bean.ResultBean;
import com.torrevan.baselib.https.callback.GsonCallback;
import com.torrevan.baselib.https.core.Request;
import com.torrevan.baselib.view.captcha.CaptchaLimitingManager;
import com.torrevan.baselib.view.captcha.util.ConstantUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

/**
 * HttpManager -> RequestTask -> HttpExecutor against a loopback server that speaks SE: POST bodies
 * arrive encrypted and answers go back encrypted; GET answers are plain.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpManagerTest {

    private HttpServer server;
    /**
     * Scheme, loopback host and the port the server actually bound; request() appends the path to
     * it.
     */
    private String base;
    /**
     * Written on the server thread and read on the test thread after a callback, hence volatile.
     * Both stay null until a POST arrives, and a GET leaves them as the last POST set them.
     */
    private volatile String lastBody;
    private volatile byte[] lastWire;
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        // Port 0 asks the OS for any free port, so parallel runs do not clash; a backlog of 0
        // takes the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            boolean post = "POST".equals(exchange.getRequestMethod());
            if (post) {
                lastWire = exchange.getRequestBody().readAllBytes();
                lastBody = SE.DO_DECRYPT(lastWire);
            }
            // /code/N answers {"code":N,...}; /status/N answers with that HTTP status.
            int status = path.startsWith("/status/") ? Integer.parseInt(path.substring(8)) : 200;
            // A path without the /code/ prefix gets the body "not json". For example, /status/500
            // answers 500 with that text.
            String json = path.startsWith("/code/")
                    ? "{\"code\":" + path.substring(6) + ",\"msg\":\"m\",\"data\":\"pong\"}" : "not json";
            // Only a 200 answer to a POST is encrypted. GET answers and error statuses go out as
            // plain UTF-8, so /status/500 on a POST returns plain "not json".
            byte[] out = post && status == 200 ? SE.DO_ENCRYPT(json) : json.getBytes(StandardCharsets.UTF_8);
            // The exact length is declared before writing, and try-with-resources closes the body
            // stream, which ends the exchange.
            exchange.sendResponseHeaders(status, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
        // Undoes what code1101GoesToTokenInvalidOnlyWhenLoggedIn sets, so the static flag and the
        // singleton's callback do not leak into the next test.
        ConstantUtils.isLogin = false;
        CaptchaLimitingManager.getInstance().setTokenInvalidCallBack(null);
    }

    /**
     * Every request carries the same JSON params, with a common object and a k field, so the POST
     * test can look for the plain text "common" on the wire.
     */
    private Request request(String path, Request.RequestType type) {
        return new Request.Builder().setUrl(base + path).setParams("{\"common\":{},\"k\":\"v\"}")
                .setRequestType(type).build();
    }

    /** Sends through HttpManager; returns {"finish"|"failure", result}, or nulls if neither came. */
    private Object[] send(Request request, BooleanSupplier extraDone) {
        // Slot 0 names the callback that fired and slot 1 holds its ResultBean. Both are null if
        // neither callback came before the loop stopped.
        final Object[] out = new Object[2];
        HttpManager.request(context, request, new GsonCallback<ResultBean<String>>() {
            @Override
            public void onFinish(ResultBean<String> result) {
                out[0] = "finish";
                out[1] = result;
            }

            @Override
            public void onFailure(ResultBean<String> result) {
                out[0] = "failure";
                out[1] = result;
            }
        });
        // Ten-second cap, so a request that never answers ends the loop with nulls instead of
        // hanging the test.
        long end = System.currentTimeMillis() + 10000;
        while (out[0] == null && !extraDone.getAsBoolean() && System.currentTimeMillis() < end) {
            // Idling the paused main looper runs whatever was posted to it, such as the callbacks.
            // The 10 ms sleep lets the request threads progress between idles.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        return out;
    }

    private Object[] send(Request request) {
        // No extra condition: only a callback or the timeout ends the wait.
        return send(request, () -> false);
    }

    @Test
    public void code200AndCode0OnGetFinish() {
        Request request = request("/code/200", Request.RequestType.POST);
        Object[] post200 = send(request);
        assertEquals("finish", post200[0]);
        // The body went out encrypted and the server read it back whole.
        assertEquals(request.getBody(), lastBody);
        // The raw bytes must not contain the plaintext key "common", so the body did not travel in
        // the clear.
        assertFalse(new String(lastWire, StandardCharsets.UTF_8).contains("common"));
        assertEquals("pong", ((ResultBean<?>) post200[1]).getData());

        // A GET answered with code 0 also counts as finished, unlike the POST case in the next
        // test.
        assertEquals("finish", send(request("/code/0", Request.RequestType.GET))[0]);
    }

    @Test
    public void code0OnPostOtherCodesAndBadAnswersFail() {
        // The same code 0 fails on a POST. Code 3002 fails too, and its failure keeps the server's
        // code in the ResultBean.
        assertEquals("failure", send(request("/code/0", Request.RequestType.POST))[0]);
        Object[] other = send(request("/code/3002", Request.RequestType.POST));
        assertEquals("failure", other[0]);
        assertEquals(3002, ((ResultBean<?>) other[1]).getCode());

        // /plain matches neither prefix, so it answers 200 with "not json". Unparseable text fails
        // with a null result rather than a ResultBean.
        Object[] unreadable = send(request("/plain", Request.RequestType.GET));
        assertEquals("failure", unreadable[0]);
        assertNull(unreadable[1]);
    }

    @Test
    public void httpErrorStatusFailsWith9001() {
        // On a POST, status 500 comes back as plain text. The failure carries code 9001 and a
        // message built from the status number.
        Object[] result = send(request("/status/500", Request.RequestType.POST));
        assertEquals("failure", result[0]);
        assertEquals(9001, ((ResultBean<?>) result[1]).getCode());
        assertEquals("http status 500", ((ResultBean<?>) result[1]).getMsg());
    }

    @Test
    public void code1101GoesToTokenInvalidOnlyWhenLoggedIn() {
        final boolean[] invalid = new boolean[1];
        // The callback sets a flag that the second send waits on, because a logged-in 1101 fires
        // neither onFinish nor onFailure.
        CaptchaLimitingManager.getInstance().setTokenInvalidCallBack(() -> invalid[0] = true);

        // While logged out, which is the state stopServer restores, 1101 is an ordinary failure
        // and the token-invalid callback is not run.
        assertEquals("failure", send(request("/code/1101", Request.RequestType.POST))[0]);
        assertFalse(invalid[0]);

        ConstantUtils.isLogin = true;
        // The extra condition ends the wait as soon as the token-invalid callback runs. A null
        // slot 0 shows the GsonCallback had not been called by then.
        Object[] loggedIn = send(request("/code/1101", Request.RequestType.POST), () -> invalid[0]);
        assertTrue(invalid[0]);
        assertNull(loggedIn[0]);
    }
}
