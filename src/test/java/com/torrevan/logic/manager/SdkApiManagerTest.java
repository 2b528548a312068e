/*
 * Drives SdkApiManager from a plain host Activity under Robolectric, as a game would, against the
 * shared StandInServer. It covers init with its agreement dialog, the privacy dialog, logout and
 * exit, the logged-in web pages, activation reports and the token-invalid dialog. A test that
 * needs a different server reply first calls StandInSettings, and tearDown clears the
 * "standin.settings" system property once outstanding requests finish. The helpers count server
 * calls by path, take started-activity intents from the application's shadow, and click dialog
 * views found by resource name through GetResUtils. pickImageOn changes Build.VERSION.SDK_INT for
 * a single file-chooser call and restores it afterwards.
 */
package com.torrevan.logic.manager;

import static com.torrevan.testing.Loopers.idle;
import static com.torrevan.testing.Loopers.waitFor;
import static com.torrevan.testing.Loopers.waitForDialog;
import static com.torrevan.testing.Loopers.waitForRequestsDone;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.utils.SharedPreferencesUtils;
import com.torrevan.baselib.view.captcha.view.LimitingTipsActivity;
import com.torrevan.baselib.view.captcha.view.ServiceUrlActivity;
import com.torrevan.logic.configs.LoginSessionState;
import com.torrevan.logic.login.bean.response.LoginResult;
import com.torrevan.logic.login.ui.activity.WebManagerCenterActivity;
import com.torrevan.logic.login.ui.dialog.ExitDialog;
import com.torrevan.logic.login.ui.dialog.PrivacyDialog;
import com.torrevan.logic.login.ui.dialog.TokenInvalidDialog;
import com.torrevan.logic.manager.impl.SdkInitManager;
import com.torrevan.logic.pay.PayParams;
import com.torrevan.logic.util.LoginRequests;
import com.torrevan.testing.Result;
import com.torrevan.testing.StandInSettings;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import standin.StandInServer;

