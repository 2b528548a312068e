/*
 * Tests payment from SdkApiManager.doPay through the cashier WebManagerCenterActivity, playing the
 * page's DSBridge calls by invoking its "_dsbridge" JavaScript interface through reflection. It
 * also covers result polling, scanned PC QR codes and the account services offered to pages, all
 * against the shared StandInServer. setUp puts a verified 30-year-old account on the server with a
 * live "TP" token and makes that token the session's, so each test starts logged in. pay() records
 * every code the game callback receives in results, in order, and order() finds the server's order
 * by the cp order id. Polling time is advanced by moving the main looper's clock with later().
 */
package com.torrevan.logic.pay;

import static com.torrevan.testing.Loopers.idle;
import static com.torrevan.testing.Loopers.waitFor;
import static com.torrevan.testing.Loopers.waitForRequestsDone;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.torrevan.baselib.utils.AccountHelper;
import com.torrevan.baselib.utils.DBHelper;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.view.captcha.util.ConstantUtils;
import com.torrevan.logic.configs.LoginSessionState;
import com.torrevan.logic.configs.SdkConfig;
import com.torrevan.logic.google.zxing.activity.CaptureActivity;
import com.torrevan.logic.login.ui.activity.WebManagerCenterActivity;
import com.torrevan.logic.manager.SdkApiManager;
import com.torrevan.logic.view.DebugPanelActivity;
import com.torrevan.plugin.antiaddiction.util.Constant;
import com.torrevan.testing.Result;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.StandInServer;

