package com.torrevan.logic.floatview;

import static com.torrevan.testing.Loopers.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.webkit.WebView;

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

import java.util.function.BooleanSupplier;

import standin.StandInServer;

import static com.torrevan.logic.pay.PayTest.page;

/**
 * The float ball as a login with the buoy switch on brings it up, its menu page and the page's
 * menu calls, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class FloatViewTest {

    @After
    public void tearDown() {
        System.clearProperty("standin.settings");
    }

    @Test
    public void ballAttachesAfterLoginAndItsMenuPageReportsTheClick() throws Exception {
        StandInServer server = StandInServer.shared();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        StandInSettings.useChanged("\"forceAgreementAlert\": true", "\"forceAgreementAlert\": false",
                "\"openLoginRealName\": true", "\"openLoginRealName\": false");
        SharedPreferencesUtils.saveValueToXML(game, "EDF_AGREEMENT_FILE", "EDF_AGREEMENT_STATE", true);

        Result<String> init = new Result<>();
        SdkApiManager.getInstance().initSdk(game, false, init);
        waitFor(init::done);
        Result<LoginResult> login = new Result<>();
        SdkApiManager.getInstance().doLogin(game, login);
        LoginRequests.loginAsVisitor(game, "");
        waitFor(login::done);
        assertNotNull(login.ok);

        DragonControllerView ball = DragonControllerView.getInstance(game);
        waitFor(() -> ball.getParent() != null);
        assertNotNull("ball not attached", ball.getParent());

        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        ball.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        ball.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, 5, 0));
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("https://pages.standin.example/buoy", open.getStringExtra("url"));
        BuoyWebActivity menu = Robolectric.buildActivity(BuoyWebActivity.class, open).setup().get();
        WebView web = menu.findViewById(GetResUtils.getId(menu, "float_web_webview"));

        JSONArray items = new JSONObject(page(web, "getFloatMenu", null)).getJSONObject("content").getJSONArray("floatMenuList");
        assertEquals(3, items.length());
        page(web, "clickFloatMenu", new JSONObject().put("type", 2).put("hotPointId", 11).put("floatMenuList", items).toString());
        StandInServer.Account user = server.accounts().get(server.tokens().get(LoginSessionState.lastLoginPassword));
        waitFor(() -> user.clickedBuoys.contains(2));
        assertTrue(user.clickedBuoys.contains(2));
    }

    /** Also runs the main looper once when done holds at once. */
    private static void waitFor(BooleanSupplier done) {
        Loopers.waitFor(done);
        idle(0);
    }
}