/**
 * Init, privacy, logout, exit, token-invalid, activation report and the web pages, called as a
 * game calls SdkApiManager, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkApiManagerTest {
    /**
     * Fetched through getInstance. Static state it touches, such as LoginSessionState,
     * SdkInitManager and the stored agreement flag, is not reset by setUp, so each test sets what
     * it depends on.
     */
    private final SdkApiManager sdk = SdkApiManager.getInstance();
    private StandInServer server;
    private Activity game;

    @Before
    public void setUp() {
        // The server is shared across tests, so call counts are compared as differences from a
        // count taken inside the test, never as totals.
        server = StandInServer.shared();
        // setup() runs create, start and resume, so the activity can host dialogs and start other
        // activities.
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Waits for requests still in flight, so a late reply from this test cannot land in the
        // next one. Clearing the property returns the server to its default settings.
        waitForRequestsDone();
        System.clearProperty("standin.settings");
    }

    @Test
    public void initAppliesServerConfigAndAsksForTheAgreement() {
        Result<String> init = init();
        Dialog privacy = waitForDialog(PrivacyDialog.class);
        // The init callback must still be empty while the agreement dialog is open: the game is
        // answered only after the user agrees.
        assertNull(init.ok);
        click(privacy, "edf_privacy_agree_btn");
        waitFor(init::done);

        assertEquals("SDK INIT SUCCESS", init.ok);
        // These three checks show the server's config being applied: the agreement URL, the login
        // method type and the stored agreement state.
        assertEquals("https://pages.standin.example/agreement/user", LoginSessionState.userAgreementUrl);
        assertEquals(1, SdkInitManager.loginMethodType);
        assertTrue(SharedPreferencesUtils.getBooleanValueFromXML(game, "EDF_AGREEMENT_FILE", "EDF_AGREEMENT_STATE"));
    }

    @Test
    public void initRulesAndFailures() throws Exception {
        // An agreement already stored: no dialog.
        SharedPreferencesUtils.saveValueToXML(game, "EDF_AGREEMENT_FILE", "EDF_AGREEMENT_STATE", true);
        Result<String> init = init();
        waitFor(init::done);
        assertEquals("SDK INIT SUCCESS", init.ok);
        // Only checks that the latest dialog is not a PrivacyDialog; an older dialog from another
        // test can still be the latest.
        assertFalse(ShadowDialog.getLatestDialog() instanceof PrivacyDialog);

        // A reply without the third-party config blocks init.
        StandInSettings.useChanged("\"thirdPartySdkConfig\"", "\"thirdPartySdkConfigGone\"");
        init = init();
        waitFor(init::done);
        assertEquals(Integer.valueOf(-1), init.code);

        // A reply without the tips text version fails init and leaves the SDK uninitialised.
        StandInSettings.useChanged("\"tipsTextVersion\": \"1\"", "\"tipsTextVersion\": \"\"");
        init = init();
        waitFor(init::done);
        assertEquals(Integer.valueOf(-1), init.code);
        assertFalse(SdkInitManager.sdkInitialized);

        // A server error opens the limiting page with its code, and the game is not answered yet.
        StandInSettings.use("{");
        init = init();
        // peekStarted looks without consuming, so the following getNextStartedActivity still
        // returns that intent.
        waitFor(() -> peekStarted() != null);
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LimitingTipsActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("400", page.getStringExtra("limitTips"));
        // The game's init callback stays unanswered while the limiting page is shown.
        assertFalse(init.done());
    }

    @Test
    public void privacyDialogRefuseAsksToExitAndAgreeAnswers() {
        Result<String> agreed = new Result<>();
        sdk.showPrivacyDialog(game, agreed);
        Dialog privacy = waitForDialog(PrivacyDialog.class);
        // Refusing opens an ExitDialog but leaves the privacy dialog usable; the agree click on
        // the same dialog below still answers the callback.
        click(privacy, "edf_privacy_refuse_btn");
        waitForDialog(ExitDialog.class);
        assertFalse(agreed.done());

        click(privacy, "edf_privacy_agree_btn");
        waitFor(agreed::done);
        assertEquals("已同意隐私协议", agreed.ok);

        // Stored now: the next call answers without asking the server.
        int asked = count("/login/user/getTipsAgreement");
        Result<String> again = new Result<>();
        sdk.showPrivacyDialog(game, again);
        idle(50);
        assertEquals("已同意隐私协议", again.ok);
        assertEquals(asked, count("/login/user/getTipsAgreement"));
    }

    @Test
    public void logoutExitAndChannelSortId() throws Exception {
        Result<String> logout = new Result<>();
        sdk.setUserLogoutStateListener(game, logout);
        sdk.doLogout(game);
        // Logout and exit are checked straight after the call with no wait, so both must answer
        // synchronously. Logout sends JSON whose state is 2.
        assertEquals(2, new JSONObject(logout.ok).getInt("state"));

        Result<String> exit = new Result<>();
        sdk.doExitGame(game, exit);
        assertEquals("退出成功", exit.ok);

        assertEquals("1001", sdk.getChannelSortId(game));
    }

    @Test
    public void loggedInPagesActivationReportAndTokenInvalid() throws Exception {
        // Switches off the forced agreement, login real-name and buoy settings, so init and login
        // run without those dialogs getting in the way.
        StandInSettings.useChanged("\"forceAgreementAlert\": true", "\"forceAgreementAlert\": false",
                "\"openLoginRealName\": true", "\"openLoginRealName\": false",
                "\"buoySwitch\": true", "\"buoySwitch\": false");
        Result<String> init = init();
        waitFor(init::done);
        assertEquals("SDK INIT SUCCESS", init.ok);

        // Pages need a login: none yet, so the user center stays closed.
        sdk.showGameUserCenter(game);
        idle(20);
        // With no login yet, showGameUserCenter must start no activity.
        assertNull(peekStarted());

        // The activation is reported until the server has taken it, then no more.
        Result<LoginResult> login = new Result<>();
        sdk.doLogin(game, login);
        // The first doLogin is taken as the app's first start. The test waits for the
        // EDF_FIRST_START_APP flag, then idles so the activation report can reach the server.
        waitFor(() -> SharedPreferencesUtils.getBooleanValueFromXML(game, "EDF_AGREEMENT_FILE", "EDF_FIRST_START_APP"));
        idle(100);
        int reports = count("/login/user/activation/report");
        assertTrue(reports > 0);
        sdk.doLogin(game, login);
        // Clears intents the login flow started, so nextStarted below sees only the pages opened
        // afterwards.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        LoginRequests.loginAsVisitor(game, "");
        waitFor(login::done);
        assertTrue(login.ok.userId > 0);
        // The second login, completed as a visitor, must not report activation again: the count
        // stays at its earlier value.
        assertEquals(reports, count("/login/user/activation/report"));

        sdk.showGameUserCenter(game);
        assertEquals("https://pages.standin.example/user-center", nextStarted(WebManagerCenterActivity.class).getStringExtra("loadUrl"));
        sdk.showGameService(game);
        nextStarted(ServiceUrlActivity.class);
        sdk.showCustomerService(game);
        assertEquals("https://pages.standin.example/service", nextStarted(WebManagerCenterActivity.class).getStringExtra("loadUrl"));
        Result<String> closed = new Result<>();
        sdk.showWebViewWithUrl(game, "https://pages.standin.example/game", closed);
        Intent page = nextStarted(WebManagerCenterActivity.class);
        assertEquals("https://pages.standin.example/game", page.getStringExtra("loadUrl"));
        // Builds the page from its own intent and clicks its back button. The closed callback must
        // be answered by the time performClick returns.
        WebManagerCenterActivity web = Robolectric.buildActivity(WebManagerCenterActivity.class, page).setup().get();
        web.findViewById(GetResUtils.getId(web, "login_user_web_back_game")).performClick();
        assertEquals("WebView close success", closed.ok);

        // The server forgets the token: the next logged-in request answers 1101.
        server.tokens().clear();
        PayParams.PreOrderParamBean order = new PayParams.PreOrderParamBean();
        order.setCpOrderId("cp-1");
        order.setMoney(600);
        sdk.doPay(game, order, (code, msg) -> { });
        waitForDialog(TokenInvalidDialog.class);
    }

    @Test
    public void servicePageOpensTheFileChooserBelowApi23() {
        ServiceUrlActivity page = Robolectric.buildActivity(ServiceUrlActivity.class).setup().get();
        WebView web = page.findViewById(GetResUtils.getId(page, "service_center_webview"));
        // An API 22 device: no runtime permission to ask for.
        pickImageOn(22, web);
        Intent started = shadowOf(page).getNextStartedActivity();
        // The null check makes a missing start fail as an assertion rather than a
        // NullPointerException.
        assertEquals("image/*", started == null ? null : started.getType());
    }

    @Test
    public void aRotatedPageDestroysItsOldWebViewAndAnUploadOpensTheChooser() {
        Intent open = new Intent(game, WebManagerCenterActivity.class).putExtra("loadUrl", "https://pages.standin.example/game");
        WebManagerCenterActivity page = Robolectric.buildActivity(WebManagerCenterActivity.class, open).setup().get();
        WebView before = page.findViewById(GetResUtils.getId(page, "login_user_web_webview"));
        Configuration landscape = new Configuration(page.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // Rotation must destroy the old WebView. The view is looked up again afterwards because
        // the page may have replaced it.
        page.onConfigurationChanged(landscape);
        assertTrue(shadowOf(before).wasDestroyCalled());

        // The page's file input asks for a picture; no storage permission is granted on this Android.
        WebView web = page.findViewById(GetResUtils.getId(page, "login_user_web_webview"));
        pickImageOn(Build.VERSION.SDK_INT, web);
        // At the runtime's real API level, the upload is expected to start ACTION_GET_CONTENT for
        // a result.
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(page).getNextStartedActivityForResult().intent.getAction());
    }

    private Result<String> init() {
        Result<String> r = new Result<>();
        // The second argument is passed as false in every init here.
        sdk.initSdk(game, false, r);
        return r;
    }

    /** A page's file input asks for a picture on a device of the given API level. */
    public static void pickImageOn(int sdk, WebView web) {
        int real = Build.VERSION.SDK_INT;
        // SDK_INT is a static final field, set through ReflectionHelpers. The finally block
        // restores the real value even if the chooser call throws, so later tests see the true
        // level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        try {
            // Calls the WebChromeClient that the page registered, as a file input would, asking to
            // open one image. The value callback drops whatever URIs it receives.
            shadowOf(web).getWebChromeClient().onShowFileChooser(web, uris -> { }, new WebChromeClient.FileChooserParams() {
                @Override public int getMode() { return MODE_OPEN; }
                @Override public String[] getAcceptTypes() { return new String[]{"image/*"}; }
                @Override public boolean isCaptureEnabled() { return false; }
                @Override public CharSequence getTitle() { return null; }
                @Override public String getFilenameHint() { return null; }
                @Override public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"); }
            });
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", real);
        }
    }

    private int count(String path) {
        return (int) server.calls().stream().filter(c -> c.endsWith(" " + path)).count();
    }

    private static Intent peekStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
    }

    private static Intent nextStarted(Class<?> type) {
        // Consumes the next started intent and fails unless it targets the given class.
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), i.getComponent().getClassName());
        return i;
    }

    private static void click(Dialog dialog, String id) {
        dialog.findViewById(GetResUtils.getId(dialog.getContext(), id)).performClick();
        // Runs the work the click posted, so its effects can be seen right after click returns.
        idle(0);
    }
}
