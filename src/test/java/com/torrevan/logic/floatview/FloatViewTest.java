/*
 * Covers the floating ball and its menu page. After an SDK login with the float switch on,
 * DragonControllerView attaches, and a tap on it opens BuoyWebActivity, whose page bridge reports
 * a menu click that the shared StandInServer records on the user's account. Further tests cover a
 * ball built from the application context and dragged, the FloatControlView button placed below a
 * bar, the menu page's back, refresh and rotation, and its file chooser on API 22. The page-bridge
 * and file-chooser helpers come from PayTest and SdkApiManagerTest. The test that builds its own
 * DragonControllerView nulls the static field before and after.
 */
package com.torrevan.logic.floatview;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static com.torrevan.testing.Loopers.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.LinearLayout;

import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.utils.SharedPreferencesUtils;
import com.torrevan.logic.configs.LoginSessionState;
import com.torrevan.logic.login.bean.response.LoginResult;
import com.torrevan.logic.manager.SdkApiManager;
import com.torrevan.logic.util.LoginRequests;
import com.torrevan.testing.Loopers;
import com.torrevan.testing.Result;
import com.torrevan.testing.StandInSettings;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

import static com.torrevan.logic.manager.SdkApiManagerTest.pickImageOn;
import static com.torrevan.logic.pay.PayTest.page;

