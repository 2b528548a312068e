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
import com.torrevan.logic.manager.IGameCallBack;
import com.torrevan.logic.manager.SdkApiManager;
import com.torrevan.logic.util.LoginRequests;
import com.torrevan.testing.Loopers;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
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
        String settings = new String(Files.readAllBytes(Paths.get("stubs/standin/settings.json")), StandardCharsets.UTF_8);
        File f = File.createTempFile("standin", ".json");
        f.deleteOnExit();
        Files.write(f.toPath(), settings.replace("\"forceAgreementAlert\": true", "\"forceAgreementAlert\": false")
                .replace("\"openLoginRealName\": true", "\"openLoginRealName\": false").getBytes(StandardCharsets.UTF_8));
        System.setProperty("standin.settings", f.getPath());
        SharedPreferencesUtils.saveValueToXML(game, "EDF_AGREEMENT_FILE", "EDF_AGREEMENT_STATE", true);

        Object[] done = {null};
        SdkApiManager.getInstance().initSdk(game, false, answer(done));
        waitFor(() -> done[0] != null);
        done[0] = null;
        SdkApiManager.getInstance().doLogin(game, answer(done));
        LoginRequests.loginAsVisitor(game, "");
        waitFor(() -> done[0] != null);
        assertTrue(done[0] instanceof LoginResult);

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

    private static <T> IGameCallBack<T> answer(Object[] into) {
        return new IGameCallBack<T>() {
            @Override
            public void onSuccess(T data) {
                into[0] = data;
            }

            @Override
            public void onFailure(int code, String msg) {
                into[0] = code;
            }
        };
    }

    /** Also runs the main looper once when done holds at once. */
    private static void waitFor(BooleanSupplier done) {
        Loopers.waitFor(done);
        idle(0);
    }
}
