/*
 * Runs a visitor login through SdkApiManager and LoginRequests against the shared StandInServer.
 * The server's next answer is made a captcha demand or a rate limit, and the tests check which
 * page opens and whether the login is sent again. answerOnce points the standin.port system
 * property at a one-shot HttpServer, which sets it back once the awaited path arrives. count reads
 * the shared server's call log, so each check compares a count taken before the action with one
 * taken after. setUp initialises the SDK with the agreement already stored as accepted, and
 * tearDown waits for requests still in flight so they do not land in the next test.
 */
package com.torrevan.baselib.view.captcha;

import static com.torrevan.testing.Loopers.idle;
import static com.torrevan.testing.Loopers.waitFor;
import static com.torrevan.testing.Loopers.waitForRequestsDone;
import static com.torrevan.testing.Loopers.waitForStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.sun.net.httpserver.HttpServer;
import com.torrevan.baselib.encrypt.SE;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.utils.SharedPreferencesUtils;
import com.torrevan.baselib.view.captcha.view.CaptchaWebActivity;
import com.torrevan.baselib.view.captcha.view.LimitingTipsActivity;
import com.torrevan.logic.manager.SdkApiManager;
import com.torrevan.logic.util.LoginRequests;
import com.torrevan.testing.Result;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import standin.StandInServer;