/**
 * The float ball as a login with the buoy switch on brings it up, its menu page and the page's
 * menu calls, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class FloatViewTest {

    @After
    public void tearDown() {
        // Drops the settings override that StandInSettings.useChanged left, so later tests get the
        // default settings.
        System.clearProperty("standin.settings");
    }

    @Test
    public void ballAttachesAfterLoginAndItsMenuPageReportsTheClick() throws Exception {
        StandInServer server = StandInServer.shared();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // Pairs of old and new text: the agreement alert and the real-name check are switched off
        // so the login goes straight through.
        StandInSettings.useChanged("\"forceAgreementAlert\": true", "\"forceAgreementAlert\": false",
                "\"openLoginRealName\": true", "\"openLoginRealName\": false");
        SharedPreferencesUtils.saveValueToXML(game, "EDF_AGREEMENT_FILE", "EDF_AGREEMENT_STATE", true);

        Result<String> init = new Result<>();
        SdkApiManager.getInstance().initSdk(game, false, init);
        waitFor(init::done);
        Result<LoginResult> login = new Result<>();
        SdkApiManager.getInstance().doLogin(game, login);
        // doLogin opens the login flow, and loginAsVisitor then sends the visitor login directly,
        // without tapping a page.
        LoginRequests.loginAsVisitor(game, "");
        waitFor(login::done);
        assertNotNull(login.ok);

        DragonControllerView ball = DragonControllerView.getInstance(game);
        // The ball attaches some time after the login ends, so the test waits for a parent instead
        // of checking at once.
        waitFor(() -> ball.getParent() != null);
        assertNotNull("ball not attached", ball.getParent());

        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // Down and up at the same point 10 ms apart make a tap, which starts the menu page with
        // its url extra.
        ball.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        ball.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, 5, 0));
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("https://pages.standin.example/buoy", open.getStringExtra("url"));
        BuoyWebActivity menu = Robolectric.buildActivity(BuoyWebActivity.class, open).setup().get();
        WebView web = menu.findViewById(GetResUtils.getId(menu, "float_web_webview"));

        // page runs a bridge call on the WebView and returns its JSON answer; the menu list sits
        // under content.floatMenuList.
        JSONArray items = new JSONObject(page(web, "getFloatMenu", null)).getJSONObject("content").getJSONArray("floatMenuList");
        assertEquals(3, items.length());
        // Reports a click on menu type 2. The shared server records it on the account that owns
        // the current user token, found through its tokens map.
        page(web, "clickFloatMenu", new JSONObject().put("type", 2).put("hotPointId", 11).put("floatMenuList", items).toString());
        StandInServer.Account user = server.accounts().get(server.tokens().get(LoginSessionState.userToken));
        waitFor(() -> user.clickedBuoys.contains(2));
        assertTrue(user.clickedBuoys.contains(2));
    }

    @Test
    public void ballMadeWithoutAnActivityAttachesAndDrags() throws Exception {
        // The float is one per process; this test makes it from the application, then drops it.
        Field single = DragonControllerView.class.getDeclaredField("instance");
        single.setAccessible(true);
        // With the static instance nulled, getInstance builds a new ball from the application
        // context instead of returning one an earlier test made.
        single.set(null, null);
        DragonControllerView ball = DragonControllerView.getInstance(RuntimeEnvironment.getApplication());
        ball.showAt(0, 100);
        // One idle runs the window attach that showAt queued.
        idle(0);
        assertTrue(ball.isAttachedToWindow());
        // A hot tip shows the red point, which a drag places again; the finger is 5 px into the ball.
        LoginSessionState.buoyHotTip = true;
        ball.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // The finger goes down at y 5, which is 5 px into the ball, and comes up at y 205. The
        // ball's top therefore lands at 205 - 5 = 200, the y the window params must hold.
        ball.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 60, 205, 0));
        assertEquals(200, ball.getWMParams().y);
        LoginSessionState.buoyHotTip = false;
        ball.detach();
        // Nulled again so no later test gets this detached ball from getInstance.
        single.set(null, null);
    }

    @Test
    public void legacyButtonBelowABarFollowsTheFingerAndKeepsItsPlaceWhenShown() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout screen = new LinearLayout(game);
        screen.setOrientation(LinearLayout.VERTICAL);
        // A bar 60 px tall sits above the button, so the button's own y and its screen y differ by
        // 60.
        screen.addView(new View(game), new LinearLayout.LayoutParams(1, 60));
        FloatControlView button = new FloatControlView(game);
        screen.addView(button, new LinearLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT));
        game.setContentView(screen);
        idle(0);
        ViewGroup container = (ViewGroup) button.getChildAt(0);
        button.show();
        idle(0);
        // Shown without any drag, the container keeps y 0 inside the button.
        assertEquals(0, ((AbsoluteLayout.LayoutParams) container.getLayoutParams()).y);

        View icon = button.findViewById(GetResUtils.getId(game, "abc_dragon_icon"));
        icon.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 150, 200, 0));
        icon.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 150, 200, 0));
        idle(0);
        // After a move to screen y 200, the icon's centre on screen must be 200, even though the
        // button starts 60 px down the screen.
        assertEquals(200, centreY(container.getChildAt(0)));
        // Lifted where it went down: a tap, which opens the menu beside the button.
        icon.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 150, 200, 0));
        idle(0);
        // Opening the menu must leave the button in place, centred at 200.
        assertEquals(200, centreY(container.getChildAt(0)));
    }

    /**
     * Screen y of the view's top plus half its height. For example, a top at 180 and a height of
     * 40 give 200.
     */
    private static int centreY(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return at[1] + view.getHeight() / 2;
    }

    @Test
    public void menuPageRefreshesThePageShownAndRotationReleasesItsWebView() {
        Intent open = new Intent().putExtra("url", "https://pages.standin.example/buoy");
        BuoyWebActivity menu = Robolectric.buildActivity(BuoyWebActivity.class, open).setup().get();
        WebView web = menu.findViewById(GetResUtils.getId(menu, "float_web_webview"));
        // History is pushed on the shadow by hand: first the menu page, then the sub-page the
        // intercepted link leads to.
        shadowOf(web).pushEntryToHistory("https://pages.standin.example/buoy");
        web.getWebViewClient().shouldOverrideUrlLoading(web, "https://pages.standin.example/buoy/gift");
        shadowOf(web).pushEntryToHistory("https://pages.standin.example/buoy/gift");
        menu.findViewById(GetResUtils.getId(menu, "login_user_web_back")).performClick();
        // Back, then refresh, must reload the menu page now shown, not the sub-page loaded last.
        menu.findViewById(GetResUtils.getId(menu, "login_user_web_refresh")).performClick();
        assertEquals("https://pages.standin.example/buoy", shadowOf(web).getLastLoadedUrl());

        Configuration turned = new Configuration(menu.getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // onConfigurationChanged is called directly with a landscape copy of the current
        // configuration, and the page must destroy its WebView.
        menu.onConfigurationChanged(turned);
        assertTrue(shadowOf(web).wasDestroyCalled());
    }

    @Test
    public void menuPageOpensTheFileChooserBelowAndroid6() {
        Intent open = new Intent().putExtra("url", "https://pages.standin.example/buoy");
        BuoyWebActivity menu = Robolectric.buildActivity(BuoyWebActivity.class, open).setup().get();
        // Runs the WebView's file chooser as API 22 would, which must start a get-content intent
        // for a result.
        pickImageOn(22, menu.findViewById(GetResUtils.getId(menu, "float_web_webview")));
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(menu).getNextStartedActivityForResult().intent.getAction());
    }

    /** Also runs the main looper once when done holds at once. */
    private static void waitFor(BooleanSupplier done) {
        Loopers.waitFor(done);
        idle(0);
    }
}
