/*
 * Runs push notifications through the push agent and checks what the app does with them: which
 * screen each message type opens, what malformed messages log, that a custom message becomes a
 * toast, and that registration sets the alias. setUp seeds a new account on the backend and stores
 * its profile as the local login, so every test starts signed in as that account, and tearDown
 * logs it out again. A tapped notification passes through Splash and then Main, while openedByMain
 * starts Main directly with a Message so that only the type-to-screen mapping is tested.
 */
package com.cymetra.yuesao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.google.gson.Gson;
import com.cymetra.yuesao.bean.Message;
import com.cymetra.yuesao.bean.YuesaoInfo;
import com.cymetra.yuesao.common.LoginManager;
import com.cymetra.yuesao.ui.CompanyNoticeActivity;
import com.cymetra.yuesao.ui.MainActivity;
import com.cymetra.yuesao.ui.MyPromotionActivity;
import com.cymetra.yuesao.ui.MyScheduleActivity;
import com.cymetra.yuesao.ui.SplashActivity;
import com.cymetra.yuesao.ui.WebViewActivity;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import backend.BackendServer;

/** Push messages handed to the app's own handlers, and the alias set on registration. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PushTest {

    private BackendServer backend;
    private Application app;
    private PushAgent push;
    private String guid;

    @Before
    public void setUp() {
        backend = Device.backend();
        app = RuntimeEnvironment.getApplication();
        push = PushAgent.getInstance(app);
        // A stored login for a fresh account, as after an earlier sign-in.
        String phone = AccountTest.freshPhone();
        guid = backend.seedAccount(phone, "pw", "周敏");
        // The earlier login state is cleared before the new profile is stored, so each test starts
        // from this account's profile alone.
        LoginManager.getInstance().clearLoginState(app);
        // The profile JSON comes straight from the backend and is parsed with Gson, so no login
        // request is made here.
        LoginManager.getInstance().updateLocalYuesaoInfo(app, new Gson().fromJson(backend.profile(phone), YuesaoInfo.class));
    }

    @After
    public void tearDown() throws Exception {
        AccountTest.logOut(app);
    }

    /**
     * Extras are given as key/value pairs, so message("x", "mt", "2") gives extra {mt=2}; an odd
     * count throws on extra[i + 1]. With no extras, extra keeps whatever UMessage sets, which the
     * no-extras test relies on.
     */
    private static UMessage message(String custom, String... extra) {
        UMessage msg = new UMessage();
        msg.custom = custom;
        if (extra.length > 0) {
            msg.extra = new HashMap<String, String>();
            for (int i = 0; i < extra.length; i += 2) {
                msg.extra.put(extra[i], extra[i + 1]);
            }
        }
        return msg;
    }

    /** The screen Main opens for the message, or null. */
    private Intent openedByMain(Message message) {
        Device.launch(MainActivity.getStartIntent(app, message));
        // getNextStartedActivity removes the intent it returns, so each call sees only what this
        // launch started, and it gives null when Main started nothing.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void tappedNotificationOpensSplashThenMainThenItsScreen() {
        push.clickNotification(message("公司有新通知", "mt", "2"));
        Activity splash = Device.next();
        assertTrue(splash instanceof SplashActivity);
        // Splash refreshes the profile, then keeps its 3 s before it passes the message on.
        assertTrue(Device.waitUntil(() -> {
            Device.run(500);
            return shadowOf(app).peekNextStartedActivity() != null;
        }));
        Activity main = Device.next();
        assertTrue(main instanceof MainActivity);
        // Main hands the message on, so the next started activity is the screen for type "2".
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(CompanyNoticeActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void eachMessageTypeOpensItsScreen() {
        // Type 1 opens the schedule, 3 the promotions, 4 the web view with the message's link as
        // its url extra, and 5 opens nothing.
        assertEquals(MyScheduleActivity.class.getName(), openedByMain(new Message("1", null)).getComponent().getClassName());
        assertEquals(MyPromotionActivity.class.getName(), openedByMain(new Message("3", null)).getComponent().getClassName());
        Intent web = openedByMain(new Message("4", "http://mobile.app.example/babysitter/news.htm"));
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://mobile.app.example/babysitter/news.htm", web.getStringExtra("key_url_to_open"));
        assertNull(openedByMain(new Message("5", null)));
    }

    @Test
    public void invalidMessageOrNoExtrasOpensNothing() {
        // The unknown type 9 and the type 4 without a link both log the malformed-message line,
        // which is why its count is 2. The message with no extras logs the empty-extra line
        // instead.
        push.clickNotification(message("未知", "mt", "9"));
        push.clickNotification(message("无链接", "mt", "4"));
        push.clickNotification(message("无参数"));
        // Device.run(0) runs the work the clicks posted before anything is checked.
        Device.run(0);
        assertNull(shadowOf(app).getNextStartedActivity());
        List<String> logged = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("YuesaoAppliction")) {
            logged.add(item.msg);
        }
        assertEquals(2, Collections.frequency(logged, "消息格式不正确！！！！"));
        assertTrue(logged.contains("error! message.extra 为 空！"));
    }

    @Test
    public void customMessageShowsItsText() {
        push.deliverCustomMessage(message("明天上午九点培训"));
        Device.run(0);
        assertEquals("明天上午九点培训", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void registrationSetsAliasToLoggedInGuid() {
        Device.launch(new Intent(app, MainActivity.class));
        // Registration finishes asynchronously, so this waits until the alias of type "yuesao"
        // equals the guid seeded in setUp.
        assertTrue(Device.waitUntil(() -> guid.equals(push.getAlias("yuesao"))));
    }
}
