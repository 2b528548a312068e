/*
 * Each test drives the analytics plug-ins through SdkApiManager, Point or a plug-in directly, and
 * reads what reached each SDK from that SDK class's static EVENTS list as strings. Plug-ins are
 * switched by the application's manifest meta-data, which one test edits in place. HidingLoader
 * defines the com.tormerel classes again in its own loader so a chosen SDK package seems absent.
 * The SDK classes, and so their EVENTS lists, stay those of the test's loader. As the lists are
 * static, checks count from a size read first or compare against a copy taken first, and
 * GDTAction.EVENTS is cleared after use.
 */
package com.tormerel.jtlyanalyticsV2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import cn.thinkingdata.android.ThinkingAnalyticsSDK;

import com.baidu.mobads.action.BaiduAction;
import com.bytedance.applog.AppLog;
import com.gism.sdk.GismSDK;
import com.google.gson.Gson;
import com.kwai.monitor.log.TurboAgent;
import com.qq.gdt.action.GDTAction;
import com.tormerel.jtlyanalyticsV2.plgin.BaiduOCPCAnalytics;
import com.tormerel.jtlyanalyticsV2.plgin.GDTSDKAnalytics;
import com.tormerel.jtlyanalyticsV2.plgin.GismSDKAnalytics;
import com.tormerel.jtlyanalyticsV2.plgin.TurboSDKAnalytics;
import com.tormerel.jtlyanalyticsV2.plugin.ThinkingAnalytics;
import com.torrevan.baselib.utils.DeviceUtils;
import com.torrevan.logic.manager.SdkApiManager;
import com.torrevan.logic.net.ApiUrls;
import com.torrevan.logic.util.SlsReporter;
import com.torrevan.testing.Result;

