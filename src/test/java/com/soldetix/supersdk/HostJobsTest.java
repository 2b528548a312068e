/*
 * Each test calls start() to build a fresh ExampleGameActivity against settings rewritten for that
 * run, then works the SDK's screens the way a player would. It checks the lines the game appends
 * to its reports list and the calls, bodies, accounts and orders the shared StandInServer records.
 * login() performs a guest login and returns the host's onLoginResult JSON, started() takes the
 * next started activity of a class from the application's queue, and reported() matches report
 * prefixes. Static state that outlives one activity, LoginUtils' click time and the float's single
 * instance, is reset through reflection before use.
 */
package com.soldetix.supersdk;

import static com.torrevan.testing.Loopers.idle;
import static com.torrevan.testing.Loopers.waitFor;
import static com.torrevan.testing.Loopers.waitForRequestsDone;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ly.sdk.LYSDK;
import com.ly.sdk.PayParams;
import com.ly.sdk.UserExtraData;
import com.ly.sdk.example.ExampleGameActivity;
import com.soldetix.utils.DragonControllerView;
import com.soldetix.utils.WebViewActivity;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.view.captcha.view.ServiceUrlActivity;
import com.torrevan.logic.google.zxing.activity.CaptureActivity;
import com.torrevan.logic.login.thirdparty.DeviceIdStore;
import com.torrevan.logic.login.ui.activity.LoginContainerActivity;
import com.torrevan.logic.login.ui.activity.WebManagerCenterActivity;
import com.torrevan.logic.manager.SdkApiManager;
import com.torrevan.logic.pay.PayTest;
import com.torrevan.logic.util.LoginUtils;
import com.torrevan.testing.StandInSettings;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import standin.StandInServer;

