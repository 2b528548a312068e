/*
 * Runs anti-addiction the way login starts it: a token login to StandInServer through ApiClient,
 * then setAntiCallBack and antiStart with the answer's realNameInfo. It then follows the notice
 * and tourist dialogs by fragment tag, the heartbeat report, the real-name page, real-name queries
 * and minor pay limits. The last tests check the rules in CommonUtils and SystemShell. setUp calls
 * init, which gives the server's settings and AntiAddictionManager.init the same config JSON; a
 * test that needs other allowed hours or a daily limit calls init again. Codes sent to the anti
 * callback gather in codes, and tearDown clears the manager and the session's realNameInfo once
 * requests finish.
 */
package com.torrevan.plugin.antiaddiction.view;

import static com.torrevan.testing.Loopers.waitForRequestsDone;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Looper;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.torrevan.baselib.https.bean.ResultBean;
import com.torrevan.baselib.https.callback.GsonCallback;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.logic.configs.LoginSessionState;
import com.torrevan.logic.configs.SdkConfig;
import com.torrevan.logic.login.bean.RealNameInfo;
import com.torrevan.logic.manager.IGameCallBack;
import com.torrevan.logic.manager.SdkApiManager;
import com.torrevan.logic.pay.PayParams;
import com.torrevan.plugin.antiaddiction.AntiAddictionManager;
import com.torrevan.plugin.antiaddiction.bean.RealNameResult;
import com.torrevan.plugin.antiaddiction.http.ApiClient;
import com.torrevan.plugin.antiaddiction.util.CommonUtils;
import com.torrevan.plugin.antiaddiction.util.Constant;
import com.torrevan.plugin.antiaddiction.util.system.SystemShell;
import com.torrevan.testing.Loopers;
import com.torrevan.testing.StandInSettings;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * Anti-addiction runs as the login chain starts it (init, then setAntiCallBack and antiStart with
 * the login's real-name info), against the stand-in server; then the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class AntiAddictionTest {
    /**
     * The tips texts the server returns alongside the config.
     */
    private static final String TEXTS = "{\"noRealNameTips\":\"<p>real name</p>\",\"underAgeNonGameHours\":\"<p>hours</p>\","
            + "\"underAgeExpires\":\"<p>expired</p>\",\"chargeLimitTipsAge12_16Month\":\"<p>month limit</p>\"}";

    private StandInServer server;
    private Activity game;
    private String config;
    /**
     * Every code passed to the anti callback by start, kept in arrival order.
     */
    private final List<Integer> codes = Collections.synchronizedList(new ArrayList<>());

    @Before
    public void setUp() throws Exception {
        server = StandInServer.shared();
        game = Robolectric.setupActivity(Activity.class);
        init("00:00-23:59", false);
    }

    @After
    public void tearDown() {
        waitForRequestsDone();
        AntiAddictionManager.getInstance().clear(game);
        LoginSessionState.realNameInfo = null;
        System.clearProperty("standin.settings");
    }

    @Test
    public void touristOverTheTimeLimitGetsTouristLimitFromTheHeartbeat() {
        StandInServer.Account tourist = account("NPPA_NOT", 0);
        // The limit is 3600 seconds and 3590 are already played. The 60-second heartbeat brings
        // the total to 3650, past the limit, and that must raise the tourist dialog.
        tourist.totalSeconds = 3590;
        start(tourist);
        waitFor(() -> dialog("notice") != null);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        waitFor(() -> dialog("tourist") != null);
        assertEquals(3650, tourist.totalSeconds);
        assertTrue(server.calls().contains("sdk.sdkvendor.example /login/antiAddict/report"));
        click(dialog("tourist"), "addction_switchAccount");
        // Switching account from the tourist dialog must give the game exactly one code, 204.
        assertEquals(Arrays.asList(204), codes);
    }

    @Test
    public void dailyModeCountsTodaysTimeAndTheHeartbeatGoesOnAfterTheWarning() throws Exception {
        // With the daily limit on, the count is today's 3000 seconds, not the 3590 total.
        init("00:00-23:59", true);
        StandInServer.Account tourist = account("NPPA_NOT", 0);
        tourist.totalSeconds = 3590;
        tourist.daySeconds = 3000;
        tourist.day = java.time.LocalDate.now().toString();
        start(tourist);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        // After one heartbeat, today's count is 3060, so the remaining time is 3600 - 3060 = 540.
        // A second heartbeat must still reach the server and bring today's count to 3120, even
        // though the 3000-second warning point has passed.
        waitFor(() -> Constant.REMAIN_TIME == 540);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        waitFor(() -> tourist.daySeconds == 3120);
    }

    @Test
    public void userWithoutRealNameCompletesItOnThePageAndTheGameThenHearsIt() throws Exception {
        StandInServer.Account user = account("NPPA_NOT", 0);
        // The login's real-name info is parsed into LoginSessionState, where the SDK can read it
        // as it would after a real login.
        LoginSessionState.realNameInfo = new Gson().fromJson(start(user).get("realNameInfo"), RealNameInfo.class);
        LoginSessionState.userToken = "TA" + user.id;
        waitFor(() -> dialog("notice") != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        // The test waits for the time-tips view to appear in the game window after a heartbeat,
        // before it clicks through the notice.
        waitFor(() -> game.getWindow().getDecorView().findViewById(GetResUtils.getId(game, "addiction_timeTips")) != null);
        click(dialog("notice"), "addction_now");

        ActivityController<RealNameActivity> page = Robolectric.buildActivity(RealNameActivity.class,
                shadowOf(game).getNextStartedActivity()).setup();
        // The page's bridge gives the session token, which the submission then uses as the page
        // would.
        JSONObject info = new JSONObject(page.get().jsBridge.webCallNativeSyn("{\"method\":\"getSDKInfo\",\"platform\":\"3\"}"));
        submitRealName(info.getJSONObject("content").getString("token"));
        page.get().jsBridge.webCallNativeSyn("{\"method\":\"closeWebView\",\"platform\":\"3\"}");
        assertTrue(page.get().isFinishing());

        // Pausing and stopping the page is what the test expects to produce code 200.
        page.pause().stop();
        waitFor(() -> codes.contains(200));
        assertEquals("NPPA_SUC", AntiAddictionManager.getInstance().getRealNameInfo().getRealNameStatus());
        List<RealNameResult> went = results();
        SdkApiManager.getInstance().gotoRealName(game, into(went));
        // The expected age is the whole number of years since the birthday the test uses, computed
        // with Period so it stays correct as the years pass.
        int age = Period.between(LocalDate.of(2000, 1, 1), LocalDate.now()).getYears();
        assertEquals(Arrays.asList(1, age, "RN" + user.id),
                Arrays.asList(went.get(0).getRealNameStatus(), went.get(0).getAge(), went.get(0).getRealNameId()));
    }

    @Test
    public void gameGoesToRealNameQueriesItAndHearsOfTheChange() throws Exception {
        SdkApiManager sdk = SdkApiManager.getInstance();
        StandInServer.Account user = account("NPPA_NOT", 0);
        start(user);
        LoginSessionState.userToken = "TA" + user.id;
        List<RealNameResult> went = results(), queried = results(), changed = results();
        List<Boolean> timeLimit = results();
        // This listener is registered before any change, so it must hear the completion made later
        // through the login's notice.
        sdk.realNameInfoChange(game, into(changed));

        sdk.gotoRealName(game, into(went));
        ActivityController<RealNameActivity> page = Robolectric.buildActivity(RealNameActivity.class,
                shadowOf(game).getNextStartedActivity()).setup();
        JSONObject info = new JSONObject(page.get().jsBridge.webCallNativeSyn("{\"method\":\"getSDKInfo\",\"platform\":\"3\"}"));
        submitRealName(info.getJSONObject("content").getString("token"));
        page.get().jsBridge.webCallNativeSyn("{\"method\":\"closeWebView\",\"platform\":\"3\"}");
        page.pause().stop();
        waitFor(() -> !went.isEmpty());
        int age = Period.between(LocalDate.of(2000, 1, 1), LocalDate.now()).getYears();
        assertEquals(Arrays.asList(1, age, "RN" + user.id),
                Arrays.asList(went.get(0).getRealNameStatus(), went.get(0).getAge(), went.get(0).getRealNameId()));

        sdk.queryRealNameInfo(game, into(queried));
        waitFor(() -> !queried.isEmpty());
        assertEquals(1, queried.get(0).getRealNameStatus());
        sdk.queryRealNameSwitch(game, into(timeLimit));
        // queryRealNameSwitch answers synchronously with true.
        assertEquals(Arrays.asList(true), timeLimit);

        // The login's notice still waits: its page reports the new info and the login goes on.
        click(dialog("notice"), "addction_now");
        Robolectric.buildActivity(RealNameActivity.class, shadowOf(game).getNextStartedActivity()).setup().pause().stop();
        waitFor(() -> !changed.isEmpty());
        assertEquals(1, changed.get(0).getRealNameStatus());
        assertEquals(Arrays.asList(200), codes);
    }

    @Test
    public void initWithoutAVersionFetchesTheTextsAgain() {
        int[] state = {-1};
        // A null version must still end in INIT_SUCCESS.
        assertTrue(AntiAddictionManager.getInstance().init(game, config, null, (s, msg) -> state[0] = s));
        waitFor(() -> state[0] == AntiAddictionManager.INIT_SUCCESS);
    }

    /**
     * seq prints about 589 KB, more than a pipe buffer holds. The timeout turns a blocked read
     * into a failure instead of a hang, and the assertion checks both the first and the last lines
     * arrived.
     */
    @Test(timeout = 60000)
    public void shellOutputLargerThanThePipeIsReadWhole() {
        String out = SystemShell.getInstance().execShell("echo start; seq 1 100000");
        assertTrue(out.startsWith("start\n1\n") && out.endsWith("\n100000\n"));
    }

    @Test
    public void minorPayOverTheMonthlyLimitShowsTheTips() {
        // The minor is 13. The 19000 paid this month plus the new 2000 gives 21000, above the
        // month12_16 limit of 20000, while the 2000 alone stays under single12_16, which is 5000.
        StandInServer.Account minor = account("NPPA_SUC", 13);
        StandInServer.Order paid = new StandInServer.Order();
        paid.orderId = "SO-anti-" + minor.id;
        paid.userId = minor.id;
        paid.money = 19000;
        paid.createdAt = System.currentTimeMillis();
        paid.paid = true;
        server.orders().put(paid.orderId, paid);
        LoginSessionState.userToken = SdkConfig.authorization = "TA" + minor.id;
        PayParams.PreOrderParamBean order = new PayParams.PreOrderParamBean();
        order.setMoney(2000);
        order.setCpOrderId("cp-" + minor.id);
        order.setGoodName("gems");
        int[] result = {0};

        SdkApiManager.getInstance().doPay(game, order, (code, msg) -> result[0] = code);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof TimeLimitPayTipsDialog);
        Dialog tips = ShadowDialog.getLatestDialog();
        // A link in the tips opens the details.
        WebView text = tips.findViewById(GetResUtils.getId(game, "pay_tips_content_webview"));
        // Following a link in the tips opens PayDetailsDialog and leaves the pay callback
        // unanswered; only the pay_tips_all_btn answers it, with 1002.
        shadowOf(text).getWebViewClient().shouldOverrideUrlLoading(text, "https://pages.example/pay-details");
        assertTrue(ShadowDialog.getLatestDialog() instanceof PayDetailsDialog);
        assertEquals(0, result[0]);
        tips.findViewById(GetResUtils.getId(game, "pay_tips_all_btn")).performClick();
        assertEquals(1002, result[0]);
    }

    @Test
    public void ageCountsWholeYearsFromTheBirthday() {
        Calendar birthday = Calendar.getInstance();
        // Exactly 18 years ago counts as an adult; one day later in the calendar counts as a
        // minor. An empty birthday counts as not a minor.
        birthday.add(Calendar.YEAR, -18);
        assertFalse(CommonUtils.isMinor(String.valueOf(birthday.getTimeInMillis())));
        birthday.add(Calendar.DAY_OF_MONTH, 1);
        assertTrue(CommonUtils.isMinor(String.valueOf(birthday.getTimeInMillis())));
        assertFalse(CommonUtils.isMinor(""));
    }

    @Test
    public void minorsMayPlayOnlyInsideTheAllowedHours() throws Exception {
        // With allowed hours 20:00 to 21:00, isInLimitTime is false at 20:30 and true at 19:59 and
        // at 21:00. With no hours set, it is false even at 3:00.
        init("20:00-21:00", false);
        assertFalse(CommonUtils.isInLimitTime(at(20, 30)));
        assertTrue(CommonUtils.isInLimitTime(at(19, 59)));
        assertTrue(CommonUtils.isInLimitTime(at(21, 0)));
        init("", false);
        assertFalse(CommonUtils.isInLimitTime(at(3, 0)));
    }

    /** The stand-in's settings and the SDK's init with the same real-name config. */
    private void init(String allowedHours, boolean dailyLimit) throws Exception {
        // With resetNoAuthLimit true, the unverified limit of 3600 seconds applies to today's play
        // rather than the total. The heartbeat runs every 60 seconds.
        config = "{\"openLoginRealName\":true,\"openChargeRealName\":true,\"openGameTimeLimit\":true,"
                + "\"resetNoAuthLimit\":" + dailyLimit + ",\"noAuthLimitGameTime\":3600,\"preTipsGameTime\":3000,"
                + "\"minorLimitGameTime\":5400,\"minorAntiAddictionTime\":\"" + allowedHours + "\",\"reportingInterval\":60,"
                + "\"openShowFloat\":true,\"showFloatInterval\":60,\"realNamePageUrl\":\"https://pages.example/realname\"}";
        StandInSettings.use("{\"realNameConfig\":" + config + ",\"tipsTexts\":" + TEXTS
                + ",\"payLimits\":{\"single12_16\":5000,\"month12_16\":20000}}");
        int[] state = {-1};
        assertTrue(AntiAddictionManager.getInstance().init(game, config, "v1", (s, msg) -> state[0] = s));
        waitFor(() -> state[0] == AntiAddictionManager.INIT_SUCCESS);
    }

    /** A user of the stand-in with a live token; ageYears 0 leaves the birthday empty. */
    private StandInServer.Account account(String realNameStatus, int ageYears) {
        StandInServer.Account a = new StandInServer.Account();
        // The id is 7,000,000 plus the current account count. When ageYears is 0, both the
        // realNameId and the birthday are left unset.
        a.id = 7_000_000 + server.accounts().size();
        a.realNameStatus = realNameStatus;
        if (ageYears > 0) {
            Calendar birthday = Calendar.getInstance();
            birthday.add(Calendar.YEAR, -ageYears);
            a.realNameId = "RN" + a.id;
            a.birthday = String.valueOf(birthday.getTimeInMillis());
        }
        server.accounts().put(a.id, a);
        server.tokens().put("TA" + a.id, a.id);
        return a;
    }

    /** Logs in with the user's token and hands the answer's real-name info to antiStart. */
    private JsonObject start(StandInServer.Account a) {
        String token = "TA" + a.id;
        JsonObject[] login = {null};
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", token);
        // Logs in through the SDK's own ApiClient, with the token in the Authorization header.
        // onFailure does nothing, so a failed login ends in the local waitFor's "timed out"
        // assertion.
        ApiClient.getInstance().postRequestWithHeaders(game, "/login/token/login?" + ApiClient.getInstance().buildQueryString(),
                "{}", headers, true, new GsonCallback<ResultBean<JsonObject>>() {
                    @Override
                    public void onFinish(ResultBean<JsonObject> result) {
                        login[0] = result.getData();
                    }

                    @Override
                    public void onFailure(ResultBean<JsonObject> result) {
                    }
                });
        waitFor(() -> login[0] != null);
        AntiAddictionManager.getInstance().setAntiCallBack((code, msg) -> codes.add(code));
        // Passes the realNameInfo from the login answer as a JSON string, just as the login chain
        // would.
        AntiAddictionManager.getInstance().antiStart(game, token, String.valueOf(a.id), login[0].get("realNameInfo").toString(),
                "https://service.example", "", "", "", "", "", false, 1);
        return login[0];
    }

    /** What the real-name page sends with the token getSDKInfo gave it. */
    private static void submitRealName(String token) throws Exception {
        // Posts straight to the server's real-name submit path with the page's token, as the
        // real-name page would, and requires the answer's code to be 200.
        HttpURLConnection c = (HttpURLConnection) new URL("https://sdk.sdkvendor.example/login/realName/submit").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Authorization", token);
        try (OutputStream out = c.getOutputStream()) {
            out.write("{\"realName\":\"张三\",\"idCard\":\"110101200001011234\"}".getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getInt("code"));
    }

    private static <T> List<T> results() {
        return Collections.synchronizedList(new ArrayList<>());
    }

    /** The game's callback: keeps each result, a failure as null. */
    private static <T> IGameCallBack<T> into(List<T> results) {
        // Adding null on failure still makes the list non-empty, so a wait on it ends and the
        // assertions that follow fail on the null.
        return new IGameCallBack<T>() {
            @Override
            public void onSuccess(T result) {
                results.add(result);
            }

            @Override
            public void onFailure(int code, String msg) {
                results.add(null);
            }
        };
    }

    private DialogFragment dialog(String tag) {
        return (DialogFragment) game.getFragmentManager().findFragmentByTag(tag);
    }

    private void click(DialogFragment dialog, String id) {
        dialog.getDialog().findViewById(GetResUtils.getId(game, id)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static long at(int hour, int minute) {
        // Only hour and minute are set, so the seconds and milliseconds stay at the current time.
        // A time such as 21:00 can therefore be a few seconds past the hour.
        Calendar time = Calendar.getInstance();
        time.set(Calendar.HOUR_OF_DAY, hour);
        time.set(Calendar.MINUTE, minute);
        return time.getTimeInMillis();
    }

    private static void waitFor(BooleanSupplier done) {
        Loopers.waitFor(done);
        // The assertion after the wait makes a wait that ends without its condition fail with
        // "timed out", instead of letting the test go on.
        assertTrue("timed out", done.getAsBoolean());
    }
}