import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.HashMap;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    /** J31/J32: the game's role event goes from SdkApiManager through Point to each plug-in that is on. */
    @Test
    public void submitExtraDataReachesTheEnabledPluginSdks() {
        // Touched before initSdk so the server instance exists when init calls it.
        StandInServer.shared();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        SdkApiManager.getInstance().initSdk(game, false, new Result<>());

        HashMap<String, Object> role = new HashMap<>();
        role.put("roleLevel", 12);
        role.put("roleName", "Knight");
        role.put("role_id", "r-7");
        // roleLevel 12 shows up as level 12 in each SDK's own format, and ThinkingAnalyticsSDK
        // gets the whole map as JSON properties plus sdk_version.
        SdkApiManager.getInstance().submitExtraData(game, "levelup", role);

        assertTrue(GismSDK.EVENTS.toString(), GismSDK.EVENTS.contains("upgrade {level=12}"));
        assertTrue(AppLog.EVENTS.toString(), AppLog.EVENTS.contains("update_level level=12"));
        assertTrue(BaiduAction.EVENTS.toString(), BaiduAction.EVENTS.contains("UPGRADE"));
        assertTrue(TurboAgent.EVENTS.toString(), TurboAgent.EVENTS.contains("onGameUpgradeRole level=12"));
        assertTrue(ThinkingAnalyticsSDK.EVENTS.toString(), ThinkingAnalyticsSDK.EVENTS.stream().anyMatch(track ->
                track.startsWith("track levelup ") && track.contains("\"roleLevel\":12")
                        && track.contains("\"role_id\":\"r-7\"") && track.contains("\"sdk_version\":\"1.10.0\"")));
    }

    /**
     * GDT's switch is off in the manifest: neither events nor resumes reach its SDK. A plug-in
     * whose SDK is not bundled stays out, and the others still get the event.
     */
    @Test
    public void pluginSwitchedOffOrWithoutItsSdkReceivesNothing() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // The event and the resume each add one Turbo record, hence turbo + 2, while the
        // switched-off GDT gets neither.
        int turbo = TurboAgent.EVENTS.size();
        SdkApiManager.getInstance().submitExtraData(game, "activate", new HashMap<>());
        SdkApiManager.getInstance().onResume(game);
        assertEquals("[]", GDTAction.EVENTS.toString());
        assertEquals(turbo + 2, TurboAgent.EVENTS.size());

        // com.gism.sdk classes now fail to load, so the freshly defined GismSDKAnalytics reports
        // itself disabled.
        ClassLoader withoutGism = new HidingLoader(getClass().getClassLoader(), "com.gism.sdk.");
        Class<?> gism = withoutGism.loadClass("com.tormerel.jtlyanalyticsV2.plgin.GismSDKAnalytics");
        Object gismPlugin = gism.getMethod("getInstance").invoke(null);
        assertFalse((Boolean) gism.getMethod("isEnable", Context.class).invoke(gismPlugin, game));
        // Point from the same loader builds its plug-ins there, so the absent Gism SDK doesn't
        // stop the event; Turbo still records it, giving turbo + 3.
        withoutGism.loadClass(Point.class.getName()).getMethod("doCustomizeEvent", Context.class, String.class, HashMap.class)
                .invoke(null, game, "activate", new HashMap<>());
        assertEquals(turbo + 3, TurboAgent.EVENTS.size());
    }

    /**
     * A plug-in whose id meta-data is missing or text skips its init, and a permission result before
     * init reaches no plug-in; GDT, switched on, reports a login as LOGIN.
     */
    @Test
    public void pluginsWithoutAnIdSkipInitAndGdtReportsALoginAsLogin() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The "nothing." prefix hides no class; the loader only supplies a Point whose init never
        // ran, and the call must return without throwing.
        new HidingLoader(getClass().getClassLoader(), "nothing.").loadClass(Point.class.getName())
                .getMethod("onRequestPermissionsResult", int.class, String[].class, int[].class).invoke(null, 1, new String[0], new int[0]);
        // The package's live meta-data, so the plug-ins read the edits below.
        Bundle meta = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        meta.remove("baiduOCPCActionSetID");
        meta.remove("GismSDKAppID");
        meta.remove("TurboSDKAppID");
        meta.putBoolean("GUANGDIANTONG_ENABLE_CONFIG", true);
        // GDT is switched on but its id is given as text, so like the three plug-ins with no id it
        // skips init; the joined lists must come out unchanged.
        meta.putString("gdtActionSetID", "set-1004");
        String before = "" + BaiduAction.EVENTS + GismSDK.EVENTS + TurboAgent.EVENTS + GDTAction.EVENTS;
        BaiduOCPCAnalytics.getInstance().init(app);
        GismSDKAnalytics.getInstance().init(app);
        TurboSDKAnalytics.getInstance().init(app);
        GDTSDKAnalytics.getInstance().init(app);
        assertEquals(before, "" + BaiduAction.EVENTS + GismSDK.EVENTS + TurboAgent.EVENTS + GDTAction.EVENTS);

        HashMap<String, Object> login = new HashMap<>();
        login.put("method", "phone");
        // Even without init, GDT reports an sdk_login event as LOGIN.
        GDTSDKAnalytics.getInstance().doCustomizeEvent(app, "sdk_login", login);
        assertEquals("[LOGIN]", GDTAction.EVENTS.toString());
        // Cleared so the check that GDT got nothing holds in whichever order the tests run.
        GDTAction.EVENTS.clear();
    }

    /** open_game counts the days since activation also when summer time began in between. */
    @Test
    public void retainedDaysCountADayOfTwentyThreeHours() {
        Context app = RuntimeEnvironment.getApplication();
        TimeZone zone = TimeZone.getDefault();
        Calendar start = Calendar.getInstance();
        // Two days back gives the summer start's month and day; (month + 6) % 12 keeps the end
        // month in range, so month 8 gives 2.
        start.add(Calendar.DAY_OF_MONTH, -2);
        // Summer time began two days ago at 1:00 and lasts half a year.
        TimeZone.setDefault(new SimpleTimeZone(0, "summer", start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH), 0,
                3600000, (start.get(Calendar.MONTH) + 6) % 12, 1, 0, 3600000));
        try {
            // Activation is midnight five days ago in the summer zone. The span holds one 23-hour
            // day, 5 × 24 − 1 = 119 hours, so dividing the elapsed time by 24 hours would give 4,
            // while the expected count is 5.
            Calendar activated = Calendar.getInstance();
            activated.add(Calendar.DAY_OF_MONTH, -5);
            activated.set(Calendar.HOUR_OF_DAY, 0);
            activated.set(Calendar.MINUTE, 0);
            activated.set(Calendar.SECOND, 0);
            activated.set(Calendar.MILLISECOND, 0);
            // The activation time goes under "Timestamp" in the "ADID" preferences before
            // ThinkingAnalytics is set up.
            app.getSharedPreferences("ADID", Context.MODE_PRIVATE).edit().putLong("Timestamp", activated.getTimeInMillis()).commit();
            ThinkingAnalytics.getInstance().init(app);
            ThinkingAnalytics.getInstance().doCustomizeEvent(app, "open_game", new HashMap<>());
            String open = ThinkingAnalyticsSDK.EVENTS.get(ThinkingAnalyticsSDK.EVENTS.size() - 1);
            assertTrue(open, open.startsWith("track open_game ") && open.contains("\"retained_day\":5"));
        } finally {
            // Restores the zone so later tests run in the usual one.
            TimeZone.setDefault(zone);
        }
    }

    /** SDK init asks for the session id before Point.init has run; the id then stays the same. */
    @Test
    public void sessionIdIsGivenBeforeInit() {
        Context app = RuntimeEnvironment.getApplication();
        DeviceUtils.init(app);
        // The session id as actually sent: DeviceUtils' common bean is turned into JSON and read
        // back as a map.
        String sent = (String) new Gson().fromJson(new Gson().toJson(DeviceUtils.getCommonBean()), HashMap.class).get("sessionId");
        assertFalse(sent == null || sent.isEmpty());
        assertEquals(sent, Point.getSessionId(app));
    }

    /** SLS token: a server that keeps failing gives no token, and the waiting caller goes on. */
    @Test
    public void slsTokenFromAFailingServerIsNull() throws Exception {
        StandInServer.shared();
        // Restored in finally so other tests reach the server's real pages.
        String domain = ApiUrls.domain;
        ApiUrls.domain = domain + "/gone"; // no such page on the stand-in: HTTP 404
        try {
            FutureTask<String> token = new FutureTask<>(() ->
                    SlsReporter.fetchSlsTokenBlocking(RuntimeEnvironment.getApplication(), new CountDownLatch(1)));
            // The fetch runs on a daemon thread, so a fetch that blocks can't keep the JVM alive;
            // after 20 seconds get throws a timeout and fails the test.
            Thread waiting = new Thread(token);
            waiting.setDaemon(true);
            waiting.start();
            assertNull(token.get(20, TimeUnit.SECONDS));
        } finally {
            ApiUrls.domain = domain;
        }
    }

    /** Loads the analytics classes afresh and hides the SDK packages named, as if not bundled. */
    private static class HidingLoader extends ClassLoader {
        /**
         * Package prefix whose classes this loader refuses.
         */
        private final String hidden;

        HidingLoader(ClassLoader parent, String hidden) {
            super(parent);
            this.hidden = hidden;
        }

        @Override
        protected synchronized Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
            // Hidden names are refused first. Other names outside com.tormerel go to the parent,
            // so platform and SDK classes are shared. com.tormerel classes are defined here once
            // each from the parent's class files, and found again through findLoadedClass.
            if (name.startsWith(hidden)) {
                throw new ClassNotFoundException(name);
            }
            if (!name.startsWith("com.tormerel.")) {
                return super.loadClass(name, resolve);
            }
            Class<?> loaded = findLoadedClass(name);
            if (loaded != null) {
                return loaded;
            }
            try (InputStream in = getParent().getResourceAsStream(name.replace('.', '/') + ".class")) {
                byte[] bytes = in.readAllBytes();
                return defineClass(name, bytes, 0, bytes.length);
            } catch (IOException e) {
                throw new ClassNotFoundException(name, e);
            }
        }
    }
}
