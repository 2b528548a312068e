/*
 * Drives the SDK's login, bind and saved-account flows as a game would, through SdkApiManager and
 * the real activities, dialogs and views, against the shared StandInServer. It checks each login
 * Result and the server's call log. Each test first calls settings, which edits the server's
 * settings by text replacement. It then uses openLogin to init, call doLogin and build the
 * LoginContainerActivity the SDK started. Account ids and phone numbers come from the static
 * counter nextAccountId. The click helpers zero the tap guards by reflection before each tap and
 * idle the main looper after it. tearDown waits for requests in flight and drops the settings.
 */
package com.torrevan.logic.login;

import static com.torrevan.testing.Loopers.idle;
import static com.torrevan.testing.Loopers.waitFor;
import static com.torrevan.testing.Loopers.waitForDialog;
import static com.torrevan.testing.Loopers.waitForRequestsDone;
import static com.torrevan.testing.Loopers.waitForStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mobile.auth.gatewayauth.LoginAuthActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.tauth.AuthActivity;
import com.torrevan.baselib.utils.AccountHelper;
import com.torrevan.baselib.utils.DBHelper;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.utils.SharedPreferencesUtils;
import com.torrevan.baselib.view.BaseDialog;
import com.torrevan.baselib.wxapi.WXEntryActivity;
import com.torrevan.logic.login.bean.response.BindPhoneResult;
import com.torrevan.logic.login.bean.response.LoginResult;
import com.torrevan.logic.login.thirdparty.DeviceIdStore;
import com.torrevan.logic.login.ui.activity.LoginContainerActivity;
import com.torrevan.logic.login.ui.dialog.AutoLoginDialog;
import com.torrevan.logic.login.ui.dialog.ConfirmDialog;
import com.torrevan.logic.login.ui.dialog.EmailCodeInputDialog;
import com.torrevan.logic.login.ui.dialog.EmailRegisteredDialog;
import com.torrevan.logic.login.ui.dialog.EmailSetPasswordDialog;
import com.torrevan.logic.login.ui.dialog.VerificationCodeDialog;
import com.torrevan.logic.login.ui.view.LoginViewManager;
import com.torrevan.logic.manager.SdkApiManager;
import com.torrevan.logic.pay.PayTest;
import com.torrevan.logic.util.LoginRequests;
import com.torrevan.logic.util.LoginUtils;
import com.torrevan.logic.view.PassView;
import com.torrevan.plugin.antiaddiction.view.RealNameActivity;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Arrays;
import java.util.Calendar;
import java.util.stream.Stream;

import standin.StandInServer;