/**
 * A login the server answers with a captcha demand or a rate limit, and init without a network:
 * the pages they open and the retries, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class CaptchaLimitingTest {
    /**
     * Path of the visitor login call; count and answerOnce match it against the whole request
     * path.
     */
    private static final String VISITOR = "/login/user/login/visitor";
    private StandInServer server;
    private Activity game;

    @Before
    public void setUp() {
        server = StandInServer.shared();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // Stores the agreement state as accepted before init runs.
        SharedPreferencesUtils.saveValueToXML(game, "EDF_AGREEMENT_FILE", "EDF_AGREEMENT_STATE", true);
        Result<String> init = new Result<>();
        SdkApiManager.getInstance().initSdk(game, false, init);
        waitFor(init::done);
        // Cleared so waitForStarted in each test sees only the pages that test's own login opens.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    @After
    public void tearDown() {
        waitForRequestsDone();
    }

    @Test
    public void captchaTicketRetriesTheRequestAndCancelDropsIt() throws Exception {
        // 6001 is answered with a solved captcha and must send the login again. 6002 is answered
        // with a failed result (ret 2) and must not.
        for (int code : new int[]{6001, 6002}) {
            // Count taken before the one-shot answer is set, so the later comparison sees only the
            // retry.
            int before = count(VISITOR);
            answerOnce(VISITOR, 200, "{\"code\":" + code + ",\"msg\":\"verify\"}");
            LoginRequests.loginAsVisitor(game, "");
            Intent open = waitForStarted(CaptchaWebActivity.class);
            CaptchaWebActivity captcha = Robolectric.buildActivity(CaptchaWebActivity.class, open).setup().get();
            WebView web = captcha.findViewById(GetResUtils.getId(captcha, "captcha_tencent_webview"));
            // The captcha page is loaded as inline data with a base URL, not as a URL. The check
            // only looks for the constructor call with the configured id.
            assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("new TencentCaptcha(\"190000001\""));

            // The page's JavaScript bridge, taken from the WebView shadow and called by
            // reflection, the way the page script would call captchaResult.
            Object page = shadowOf(web).getJavascriptInterface("JsToAndroidUtil");
            Method answer = page.getClass().getMethod("captchaResult", String.class);
            answer.invoke(page, code == 6001 ? "{\"ret\":0,\"ticket\":\"t-1\",\"randstr\":\"r-1\"}" : "{\"ret\":2}");
            // Lets the result handling and the activity's finish run on the main looper.
            idle(300);
            assertTrue(captcha.isFinishing());
            if (code == 6001) {
                waitFor(() -> count(VISITOR) > before);
                // The retried body carries randstr and ticket under requestLimit, with the keys in
                // that order.
                assertTrue(server.lastBody(VISITOR).contains("\"requestLimit\":{\"randstr\":\"r-1\",\"ticket\":\"t-1\"}"));
            } else {
                assertEquals(before, count(VISITOR));
            }
        }
    }

    @Test
    public void rateLimitOpensTheTipsAndReconnectRetriesAfterTheCountdown() throws Exception {
        int before = count(VISITOR);
        // The 429 body goes out plain, because answerOnce encrypts only status 200 bodies; its
        // message becomes the limitTips extra.
        answerOnce(VISITOR, 429, "{\"code\":429,\"message\":\"too many requests\"}");
        LoginRequests.loginAsVisitor(game, "");
        Intent open = waitForStarted(LimitingTipsActivity.class);
        assertEquals("too many requests", open.getStringExtra("limitTips"));
        LimitingTipsActivity tips = Robolectric.buildActivity(LimitingTipsActivity.class, open).setup().get();
        View reconnect = tips.findViewById(GetResUtils.getId(tips, "limiting_tips_reconnect"));
        // Reconnect starts disabled. Advancing the paused main looper's clock by five seconds lets
        // the countdown end and enables it.
        assertFalse(reconnect.isClickable());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(reconnect.isClickable());
        reconnect.performClick();
        waitFor(() -> count(VISITOR) > before);
        // Exactly one more call: one tap on reconnect sends the login once.
        assertEquals(before + 1, count(VISITOR));
    }

    @Test
    public void networkErrorPageRefreshRunsInitAgain() {
        ConnectivityManager cm = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Saved so the network can be put back before the refresh tap.
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network, init opens the tips page with a viewType extra of 2.
        shadowOf(cm).setActiveNetworkInfo(null);
        int before = count("/login/user/init");
        SdkApiManager.getInstance().initSdk(game, false, new Result<>());
        Intent open = waitForStarted(LimitingTipsActivity.class);
        assertEquals(2, open.getIntExtra("viewType", 0));

        // Network restored before the refresh, so the second init reaches the server and the page
        // finishes.
        shadowOf(cm).setActiveNetworkInfo(online);
        LimitingTipsActivity page = Robolectric.buildActivity(LimitingTipsActivity.class, open).setup().get();
        page.findViewById(GetResUtils.getId(page, "error_message_refresh_img")).performClick();
        waitFor(() -> count("/login/user/init") > before);
        assertEquals(before + 1, count("/login/user/init"));
        assertTrue(page.isFinishing());
    }

    /** The next call on this path gets the given answer instead of the stand-in's. */
    private static void answerOnce(String path, int status, String json) throws Exception {
        // Saved before the property is overwritten below; the handler closes over it to put it
        // back.
        String standIn = System.getProperty("standin.port");
        HttpServer once = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        once.createContext("/", ex -> {
            ex.getRequestBody().readAllBytes();
            // Any other path gets an empty 503. The first call to path resets the property, so
            // later calls go back to the shared server.
            boolean ours = ex.getRequestURI().getPath().equals(path);
            if (ours) {
                System.setProperty("standin.port", standIn);
            }
            byte[] out = !ours ? new byte[0] : status == 200 ? SE.DO_ENCRYPT(json) : json.getBytes(StandardCharsets.UTF_8);
            // In HttpServer a length of -1 means no body follows, while 0 would mean a chunked
            // body of unknown length.
            ex.sendResponseHeaders(ours ? status : 503, out.length == 0 ? -1 : out.length);
            if (out.length > 0) {
                ex.getResponseBody().write(out);
            }
            ex.close();
        });
        once.start();
        // From here until the awaited path arrives, requests that take their port from
        // standin.port come to this server.
        System.setProperty("standin.port", String.valueOf(once.getAddress().getPort()));
    }

    private int count(String path) {
        // Entries end with a space and then the path, so only the whole path matches. For example,
        // "/a/login/user/login/visitor" is not counted as VISITOR.
        return (int) server.calls().stream().filter(c -> c.endsWith(" " + path)).count();
    }
}