/**
 * Jobs H1-H11: the example game (the stand-in host) calls the plug-in, and each result is what the
 * game receives, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class HostJobsTest {
    /**
     * One server instance serves every test, so checks pick out their own records by id, such as
     * the order whose cpOrderId is "cp-h4-2", instead of counting everything.
     */
    private final StandInServer server = StandInServer.shared();
    /**
     * Set by start(), and every helper reads it, so each test calls start() first.
     */
    private ExampleGameActivity game;

    @After
    public void tearDown() {
        // Waits for requests still in flight so a late answer can't reach the next test's game;
        // clearing standin.settings leaves the next test to set its own.
        waitForRequestsDone();
        System.clearProperty("standin.settings");
    }

    @Test
    public void h1AgreeingToTheProtocolTellsTheHost() throws Exception {
        start(true);
        Dialog protocol = ShadowDialog.getLatestDialog();
        // With the protocol forced, nothing is reported before the player agrees, so the empty
        // list shows init waits for the agreement.
        assertEquals("[]", game.reports.toString());
        protocol.findViewById(GetResUtils.getId(game, "edf_privacy_agree_btn")).performClick();
        waitFor(() -> reported("onResult 1"));
        // onAgreed comes before the init result; the agreement is also kept in the "lyprotocol"
        // preferences, where a missing "protocolstate" would read as false.
        assertEquals("onAgreed", game.reports.get(0));
        assertTrue(game.getSharedPreferences("lyprotocol", Activity.MODE_PRIVATE).getBoolean("protocolstate", false));
    }

    @Test
    public void h2h11InitReportsOneAndTheLifecycleReachesTheSdk() {
        start(false);
        assertTrue(game.reports.contains("onResult 1 init success"));
        // Camera permission granted (request 100): the SDK opens its scanner from the host's callback.
        started(LoginContainerActivity.class);
        // A result of 0 is PackageManager.PERMISSION_GRANTED.
        game.onRequestPermissionsResult(100, new String[]{Manifest.permission.CAMERA}, new int[]{0});
        started(CaptureActivity.class);
    }

    @Test
    public void h3h8LoginReportsTheUserAndRoleDataReachesTheServer() throws Exception {
        start(false);
        JSONObject user = login();
        // The returned userid must exist among the server's accounts, and the JSON must carry a
        // non-empty sign and a positive timestamp.
        assertTrue(server.accounts().containsKey(user.getLong("userid")));
        assertTrue(user.getString("sign").length() > 0 && user.getLong("timestamp") > 0);

        // Only role data of types 3 and 4 is posted.
        game.user.submitExtraData(new UserExtraData(2, "s1", "North", "r1", "Hero"));
        game.user.submitExtraData(new UserExtraData(3, "s1", "North", "r9", "Hero"));
        waitFor(() -> server.lastBody("/api/byqk") != null);
        // Exactly one call to the path shows the type-2 data sent nothing, and the body holds the
        // type-3 role (r9), not r1.
        assertEquals(1, server.calls().stream().filter(c -> c.endsWith(" /api/byqk")).count());
        assertEquals("UserId=" + user.getLong("userid") + "&serverId=s1&serverName=North&roleId=r9&roleName=Hero",
                server.lastBody("/api/byqk"));
    }

    @Test
    public void h4PayReportsTenWhenPaidAndElevenWhenNot() throws Exception {
        start(false);
        login();
        // State "2" pays cp-h4-2 and then state "1" pays cp-h4-1, so the last two reports are the
        // success for the first and the failure for the second. Each pay opens the cashier page,
        // which is built and given the zfFinishNotify call with that state and order id.
        for (String state : new String[]{"2", "1"}) {
            game.pay.pay(new PayParams("cp-h4-" + state, "r9", "Hero", "s1", "North", 600, "gems", "60 gems"));
            Intent cashier = started(WebManagerCenterActivity.class);
            WebManagerCenterActivity page = Robolectric.buildActivity(WebManagerCenterActivity.class, cashier).setup().get();
            PayTest.page(page.findViewById(GetResUtils.getId(page, "login_user_web_webview")), "zfFinishNotify",
                    "{\"state\":\"" + state + "\",\"orderId\":\"cp-h4-" + state + "\"}");
        }
        // onResult 11 comes from the second and last payment, so waiting for it covers both.
        waitFor(() -> reported("onResult 11"));
        // The server's order keeps the amount 600 and the goods name the game passed in PayParams.
        StandInServer.Order order = server.orders().values().stream().filter(o -> "cp-h4-2".equals(o.cpOrderId)).findFirst().get();
        assertEquals(600, order.money);
        assertEquals("gems", order.goodName);
        assertEquals("onResult 10 pay success", game.reports.get(game.reports.size() - 2));
        assertEquals("onResult 11 pay fail", game.reports.get(game.reports.size() - 1));
    }

    @Test
    public void h5LogoutReportsEight() throws Exception {
        start(false);
        login();
        game.user.logout();
        waitFor(() -> reported("onResult 8"));
        // onLogout reaches the host just before the logout result; they are the last two reports.
        assertEquals("onLogout", game.reports.get(game.reports.size() - 2));
        assertEquals("onResult 8 logout success", game.reports.get(game.reports.size() - 1));
    }

    @Test
    public void h6ExitReportsThirtySixAndTheGameCloses() {
        start(false);
        // Exit needs no login; the host gets both the result and onExit, and the game activity is
        // left finishing.
        game.user.exit();
        waitFor(() -> reported("onExit"));
        assertTrue(game.reports.contains("onResult 36 exit success"));
        assertTrue(game.reports.contains("onExit 36"));
        assertTrue(game.isFinishing());
    }

    @Test
    public void h7AccountCenterAndServicerOpenAndClosingAGamePageCallsTheCloseCallback() throws Exception {
        start(false);
        login();
        game.user.showAccountCenter();
        // The account center opens WebManagerCenterActivity with the user-center address as its
        // loadUrl extra.
        assertEquals("https://pages.standin.example/user-center", started(WebManagerCenterActivity.class).getStringExtra("loadUrl"));
        game.user.showServicer();
        started(ServiceUrlActivity.class);
        // An array, so the lambda can set the flag.
        boolean[] closed = {false};
        CSSuperSDKSDK.getInstance().showWebViewWithUrl(game, "https://pages.standin.example/notice", () -> closed[0] = true);
        Intent open = started(WebManagerCenterActivity.class);
        assertEquals("https://pages.standin.example/notice", open.getStringExtra("loadUrl"));
        WebManagerCenterActivity page = Robolectric.buildActivity(WebManagerCenterActivity.class, open).setup().get();
        // The page's back-to-game button runs the close callback given to showWebViewWithUrl and
        // finishes the page.
        page.findViewById(GetResUtils.getId(page, "login_user_web_back_game")).performClick();
        assertTrue(closed[0]);
        assertTrue(page.isFinishing());
    }

    @Test
    public void h9OaidParamsCarryTheSdksOaid() throws Exception {
        start(false);
        CSSuperSDKOAID oaid = new CSSuperSDKOAID();
        oaid.oaidInit(game);
        // No vendor OAID source exists under Robolectric: the SDK's MSA id answers once it has one.
        waitFor(() -> !DeviceIdStore.getInstance().loadIds().get(DeviceIdStore.OAID_KEY).isEmpty());
        // getOaidParams gives JSON whose MSA_OAID is the id DeviceIdStore holds, while MSA_VAID
        // and MSA_AAID are empty strings.
        JSONObject params = new JSONObject(oaid.getOaidParams());
        assertEquals(DeviceIdStore.getInstance().loadIds().get(DeviceIdStore.OAID_KEY), params.getString("MSA_OAID"));
        assertEquals("", params.getString("MSA_VAID"));
        assertEquals("", params.getString("MSA_AAID"));
    }

    @Test
    public void h10RedPacketFloatOpensTheServersPageWhoseLogoutReachesTheHost() throws Exception {
        start(false);
        // The float is one per process and keeps the activity it was made with: this test's game.
        Field single = DragonControllerView.class.getDeclaredField("instance");
        single.setAccessible(true);
        single.set(null, null);
        // The red-packet address is the page with the logged-in user's id as userId.
        String url = "https://pages.standin.example/redpacket?userId=" + login().getLong("userid");
        assertEquals(url, SdkApiManager.getInstance().getRedPaperAddress());
        DragonControllerView dragon = DragonControllerView.getInstance(game);
        // Lets posted work run so the float gets attached to the game's window.
        idle(0);
        assertTrue(dragon.isAttachedToWindow());
        // A down and an up at the same point (10, 10) open WebViewActivity with the red-packet
        // address in its url extra.
        dragon.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        dragon.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        Intent open = started(WebViewActivity.class);
        assertEquals(url, open.getStringExtra("url"));
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, open).setup().get();
        Field field = WebViewActivity.class.getDeclaredField("webview");
        field.setAccessible(true);
        WebView web = (WebView) field.get(page);
        // A link on the page's own host loads in place; a page of another site opens in the browser.
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.shouldOverrideUrlLoading(web, "https://pages.standin.example/redpacket/rules");
        client.shouldOverrideUrlLoading(web, "https://elsewhere.example/news");
        assertEquals("https://pages.standin.example/redpacket/rules", shadowOf(web).getLastLoadedUrl());
        // The outside link is started as an activity from the page, with the link as its data.
        assertEquals("https://elsewhere.example/news", shadowOf(page).getNextStartedActivity().getDataString());
        // The bridge the page's script sees under this name; calling its logout as a script would
        // reaches the host as onLogout and onResult 8, and closes the page.
        Object bridge = shadowOf(web).getJavascriptInterface("CmgeH5gameandroidsdk");
        bridge.getClass().getMethod("logout").invoke(bridge);
        waitFor(() -> reported("onResult 8"));
        assertEquals("onLogout", game.reports.get(game.reports.size() - 2));
        assertTrue(page.isFinishing());
    }

    /** The example game with settings for one run; without the forced protocol it waits for init. */
    private void start(boolean forceProtocol) {
        // Arguments come in pairs, a setting's text and then its replacement. forceAgreementAlert
        // takes the parameter, real-name at login and at charge and the buoy are turned off,
        // clickAgreement is turned on and secrecyUrl is emptied.
        StandInSettings.useChanged("\"forceAgreementAlert\": true", "\"forceAgreementAlert\": " + forceProtocol,
                "\"openLoginRealName\": true", "\"openLoginRealName\": false",
                "\"openChargeRealName\": true", "\"openChargeRealName\": false",
                "\"buoySwitch\": true", "\"buoySwitch\": false",
                "\"clickAgreement\": false", "\"clickAgreement\": true",
                "\"secrecyUrl\": \"https://pages.standin.example/secrecy\"", "\"secrecyUrl\": \"\"");
        game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
        if (forceProtocol) {
            waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        } else {
            waitFor(() -> reported("onResult 1"));
        }
    }

    /** Guest login on the page the example's login() opened; the host's onLoginResult JSON. */
    private JSONObject login() throws Exception {
        LoginContainerActivity container = Robolectric.buildActivity(LoginContainerActivity.class,
                started(LoginContainerActivity.class)).setup().get();
        // lastClickTime is static in LoginUtils and outlives a test; zeroing it gives every login
        // the same starting state.
        Field last = LoginUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0);
        // The guest button is found by its "VISITOR" tag; after idle(0) the tourist dialog it
        // opens is the latest dialog, and its login_sure button confirms.
        container.getWindow().getDecorView().findViewWithTag("VISITOR").performClick();
        idle(0);
        Dialog tourist = ShadowDialog.getLatestDialog();
        tourist.findViewById(GetResUtils.getId(game, "login_sure")).performClick();
        waitFor(() -> reported("onLoginResult"));
        String line = game.reports.stream().filter(r -> r.startsWith("onLoginResult ")).findFirst().get();
        return new JSONObject(line.substring("onLoginResult ".length()));
    }

    private boolean reported(String prefix) {
        return game.reports.stream().anyMatch(r -> r.startsWith(prefix));
    }

    /** The next activity started of this type (others started before it are skipped). */
    private static Intent started(Class<?> type) {
        Intent[] found = {null};
        waitFor(() -> {
            Intent i;
            while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (i.getComponent() != null && type.getName().equals(i.getComponent().getClassName())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        assertNotNull(type.getSimpleName() + " not started", found[0]);
        return found[0];
    }
}