/**
 * The login jobs as a game starts them (SdkApiManager.doLogin / bindPhone), typed into the real
 * views, against the stand-in server; then the input rules and the wrong password / code paths.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {
    /**
     * Index i holds the key-name suffix for digit i; typeCode uses c - '0' as the index, so '7'
     * picks "seven" and the key pay_keyboard_seven.
     */
    private static final String[] KEYS = {"zero", "one", "two", "three", "four", "five", "sex", "seven", "eight", "nine"};
    /**
     * Static, so it keeps counting across all tests in the run; each use makes a new account id or
     * phone suffix.
     */
    private static long nextAccountId = 900000;
    private final SdkApiManager sdk = SdkApiManager.getInstance();
    private StandInServer server;
    private Activity game;
    private String phone;

    @Before
    public void setUp() {
        server = StandInServer.shared();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        forgetSavedAccounts();
        // Distinct per test: the stand-in keeps its accounts and codes for the whole run.
        phone = "139" + String.format("%08d", nextAccountId++ % 100000000);
    }

    @After
    public void tearDown() {
        waitForRequestsDone();
        System.clearProperty("standin.settings");
    }

    @Test
    public void j3LoginOpensConfiguredMethodAndEndsAfterForcedBind() throws Exception {
        // Replacement pairs: the main method becomes CUSTOMER, and the bind-mobile step is
        // switched on after sign-in.
        settings("\"mainLoginMethod\": \"MOBILE\"", "\"mainLoginMethod\": \"CUSTOMER\"",
                "\"showBindMobile\": false", "\"showBindMobile\": true");
        StandInServer.Account account = account("orchuser" + nextAccountId, "secret12");
        Result<LoginResult> login = new Result<>();
        LoginContainerActivity container = openLogin(login);
        assertEquals(2, LoginViewManager.getInstance().getCurrentType());

        signIn(container, account.name, "secret12");
        // No mobile yet: the bind page opens with its close button hidden, the game still waits.
        Intent bindIntent = waitForStarted(LoginContainerActivity.class);
        assertTrue(bindIntent.getBooleanExtra("isHideCloseButton", false));
        LoginContainerActivity bind = Robolectric.buildActivity(LoginContainerActivity.class, bindIntent).setup().get();
        assertEquals(View.INVISIBLE, view(bind, "login_container_close").getVisibility());
        type(bind, "other_number_input", phone);
        click(bind, "other_number_next_step");
        Dialog codeDialog = waitForDialog(VerificationCodeDialog.class);
        // The code dialog being up is not enough: the game's Result stays open until the code is
        // accepted.
        assertFalse(login.done());

        // server.smsCode gives the code the server issued for this phone, so the right code is
        // typed without any SMS.
        typeCode(codeDialog.findViewById(GetResUtils.getId(game, "verification_code_pass_view")), server.smsCode(phone));
        waitFor(login::done);
        assertEquals(account.id, login.ok.userId);
        // The bind reached the server: the account record now carries the phone.
        assertEquals(phone, account.mobile);
    }

    @Test
    public void j4AccountPasswordLoginRefusesWrongPassword() throws Exception {
        settings("\"mainLoginMethod\": \"MOBILE\"", "\"mainLoginMethod\": \"CUSTOMER\"");
        StandInServer.Account account = account("pwduser" + nextAccountId, "secret12");
        Result<LoginResult> login = new Result<>();
        LoginContainerActivity container = openLogin(login);
        signIn(container, account.name, "wrong123");
        // The call count and the short idle let the refusal be handled before the login is checked
        // as still open.
        waitFor(() -> count("/login/user/login/customer") == 1);
        idle(50);
        assertFalse(login.done());

        // Only the password is retyped; the name stays in the form from signIn.
        type(container, "account_input_psd", "secret12");
        click(container, "account_psd_login");
        waitFor(login::done);
        assertEquals(account.id, login.ok.userId);
        // A successful login finishes the container page.
        assertTrue(container.isFinishing());
    }

    @Test
    public void j5RegisterThenGoLogin() throws Exception {
        settings("\"mainLoginMethod\": \"MOBILE\"", "\"mainLoginMethod\": \"CUSTOMER\"");
        String name = "reguser" + nextAccountId;
        Result<LoginResult> login = new Result<>();
        LoginContainerActivity container = openLogin(login);
        click(container, "account_go_register");
        type(container, "sign_up_account_input", name);
        type(container, "sign_up_password_input", "secret12");
        type(container, "sign_up_confirm_psd_input", "secret12");
        click(container, "sign_up_confirm");
        // Waits until the page switches to view type 13, the type the go-login button below is
        // pressed on.
        waitFor(() -> LoginViewManager.getInstance().getCurrentType() == 13);

        click(container, "edf_state_regist_success_goLogin");
        waitFor(login::done);
        // The login ends on an account the server stored under the registered name.
        assertEquals(name, server.accounts().get(login.ok.userId).name);
    }

    @Test
    public void j6PhoneCodeLoginRefusesWrongCode() throws Exception {
        // Base settings only: the page opens on a form that has the phone input.
        settings();
        Result<LoginResult> login = new Result<>();
        LoginContainerActivity container = openLogin(login);
        type(container, "other_number_input", phone);
        click(container, "other_number_next_step");
        Dialog codeDialog = waitForDialog(VerificationCodeDialog.class);
        PassView passView = codeDialog.findViewById(GetResUtils.getId(game, "verification_code_pass_view"));
        String code = server.smsCode(phone);

        // Any code but the real one: 2222 if the server's code is 1111, otherwise 1111.
        typeCode(passView, code.equals("1111") ? "2222" : "1111");
        waitFor(() -> count("/login/user/login/mobile") == 1);
        idle(50);
        assertFalse(login.done());
        // After a refused code, the first box is cleared for retyping.
        assertEquals("", ((TextView) passView.findViewById(GetResUtils.getId(game, "text_box1"))).getText().toString());

        typeCode(passView, code);
        waitFor(login::done);
        assertEquals(phone, login.ok.mobile);
    }

    @Test
    public void j7OneKeyLoginWithTheDeviceNumber() throws Exception {
        settings("\"mainLoginMethod\": \"MOBILE\"", "\"mainLoginMethod\": \"ONE_KEY\"");
        // Without a line number the carrier check fails before the one-key page is up: the phone page opens.
        openLogin(new Result<>());
        assertEquals(1, LoginViewManager.getInstance().getCurrentType());
        // With the permission, a ready SIM and a line number, the carrier check can pass and the
        // one-key auth page opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager tm = (TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(tm).setLine1Number(phone);
        Result<LoginResult> login = new Result<>();
        // A second login once the phone is set up; the first Result is abandoned.
        openLogin(login);

        Intent authPage = waitForStarted(LoginAuthActivity.class);
        LoginAuthActivity auth = Robolectric.buildActivity(LoginAuthActivity.class, authPage).setup().get();
        idle(0);
        // Only the number's ending is compared: substring(7) of eleven digits is the last four.
        assertTrue(((TextView) auth.getWindow().getDecorView().findViewWithTag("number")).getText().toString().endsWith(phone.substring(7)));
        auth.getWindow().getDecorView().findViewWithTag("login").performClick();
        waitFor(login::done);
        assertEquals(phone, login.ok.mobile);
        assertTrue(auth.isFinishing());
    }

    @Test
    public void j8TouristLogin() throws Exception {
        settings();
        Result<LoginResult> login = new Result<>();
        LoginContainerActivity container = openLogin(login);
        // The visitor entry is found by its view tag, and the dialog it opens is then confirmed.
        clickTag(container, "VISITOR");
        Dialog tourist = waitForDialog(Dialog.class);
        click(tourist, "login_sure");
        waitFor(login::done);
        assertTrue(login.ok.userId > 0);
        assertEquals("guest", login.ok.getLoginType());
    }

    @Test
    public void j9WeChatLoginThroughWXEntryActivityAndItsCancel() throws Exception {
        // The method list is replaced so WeChat comes first. Installing a package with WeChat's
        // name makes the app look installed.
        settings("VISITOR|WECHAT|QQ|ONE_KEY|MOBILE|CUSTOMER", "WECHAT|QQ|MOBILE");
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(game.getPackageManager()).installPackage(weChat);
        // The player cancels in WeChat: the login ends as failed.
        Result<LoginResult> cancelled = new Result<>();
        clickTag(openLogin(cancelled), "WECHAT");
        weChatAnswers(BaseResp.ErrCode.ERR_USER_CANCEL);
        // The cancelled login ends with code -1.
        assertEquals(Integer.valueOf(-1), cancelled.code);

        Result<LoginResult> login = new Result<>();
        LoginContainerActivity container = openLogin(login);
        clickTag(container, "WECHAT");
        // Tapping WeChat finishes the container before any answer comes back.
        assertTrue(container.isFinishing());
        // WeChat's part: the authorized answer comes back to the app's entry activity.
        SendAuth.Resp resp = weChatAnswers(BaseResp.ErrCode.ERR_OK);
        waitFor(login::done);
        assertTrue(login.ok.userId > 0);
        // The code from the answer goes into the token exchange's body, and the user info is
        // fetched exactly once.
        assertEquals(1, count("/sns/userinfo"));
        assertTrue(server.lastBody("/sns/oauth2/access_token").contains("code=" + resp.code));
    }

    /**
     * Builds the answer the WeChat app would send: a SendAuth.Resp in a bundle aimed at
     * WXEntryActivity, sent with MMessageActV2. It then creates the entry activity that send
     * started.
     */
    private SendAuth.Resp weChatAnswers(int errCode) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        // The code carries this test's phone, so the token-exchange body can be matched to this
        // test.
        resp.code = "wx-code-" + phone;
        resp.state = "slyx_20160808";
        Bundle answer = new Bundle();
        resp.toBundle(answer);
        answer.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = game.getPackageName();
        args.targetClassName = WXEntryActivity.class.getName();
        args.bundle = answer;
        // Cleared so waitForStarted finds the entry activity this send starts, not an earlier
        // page.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        assertTrue(MMessageActV2.send(game, args));
        // The entry activity is only created, not resumed.
        Robolectric.buildActivity(WXEntryActivity.class, waitForStarted(WXEntryActivity.class)).create();
        return resp;
    }

    @Test
    public void j9QqLoginSendsTheAccessToken() throws Exception {
        settings("VISITOR|WECHAT|QQ|ONE_KEY|MOBILE|CUSTOMER", "QQ|WECHAT|MOBILE");
        Result<LoginResult> login = new Result<>();
        LoginContainerActivity container = openLogin(login);
        clickTag(container, "QQ");

        // QQ's sign-in page answers the container, which hands the answer to the QQ helper.
        ShadowActivity.IntentForResult request = shadowOf(container).getNextStartedActivityForResult();
        AuthActivity qq = Robolectric.buildActivity(AuthActivity.class, request.intent).setup().get();
        // The AuthActivity's authorize view sets the grant as its result. The result is passed to
        // the container as the system would deliver it.
        qq.getWindow().getDecorView().findViewWithTag("authorize").performClick();
        Intent result = shadowOf(qq).getResultIntent();
        shadowOf(container).receiveResult(request.intent, shadowOf(qq).getResultCode(), result);
        waitFor(login::done);

        JSONObject granted = new JSONObject(result.getStringExtra("key_response"));
        String sent = server.lastBody("/login/user/login/qq");
        // The login body must carry the access token from the grant, but not the openid.
        assertTrue(sent.contains(granted.getString("access_token")));
        assertFalse(sent.contains(granted.getString("openid")));
        assertEquals("QQ", login.ok.getLoginType());
    }

    @Test
    public void j10AutoLoginWithTheSavedToken() throws Exception {
        settings();
        // A guest login saves a token; the second doLogin must find it and show the auto-login
        // dialog.
        Result<LoginResult> first = guestLogin();
        Result<LoginResult> again = new Result<>();
        sdk.doLogin(game, again);
        waitForDialog(AutoLoginDialog.class);
        // Three seconds of looper time lets the dialog's wait run out, so the token login goes
        // ahead.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitFor(again::done);
        assertEquals(first.ok.userId, again.ok.userId);
        // Exactly one token-login call: the auto login did not repeat.
        assertEquals(1, count("/login/token/login"));
    }

    @Test
    public void j11HistoryLoginStaleTokenAndDelete() throws Exception {
        settings();
        Result<LoginResult> first = guestLogin();
        // autoLogin 0 stops the next doLogin from signing in by itself, so the page opens and
        // waits for a tap.
        SharedPreferencesUtils.saveIntValueToXML(game, "edfdeviceids", "autoLogin", 0);
        Result<LoginResult> again = new Result<>();
        LoginContainerActivity history = openLogin(again);
        assertEquals(4, LoginViewManager.getInstance().getCurrentType());
        click(history, "login_account_login_btn");
        waitFor(again::done);
        assertEquals(first.ok.userId, again.ok.userId);

        // The server forgets the token: the saved account can't sign in, the method screen opens.
        server.tokens().clear();
        SharedPreferencesUtils.saveIntValueToXML(game, "edfdeviceids", "autoLogin", 0);
        Result<LoginResult> stale = new Result<>();
        history = openLogin(stale);
        click(history, "login_account_login_btn");
        // The stale token sends the page back to view type 1 with the invalid-token toast, and the
        // game's Result stays open.
        waitFor(() -> LoginViewManager.getInstance().getCurrentType() == 1);
        assertEquals(GetResUtils.getString(game, "login_account_token_invalid"), ShadowToast.getTextOfLatestToast());
        assertFalse(stale.done());

        // Deleting the saved account from the dropdown, after the confirm dialog, forgets it.
        SharedPreferencesUtils.saveIntValueToXML(game, "edfdeviceids", "autoLogin", 0);
        history = openLogin(new Result<>());
        click(history, "login_account_list_commonly_used");
        // The dropdown's list lives in the latest popup window, not in the activity.
        ListView rows = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(GetResUtils.getId(game, "account_list_lv"));
        // Row 1 is the footer, one past the single saved account. Its delete layout is tapped
        // before row 0's delete button.
        rows.getAdapter().getView(1, null, rows).findViewById(GetResUtils.getId(game, "footview_del_account_layout")).performClick();
        rows.getAdapter().getView(0, null, rows).findViewById(GetResUtils.getId(game, "login_account_list_delete")).performClick();
        click(waitForDialog(ConfirmDialog.class), "edf_confirm_dialog_confirm_btn");
        // Once confirmed, no saved account is left in the database.
        assertEquals(0, AccountHelper.getDbAccountsList(game).size());
    }

    @Test
    public void j11HistoryListsTheNewestFirstAndDropsADeletedPick() throws Exception {
        settings();
        String guestId = String.valueOf(guestLogin().ok.userId);
        // Saved thirty days before now, so the guest login just made is the newest.
        AccountHelper.updateAccount(game, "olduser", nextAccountId++, "old-token", 2, true,
                System.currentTimeMillis() - Duration.ofDays(30).toMillis());
        SharedPreferencesUtils.saveIntValueToXML(game, "edfdeviceids", "autoLogin", 0);
        LoginContainerActivity history = openLogin(new Result<>());
        TextView header = (TextView) view(history, "login_account_name_tv");
        // The header shows the tourist text plus the last four digits of the guest id. For
        // example, id 901234 gives the tourist text followed by 1234.
        String newest = GetResUtils.getString(game, "tourist") + guestId.substring(guestId.length() - 4);
        assertEquals(newest, header.getText().toString());

        // The player picks the older account, then deletes that row: the header goes back to the newest.
        click(history, "login_account_list_commonly_used");
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView rows = popup.getContentView().findViewById(GetResUtils.getId(game, "account_list_lv"));
        // Picks row 1, the older account, and the header switches to it.
        rows.performItemClick(null, 1, 1);
        assertEquals("olduser", header.getText().toString());
        click(history, "login_account_list_commonly_used");
        // With two accounts the footer is row 2. Row 1 is the picked older account, and it is the
        // one deleted.
        rows.getAdapter().getView(2, null, rows).findViewById(GetResUtils.getId(game, "footview_del_account_layout")).performClick();
        rows.getAdapter().getView(1, null, rows).findViewById(GetResUtils.getId(game, "login_account_list_delete")).performClick();
        click(waitForDialog(ConfirmDialog.class), "edf_confirm_dialog_confirm_btn");
        popup.dismiss();
        // Deleting the picked account puts the header back on the newest one.
        assertEquals(newest, header.getText().toString());
    }

    @Test
    public void loginPageTakesAnUnmappedMethodReloadsInPlaceAndClosesOnFirstScreenBack() throws Exception {
        // The method list is replaced so it offers EMAIL, and the page must still show a view
        // tagged EMAIL.
        settings("VISITOR|WECHAT|QQ|ONE_KEY|MOBILE|CUSTOMER", "EMAIL|MOBILE");
        LoginContainerActivity container = openLogin(new Result<>());
        assertNotNull(container.getWindow().getDecorView().findViewWithTag("EMAIL"));
        LoginViewManager.getInstance().reloadCurrentType();
        // Reloading replaces the current view instead of adding one, so the content holds a single
        // child.
        assertEquals(1, ((ViewGroup) view(container, "login_container_content")).getChildCount());
        LoginViewManager.getInstance().goBack();
        // Back on the first screen finishes the container.
        assertTrue(container.isFinishing());
    }

    @Test
    public void j12MinorOutsideTheAllowedHoursIsStoppedAfterLogin() throws Exception {
        // Picks a window away from the current hour: 23:00-23:59 before noon, 00:00-01:00 from
        // noon on. Either way the current hour falls outside it.
        String hours = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) < 12 ? "23:00-23:59" : "00:00-01:00";
        settings("\"openLoginRealName\": false", "\"openLoginRealName\": true",
                "\"minorAntiAddictionTime\": \"20:00-21:00\"", "\"minorAntiAddictionTime\": \"" + hours + "\"");
        StandInServer.Account minor = account("minoruser" + nextAccountId, "secret12");
        minor.realNameStatus = "NPPA_SUC";
        minor.realNameId = "RN" + minor.id;
        // Birthday in epoch milliseconds for the start of this day thirteen years ago.
        minor.birthday = String.valueOf(LocalDate.now().minusYears(13).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli());
        init();
        Result<LoginResult> login = new Result<>();
        sdk.doLogin(game, login);
        LoginRequests.loginAccount(game, minor.name, "secret12");
        // The anti-addiction dialog is a fragment tagged child on the game activity, and the login
        // stays open while it shows.
        waitFor(() -> game.getFragmentManager().findFragmentByTag("child") != null);
        DialogFragment child = (DialogFragment) game.getFragmentManager().findFragmentByTag("child");
        assertFalse(login.done());
        child.getDialog().findViewById(GetResUtils.getId(game, "addction_switchAccount")).performClick();
        waitFor(login::done);
        // Switching account from that dialog ends the login with code 201.
        assertEquals(Integer.valueOf(201), login.code);
    }

    @Test
    public void j14ConfidentialityAgreementAfterLoginAgreeGoesOnRefuseFails302() throws Exception {
        // The base settings blank secrecyUrl; this pair sets it again so the confidentiality
        // agreement appears.
        settings("\"mainLoginMethod\": \"MOBILE\"", "\"mainLoginMethod\": \"CUSTOMER\"",
                "\"secrecyUrl\": \"\"", "\"secrecyUrl\": \"https://pages.standin.example/secrecy\"");
        // One fresh account per pass, agree and then refuse, and each pass starts with no saved
        // accounts.
        for (String answer : new String[]{"agree", "refuse"}) {
            forgetSavedAccounts();
            StandInServer.Account account = account("ndauser" + nextAccountId, "secret12");
            // activeStatus 0 keeps the chain going after the agreement instead of ending the
            // login.
            account.activeStatus = 0;
            Result<LoginResult> login = new Result<>();
            LoginContainerActivity container = openLogin(login);
            signIn(container, account.name, "secret12");
            Intent nda = waitForStarted(RealNameActivity.class);
            assertTrue(nda.getBooleanExtra("isSignNDA", false));
            RealNameActivity page = Robolectric.buildActivity(RealNameActivity.class, nda).setup().get();
            // PayTest.page calls agreeConfidentialityAgreement or refuseConfidentialityAgreement
            // on the page's WebView bridge.
            PayTest.page(page.findViewById(GetResUtils.getId(page, "addiction_realName")), answer + "ConfidentialityAgreement", null);
            assertTrue(page.isFinishing());
            if (answer.equals("agree")) {
                // Agreed: the chain goes on to the activation code page, the game still waits.
                assertEquals(15, waitForStarted(LoginContainerActivity.class).getIntExtra("loginType", 0));
                assertFalse(login.done());
            } else {
                waitFor(login::done);
                // Refusing ends the login with code 302.
                assertEquals(Integer.valueOf(302), login.code);
            }
        }
    }

    @Test
    public void j15ActivationCodeResumesTheLogin() throws Exception {
        // The settings' codes list gets a code built from this test's phone as its first entry.
        settings("\"mainLoginMethod\": \"MOBILE\"", "\"mainLoginMethod\": \"CUSTOMER\"",
                "\"codes\": [", "\"codes\": [\"LOGINJOB-" + phone + "\", ");
        StandInServer.Account account = account("actuser" + nextAccountId, "secret12");
        account.activeStatus = 0;
        Result<LoginResult> login = new Result<>();
        LoginContainerActivity container = openLogin(login);
        signIn(container, account.name, "secret12");
        Intent page = waitForStarted(LoginContainerActivity.class);
        assertEquals(15, page.getIntExtra("loginType", 0));
        LoginContainerActivity activation = Robolectric.buildActivity(LoginContainerActivity.class, page).setup().get();

        type(activation, "activation_code_input", "NOT-A-CODE");
        click(activation, "activation_code_confirm");
        // The wrong code reaches the server once and is refused; the login stays open.
        waitFor(() -> count("/login/activeCode/bind") == 1);
        idle(50);
        assertFalse(login.done());
        type(activation, "activation_code_input", "LOGINJOB-" + phone);
        click(activation, "activation_code_confirm");
        waitFor(login::done);
        assertEquals(account.id, login.ok.userId);
        // The right code activates the account on the server and resumes the login.
        assertEquals(1, account.activeStatus);
    }

    @Test
    public void j19BindPhoneRefusesWrongCode() throws Exception {
        settings("\"showBindMobile\": false", "\"showBindMobile\": true");
        StandInServer.Account account = account("binduser" + nextAccountId, "secret12");
        // The account already has a 138 number built from this test's phone, and binding the 139
        // number must replace it.
        account.mobile = "138" + phone.substring(3);
        init();
        Result<LoginResult> login = new Result<>();
        sdk.doLogin(game, login);
        LoginRequests.loginAccount(game, account.name, "secret12");
        waitFor(login::done);

        Result<BindPhoneResult> bound = new Result<>();
        // bindPhone starts its own container page, which is built here as the system would build
        // it.
        sdk.bindPhone(game, bound);
        LoginContainerActivity container = Robolectric.buildActivity(LoginContainerActivity.class,
                waitForStarted(LoginContainerActivity.class)).setup().get();
        type(container, "other_number_input", phone);
        click(container, "other_number_next_step");
        // Waits for view type 11, whose page holds the code boxes looked up next.
        waitFor(() -> LoginViewManager.getInstance().getCurrentType() == 11);
        PassView passView = (PassView) view(container, "verification_code_pass_view");
        String code = server.smsCode(phone);
        typeCode(passView, code.equals("1111") ? "2222" : "1111");
        waitFor(() -> count("/login/user/bind/mobile") == 1);
        idle(50);
        assertFalse(bound.done());

        typeCode(passView, code);
        waitFor(bound::done);
        // Serialized with Gson, the result must be exactly these two fields.
        assertEquals("{\"bindPhone\":true,\"bindPhoneNumber\":\"" + phone + "\"}", new Gson().toJson(bound.ok));
        assertEquals(phone, account.mobile);
    }

    @Test
    public void j24OaidCertFromServerThenIdsStored() throws Exception {
        settings();
        // Count taken first, because inits in earlier tests also call oaidCheck on the shared
        // server.
        int checks = count("/login/other/oaidCheck");
        init();
        // Waits until the stored OAID is non-empty, then checks that a new oaidCheck call was made
        // and the AAID is set too.
        waitFor(() -> !DeviceIdStore.getInstance().loadIds().get(DeviceIdStore.OAID_KEY).isEmpty());
        assertTrue(count("/login/other/oaidCheck") > checks);
        assertFalse(DeviceIdStore.getInstance().loadIds().get(DeviceIdStore.OAID_KEY).isEmpty());
        assertFalse(DeviceIdStore.getInstance().loadIds().get(DeviceIdStore.AAID_KEY).isEmpty());
    }

    @Test
    public void j36EmailDialogsCheckTheirInput() throws Exception {
        // Built and shown directly, with no login flow or server.
        EmailRegisteredDialog email = new EmailRegisteredDialog(game);
        email.show();
        // Unchecking the terms box makes the first next step fail with the terms toast, before the
        // address is checked.
        click(email, "other_number_user_terms_cbx");
        click(email, "email_registered_next_step");
        assertEquals(GetResUtils.getString(game, "login_user_terms_tips"), ShadowToast.getTextOfLatestToast());
        click(email, "other_number_user_terms_cbx");
        ((EditText) email.findViewById(GetResUtils.getId(game, "email_registered_input"))).setText("not-an-email");
        click(email, "email_registered_next_step");
        assertEquals(GetResUtils.getString(game, "login_input_email_error"), ShadowToast.getTextOfLatestToast());
        ((EditText) email.findViewById(GetResUtils.getId(game, "email_registered_input"))).setText("player@example.com");
        click(email, "email_registered_next_step");

        Dialog code = waitForDialog(EmailCodeInputDialog.class);
        // Any four digits pass to the password step here.
        typeCode(code.findViewById(GetResUtils.getId(game, "verification_code_pass_view")), "1234");
        Dialog password = waitForDialog(EmailSetPasswordDialog.class);
        ((EditText) password.findViewById(GetResUtils.getId(game, "email_setting_psd"))).setText("secret12");
        ((EditText) password.findViewById(GetResUtils.getId(game, "email_setting_confirm_psd"))).setText("secret13");
        click(password, "email_setting_success_confirm");
        assertEquals(GetResUtils.getString(game, "login_password_not_equal_tips"), ShadowToast.getTextOfLatestToast());
        ((EditText) password.findViewById(GetResUtils.getId(game, "email_setting_confirm_psd"))).setText("secret12");
        click(password, "email_setting_success_confirm");
        // Matching passwords reveal the success layout.
        assertEquals(View.VISIBLE, password.findViewById(GetResUtils.getId(game, "email_setting_success_ll")).getVisibility());
    }

    @Test
    public void inputRulesStopBeforeTheServer() throws Exception {
        settings("\"mainLoginMethod\": \"MOBILE\"", "\"mainLoginMethod\": \"CUSTOMER\"");
        Result<LoginResult> login = new Result<>();
        LoginContainerActivity container = openLogin(login);
        // Sum of the three calls a passing form would make; none of the checks below may change
        // it.
        int before = count("/login/user/login/customer") + count("/login/user/register/customer") + count("/login/verifyCode/send");

        // Each expectToast presses the button and compares the latest toast. The cases are empty
        // fields, the name 1abcdefgh, the five-character password 12345, and then the unchecked
        // terms box.
        expectToast(container, "account_psd_login", "login_account_psd_null_tips");
        type(container, "account_psd_input", "1abcdefgh");
        type(container, "account_input_psd", "secret12");
        expectToast(container, "account_psd_login", "login_account_wrong_tips");
        type(container, "account_psd_input", "gooduser1");
        type(container, "account_input_psd", "12345");
        expectToast(container, "account_psd_login", "login_password_wrong_tips");
        type(container, "account_input_psd", "secret12");
        click(container, "login_container_privacy_cbx");
        expectToast(container, "account_psd_login", "login_user_terms_tips");
        click(container, "login_container_privacy_cbx");

        click(container, "account_go_register");
        type(container, "sign_up_account_input", "gooduser1");
        type(container, "sign_up_password_input", "secret12");
        type(container, "sign_up_confirm_psd_input", "secret21");
        expectToast(container, "sign_up_confirm", "login_password_not_equal_tips");

        // OTHER, then MOBILE, switches to the phone form by view tags.
        clickTag(container, "OTHER");
        clickTag(container, "MOBILE");
        type(container, "other_number_input", "138-0000-0000");
        expectToast(container, "other_number_next_step", "login_phone_error_tips");
        // An empty number has its own toast, distinct from the one for a malformed number.
        type(container, "other_number_input", "");
        expectToast(container, "other_number_next_step", "login_phone_not_null_tips");

        assertEquals(before, count("/login/user/login/customer") + count("/login/user/register/customer") + count("/login/verifyCode/send"));
        assertFalse(login.done());
    }

    // ---- helpers ----

    private void forgetSavedAccounts() {
        // Deletes each saved account by user id, so the test starts with an empty history.
        for (DBHelper.SdkAccount saved : AccountHelper.getDbAccountsList(game)) {
            AccountHelper.deleteAccountMsg(game, String.valueOf(saved.userId));
        }
    }

    /** Base settings: no agreement dialog, no real-name gate, no float ball, no NDA, box checked. */
    private void settings(String... replacements) {
        String[] base = {"\"forceAgreementAlert\": true", "\"forceAgreementAlert\": false",
                "\"openLoginRealName\": true", "\"openLoginRealName\": false",
                "\"buoySwitch\": true", "\"buoySwitch\": false",
                "\"clickAgreement\": false", "\"clickAgreement\": true",
                "\"secrecyUrl\": \"https://pages.standin.example/secrecy\"", "\"secrecyUrl\": \"\""};
        // The caller's pairs follow the base pairs in one list. For example, j14's secrecyUrl pair
        // turns the blank value left by the base pair back into an address.
        StandInSettings.useChanged(Stream.concat(Arrays.stream(base), Arrays.stream(replacements)).toArray(String[]::new));
    }

    /**
     * Puts the account straight into the server's map under the next counter id, so it can sign in
     * without registering.
     */
    private StandInServer.Account account(String name, String password) {
        StandInServer.Account a = new StandInServer.Account();
        a.id = nextAccountId++;
        a.name = name;
        a.password = password;
        server.accounts().put(a.id, a);
        return a;
    }

    private void init() {
        Result<String> init = new Result<>();
        sdk.initSdk(game, false, init);
        waitFor(init::done);
        // Fails the test at once if init did not succeed.
        assertEquals("SDK INIT SUCCESS", init.ok);
    }

    /** Init, then doLogin: the login page the SDK starts, created as the system would. */
    private LoginContainerActivity openLogin(Result<LoginResult> login) {
        init();
        // Cleared so waitForStarted returns the page this doLogin starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        sdk.doLogin(game, login);
        return Robolectric.buildActivity(LoginContainerActivity.class, waitForStarted(LoginContainerActivity.class)).setup().get();
    }

    private Result<LoginResult> guestLogin() {
        init();
        Result<LoginResult> login = new Result<>();
        sdk.doLogin(game, login);
        // The visitor login is sent directly, without a page tap; the finished Result carries the
        // saved token's account.
        LoginRequests.loginAsVisitor(game, "");
        waitFor(login::done);
        assertNotNull(login.ok);
        return login;
    }

    private int count(String path) {
        // Entries end with a space and then the path, so only the whole path matches.
        return (int) server.calls().stream().filter(c -> c.endsWith(" " + path)).count();
    }

    private static View view(Activity a, String id) {
        return a.findViewById(GetResUtils.getId(a, id));
    }

    private static void type(Activity a, String id, String text) {
        ((EditText) view(a, id)).setText(text);
    }

    /** Fills the account form and presses login. */
    private static void signIn(Activity a, String name, String password) throws Exception {
        type(a, "account_psd_input", name);
        type(a, "account_input_psd", password);
        click(a, "account_psd_login");
    }

    private static void click(Activity a, String id) throws Exception {
        // The guard is zeroed before the tap, and the idle afterwards runs what the click posted.
        allowClick(null);
        view(a, id).performClick();
        idle(0);
    }

    private static void click(Dialog d, String id) throws Exception {
        allowClick(d);
        d.findViewById(GetResUtils.getId(d.getContext(), id)).performClick();
        idle(0);
    }

    private static void clickTag(Activity a, String tag) throws Exception {
        allowClick(null);
        a.getWindow().getDecorView().findViewWithTag(tag).performClick();
        idle(0);
    }

    private static void expectToast(Activity a, String id, String tips) throws Exception {
        ShadowToast.reset();
        click(a, id);
        assertEquals(GetResUtils.getString(a, tips), ShadowToast.getTextOfLatestToast());
    }

    /** The pages ignore a second tap within a second; a player's taps here are further apart. */
    private static void allowClick(Dialog d) throws Exception {
        // LoginUtils keeps a static last-click time; zeroing it lets the next tap through.
        Field f = LoginUtils.class.getDeclaredField("lastClickTime");
        f.setAccessible(true);
        f.setLong(null, 0);
        if (d instanceof BaseDialog) {
            // A BaseDialog keeps its own per-instance last-click time, zeroed the same way.
            Field g = BaseDialog.class.getDeclaredField("lastClick");
            g.setAccessible(true);
            g.setLong(d, 0);
        }
    }

    /** Taps a code box, then the digits on the code keyboard that opens. */
    private static void typeCode(View passView, String code) {
        // Tapping the first box opens the code keyboard as the application's latest popup window.
        passView.findViewById(GetResUtils.getId(passView.getContext(), "text_box1")).performClick();
        PopupWindow keyboard = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        for (char c : code.toCharArray()) {
            // For example, '4' - '0' = 4 picks "four", so the key pay_keyboard_four is pressed.
            keyboard.getContentView().findViewById(GetResUtils.getId(passView.getContext(), "pay_keyboard_" + KEYS[c - '0'])).performClick();
        }
        idle(0);
    }
}