/**
 * Pay from SdkApiManager.doPay to the cashier page and its bridge calls (played here as the page
 * makes them), result polling, the PC QR codes and the web page's other bridge services, against
 * the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
    /**
     * The server paths for pay-result queries and recharge reports, counted before and after
     * polling.
     */
    private static final String QUERY = "/charge/pay/queryResult", REPORT = "/api/sdk/report_verification";
    private StandInServer server;
    private Activity game;
    /**
     * Codes delivered to the game's pay callback, in the order they arrive.
     */
    private final List<Integer> results = new ArrayList<>();

    @Before
    public void setUp() {
        server = StandInServer.shared();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // The state a login leaves: an adult, verified user of the stand-in with a live token.
        StandInServer.Account a = new StandInServer.Account();
        // The id is 8,000,000 plus the current account count. For example, with three accounts
        // already stored it is 8000003, and the token is "TP8000003".
        a.id = 8_000_000 + server.accounts().size();
        a.realNameStatus = "NPPA_SUC";
        a.realNameId = "RN" + a.id;
        // The birthday is held as a string of epoch milliseconds for midnight, 30 years ago, in
        // the default zone.
        a.birthday = String.valueOf(LocalDate.now().minusYears(30).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli());
        server.accounts().put(a.id, a);
        server.tokens().put("TP" + a.id, a.id);
        // Sets the same token both as the session's user token and as SdkConfig.authorization.
        LoginSessionState.userToken = SdkConfig.authorization = "TP" + a.id;
    }

    @After
    public void tearDown() {
        waitForRequestsDone();
    }

    @Test
    public void payOpensTheCashierAndEachPageStateReachesTheGameMapped() throws Exception {
        WebManagerCenterActivity cashier = pay("cp-map");
        StandInServer.Order order = order("cp-map");
        assertTrue(cashier.getIntent().getBooleanExtra("isPay", false));
        assertTrue(cashier.getIntent().getStringExtra("loadUrl").contains(order.orderId));

        // Each page state must reach the game mapped as follows: -1 to 1001, 0 to 1002, 1 to 1003,
        // 2 to 1004, 3 to 1005 and 9 to 1006. 206 passes through unchanged.
        int[] states = {-1, 0, 1, 2, 3, 206, 9};
        for (int state : states) {
            page(cashier, "zfFinishNotify", "{\"state\":\"" + state + "\",\"orderId\":\"" + order.orderId + "\"}");
        }
        assertEquals(List.of(1001, 1002, 1003, 1004, 1005, 206, 1006), results);
        // After the notifications the cashier must be finishing.
        assertTrue(cashier.isFinishing());
    }

    @Test
    public void pollingAsksTenTimesWhileUnpaidAndReportsTheRechargeOnceUntilPaid() throws Exception {
        WebManagerCenterActivity cashier = pay("cp-poll");
        StandInServer.Order order = order("cp-poll");
        String poll = "{\"zfMn\":600,\"amountType\":\"CNY\",\"gameZfId\":\"cp-poll\",\"zfId\":\"" + order.orderId
                + "\",\"channelZfId\":\"ch\",\"buyProductId\":\"gems\",\"method\":\"wx\",\"coupon\":\"\"}";
        // Counts are taken before polling starts; the assertions below check the growth from here.
        int queries = count(QUERY), reports = count(REPORT);

        page(cashier, "payPolling", poll);
        // Each round advances 3 seconds and expects at least min(i, 10) queries. Rounds 11 and 12
        // still expect only 10, and the exact assertion after idling shows polling stops at ten
        // while unpaid.
        for (int i = 1; i <= 12; i++) {
            int asked = Math.min(i, 10);
            later(3);
            waitFor(() -> count(QUERY) - queries >= asked);
        }
        idle(200);
        assertEquals(10, count(QUERY) - queries);
        // While the order is unpaid, no recharge report is sent.
        assertEquals(reports, count(REPORT));

        // Once the order is marked paid, a fresh poll needs one query and sends exactly one
        // report. A further 30 seconds must add neither.
        order.paid = true;
        page(cashier, "payPolling", poll);
        later(3);
        waitFor(() -> count(REPORT) > reports);
        later(30);
        idle(200);
        assertEquals(11, count(QUERY) - queries);
        assertEquals(reports + 1, count(REPORT));
    }

    @Test
    public void scannedPcLoginAndPayCodesReachTheirEndpoints() throws Exception {
        // Camera permission is granted before the scanner opens, so it can open the camera.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        CaptureActivity scanner = scan("{\"type\":\"login\",\"uuid\":\"pc-login-1\"}");
        waitFor(() -> body("/login/pc/scanCode/login").contains("pc-login-1"));
        // A login code is confirmed by posting its uuid with status CONFIRM, and the scanner then
        // finishes.
        assertEquals("CONFIRM", new JSONObject(body("/login/pc/scanCode/login")).getString("pcScanCodeLoginStatus"));
        waitFor(scanner::isFinishing);
        assertTrue(scanner.isFinishing());

        scan("{\"type\":\"pay\",\"uuid\":\"pc-pay-1\"}");
        waitFor(() -> body("/charge/pay/pc/scanCode/preOrder").contains("pc-pay-1"));
        // A pay code posts its uuid to the PC pre-order path and stores it as qrCodePayId.
        assertEquals("pc-pay-1", LoginSessionState.qrCodePayId);

        // The pay made next is the PC's: its order goes to the PC with PRE_ORDER.
        WebManagerCenterActivity cashier = pay("cp-pc");
        String orderId = order("cp-pc").orderId;
        // State 2 on the next cashier sends that order to the same path, carrying PRE_ORDER and
        // the stored uuid.
        page(cashier, "zfFinishNotify", "{\"state\":\"2\",\"orderId\":\"" + orderId + "\"}");
        waitFor(() -> body("/charge/pay/pc/scanCode/preOrder").contains(orderId));
        JSONObject sent = new JSONObject(body("/charge/pay/pc/scanCode/preOrder"));
        assertEquals("PRE_ORDER", sent.getString("pcScanCodePayParamStatus"));
        assertEquals("pc-pay-1", sent.getString("uuid"));
    }

    @Test
    public void pageServicesActOnTheAccountAndOpenTheDebugPanel() throws Exception {
        String token = LoginSessionState.userToken;
        // The token is "TP" followed by the account id, so dropping its first two characters gives
        // the id back.
        long id = Long.parseLong(token.substring(2));
        // Stores the account in the local account list, where changeBindPhone and
        // cancelAccountSuccess are checked.
        AccountHelper.updateAccount(game, "13800000000", id, token, 1, true, System.currentTimeMillis());
        Constant.USER_TOKEN = token;
        Intent open = new Intent(game, WebManagerCenterActivity.class).putExtra("loadUrl", "https://pages.standin.example/user-center");
        WebManagerCenterActivity center = Robolectric.buildActivity(WebManagerCenterActivity.class, open).setup().get();

        // getSDKInfo answers synchronously with the session token under content.token.
        assertEquals(token, new JSONObject(page(center, "getSDKInfo", null)).getJSONObject("content").getString("token"));
        page(center, "changeBindPhone", "{\"newPhone\":\"13900000000\"}");
        assertEquals("13900000000", account(id).userName);

        // The debugPanel call is made with isDebugPanel set to true, and is expected to start
        // DebugPanelActivity.
        ConstantUtils.isDebugPanel = true;
        page(center, "debugPanel", null);
        Intent started = shadowOf(center).getNextStartedActivity();
        assertEquals(DebugPanelActivity.class.getName(), started.getComponent().getClassName());
        DebugPanelActivity panel = Robolectric.buildActivity(DebugPanelActivity.class, started).setup().get();
        ListView rows = panel.findViewById(GetResUtils.getId(panel, "edf_panel_listview"));
        // Rows 8 and 6 are clicked in that order. Together they must leave the package name and
        // the channel sort id in the output log.
        rows.performItemClick(null, 8, 0);
        rows.performItemClick(null, 6, 0);
        String shown = ((TextView) panel.findViewById(GetResUtils.getId(panel, "edf_panel_output_log"))).getText().toString();
        assertTrue(shown, shown.contains("PackageName=com.torrevan.baselib") && shown.contains("channelSortId= 1001"));

        Result<String> logout = new Result<>();
        SdkApiManager.getInstance().setUserLogoutStateListener(game, logout);
        // Cancelling must remove the local account, send the logout listener state 2 and finish
        // the page.
        page(center, "cancelAccountSuccess", "{\"userId\":\"" + id + "\"}");
        assertEquals(null, account(id));
        assertEquals(2, new JSONObject(logout.ok).getInt("state"));
        assertTrue(center.isFinishing());
    }

    private DBHelper.SdkAccount account(long id) {
        // Returns the first local account with that id, or null when there is none.
        return AccountHelper.getDbAccountsList(game).stream().filter(a -> a.userId == id).findFirst().orElse(null);
    }

    private WebManagerCenterActivity pay(String cpOrderId) {
        PayParams.PreOrderParamBean order = new PayParams.PreOrderParamBean();
        order.setCpOrderId(cpOrderId);
        order.setMoney(600);
        order.setGoodName("gems");
        SdkApiManager.getInstance().doPay(game, order, (code, msg) -> results.add(code));
        // Waits until the game has recorded an activity start, then consumes it. The assertion
        // below requires that start to be the cashier.
        waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
        Intent cashier = shadowOf(game).getNextStartedActivity();
        assertEquals(WebManagerCenterActivity.class.getName(), cashier.getComponent().getClassName());
        return Robolectric.buildActivity(WebManagerCenterActivity.class, cashier).setup().get();
    }

    private StandInServer.Order order(String cpOrderId) {
        // get() throws when no order has this cp id, which fails the test at that point.
        return server.orders().values().stream().filter(o -> cpOrderId.equals(o.cpOrderId)).findFirst().get();
    }

    /** The scanner opens; the phone's camera shows it the code as a 640x480 NV21 preview frame. */
    private CaptureActivity scan(String code) throws Exception {
        SdkApiManager.getInstance().scanQRCode(game);
        Intent started = shadowOf(game).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), started.getComponent().getClassName());
        CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class, started).setup().get();
        SurfaceView preview = scanner.findViewById(GetResUtils.getId(scanner, "edf_capture_preview"));
        // Fires surfaceCreated on each registered callback, as a real surface would, so the
        // activity opens the camera. Its private camera field is then read through reflection to
        // drive the preview.
        for (SurfaceHolder.Callback c : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            c.surfaceCreated(preview.getHolder());
        }
        Field opened = CaptureActivity.class.getDeclaredField("camera");
        opened.setAccessible(true);
        Camera camera = (Camera) opened.get(scanner);
        assertTrue(shadowOf(camera).isPreviewing());

        BitMatrix m = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, 240, 240);
        byte[] nv21 = new byte[640 * 480 * 3 / 2];
        // The whole frame starts white, with luminance 0xFF. The chroma half is then set to 0x80,
        // which is neutral colour.
        Arrays.fill(nv21, (byte) 0xFF);
        Arrays.fill(nv21, 640 * 480, nv21.length, (byte) 0x80);
        for (int x = 0; x < m.getWidth(); x++) {
            for (int y = 0; y < m.getHeight(); y++) {
                // Dark modules are written as luminance 0, at row (120 + y) * 640 plus column 200
                // + x.
                nv21[(120 + y) * 640 + 200 + x] = m.get(x, y) ? 0 : (byte) 0xFF;
            }
        }
        shadowOf(camera).invokePreviewCallback(nv21);
        return scanner;
    }

    private static String page(Activity activity, String method, String content) throws Exception {
        return page((WebView) activity.findViewById(GetResUtils.getId(activity, "login_user_web_webview")), method, content);
    }

    /** What a page sends through DSBridge (the page's _dsbridge.call). */
    public static String page(WebView web, String method, String content) throws Exception {
        // The method is found with getMethod and made accessible, so it can be invoked even if the
        // bridge class is not public.
        Object bridge = shadowOf(web).getJavascriptInterface("_dsbridge");
        Method call = bridge.getClass().getMethod("call", String.class, String.class, String.class);
        call.setAccessible(true);
        // JSONObject.put with a null value removes the key, so a null content leaves "content" out
        // of the message.
        String data = new JSONObject().put("method", method).put("platform", "3").put("content", content).toString();
        String answer = (String) call.invoke(bridge, "webCallNativeSyn", data, "");
        // Runs the UI work the bridge posted, so its effects can be seen when page returns.
        shadowOf(Looper.getMainLooper()).idle();
        return answer;
    }

    private String body(String path) {
        String body = server.lastBody(path);
        // Returns "" when nothing was posted to the path yet, so contains checks inside waitFor
        // return false rather than throwing.
        return body == null ? "" : body;
    }

    private int count(String path) {
        return (int) server.calls().stream().filter(c -> c.endsWith(" " + path)).count();
    }

    private static void later(int seconds) {
        // Moves the main looper's clock forward and runs every task that falls due, including
        // timers posted by polling.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }
}
