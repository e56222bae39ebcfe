/*
 * Logs fresh accounts into the BackendServer with the same NetManager and LoginManager calls the
 * login screen makes, then starts MainActivity and reads its texts, badge visibility and
 * background resources. Network answers arrive on background threads, so any check that depends on
 * them waits through Device.waitUntil. Taps are checked by the intents the application shadow
 * recorded. The login cache is static, so logOut() clears it after every test.
 */
package com.cymetra.yuesao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.cymetra.yuesao.bean.NoticePage;
import com.cymetra.yuesao.bean.YuesaoInfo;
import com.cymetra.yuesao.common.LoginManager;
import com.cymetra.yuesao.net.NetManager;
import com.cymetra.yuesao.net.Request;
import com.cymetra.yuesao.net.Result;
import com.cymetra.yuesao.ui.CompanyNoticeActivity;
import com.cymetra.yuesao.ui.MainActivity;
import com.cymetra.yuesao.ui.MyOrderActivity;
import com.cymetra.yuesao.ui.MyPointsActivity;
import com.cymetra.yuesao.ui.MyPrivateSingleActivity;
import com.cymetra.yuesao.ui.MyPromotionActivity;
import com.cymetra.yuesao.ui.MyScheduleActivity;
import com.cymetra.yuesao.ui.UserCenterActivity;
import com.cymetra.yuesao.ui.WebViewActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

/** The home screen after login: profile, level badges, red dots, tiles, contact company, Back twice. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Counts logins across the JVM, so each test account gets a new phone on the shared backend,
     * which keeps earlier accounts.
     */
    private static final AtomicInteger PHONES = new AtomicInteger();

    /** Sends one request through the app's NetManager and waits for its success; returns the data. */
    @SuppressWarnings("unchecked")
    static <T> T call(Consumer<Request.OnResponseListener<T>> request) {
        // Either callback fills the list and ends the wait; the code check that follows fails with
        // the server's message on anything but 0.
        final List<Result<?>> results = new ArrayList<>();
        request.accept(new Request.OnResponseListener<T>() {
            @Override
            public void onSuccess(Result<T> result) {
                results.add(result);
            }

            @Override
            public void onFailed(Result<Object> result) {
                results.add(result);
            }
        });
        assertTrue(Device.waitUntil(() -> !results.isEmpty()));
        // The message argument makes a failure show the server's text; code 0 means success.
        assertEquals(results.get(0).getMessage(), 0, results.get(0).getCode());
        // An unchecked cast: the caller's T decides the data type, as HomeTest.<NoticePage>call
        // does.
        return (T) results.get(0).getData();
    }

    static NetManager net() {
        return NetManager.getInstance(getApplication());
    }

    /** A fresh account on the stand-in, logged in as LoginActivity does it; returns its phone. */
    static String login(String name) {
        // %04d pads the counter to four digits, so the third login uses 13400040003, and numbers
        // stay 11 digits until the counter passes 9999.
        String phone = String.format("1340004%04d", PHONES.incrementAndGet());
        Device.backend().seedAccount(phone, "secret1", name);
        YuesaoInfo info = call(l -> net().login(phone, "secret1", l));
        // Stores the returned profile locally, so MainActivity starts already logged in.
        LoginManager.getInstance().updateLocalYuesaoInfo(getApplication(), info);
        return phone;
    }

    static String guid() {
        // Reads the guid of the stored profile, so it only works after login().
        return LoginManager.getInstance().getYueSaoInfo(getApplication()).getGuid();
    }

    @After
    public void logOut() {
        // The login cache is static and outlives the test.
        LoginManager.getInstance().clearLoginState(getApplication());
    }

    static MainActivity home() {
        // The intent is explicit so that Device.launch can resolve the class.
        return Device.launch(new Intent(getApplication(), MainActivity.class));
    }

    /** Taps the view; returns what it asked the system to start. */
    private static Intent tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Null when the click started nothing. Each call takes one recorded intent, so tiles are
        // tapped and checked one at a time.
        return shadowOf(getApplication()).getNextStartedActivity();
    }

    private static int shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    private static int backgroundOf(Activity activity, int id) {
        // The resource id the background drawable was created from, so a badge can be compared
        // with R.drawable ids.
        return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
    }

    @Test
    public void showsProfileAndRedDotsAndEachTileOpensItsScreen() {
        login("张阿姨");
        MainActivity main = home();
        // The name shows at once, but the counts arrive later from the network, so this waits
        // until "3" appears between its two neighbours.
        assertTrue(Device.waitUntil(() -> Device.texts(main).contains("公司通知 | 3 | 个人中心")));
        String texts = Device.texts(main);
        assertTrue(texts, texts.contains("张阿姨 | 会员号： | 1000"));
        assertTrue(texts, texts.contains("满意度： | 0分 | 接单数： | 0 | 积分： | 0分 | 查看详情 | 距离下一等级还差 20 分"));
        // New account: three unread notices, two promotions not joined, news in the study centre.
        assertTrue(texts, texts.contains("我的促销 | 新 | 学习中心 | "));
        assertEquals(View.VISIBLE, shown(main, R.id.my_study_center_notice_image_view));
        // For a fresh account the level icon is hidden and the V badge uses the grey drawable.
        assertEquals(View.INVISIBLE, shown(main, R.id.main_activity_user_level_image_view));
        assertEquals(R.drawable.level_v_grey, backgroundOf(main, R.id.main_activity_user_level_v_image_view));

        // Pairs of view id and the activity class its tap must start, walked two at a time; two
        // tiles open WebViewActivity.
        Object[] tiles = {R.id.main_activity_check_detail_text_view, MyPointsActivity.class,
                R.id.main_activity_my_card_relative_layout, WebViewActivity.class,
                R.id.main_activity_my_schedule_relative_layout, MyScheduleActivity.class,
                R.id.main_activity_my_private_single_relative_layout, MyPrivateSingleActivity.class,
                R.id.main_activity_my_promotion_relative_layout, MyPromotionActivity.class,
                R.id.main_activity_my_study_center_relative_layout, WebViewActivity.class,
                R.id.main_activity_my_order_relative_layout, MyOrderActivity.class,
                R.id.main_activity_company_notice_relative_layout, CompanyNoticeActivity.class,
                R.id.main_activity_user_center_relative_layout, UserCenterActivity.class};
        for (int i = 0; i < tiles.length; i += 2) {
            assertEquals(((Class<?>) tiles[i + 1]).getName(), tap(main, (Integer) tiles[i]).getComponent().getClassName());
        }
        // The contact tile starts ACTION_VIEW on a tel: URI, whose number follows the backend's
        // companyTelephone setting.
        Intent dial = tap(main, R.id.main_activity_contact_company_relative_layout);
        assertEquals(Intent.ACTION_VIEW, dial.getAction());
        assertEquals("tel:400-800-1234", dial.getDataString());
    }

    @Test
    public void levelIconFollowsLevelStringAndVBadgeIsV() {
        String phone = login("陈阿姨");
        String[] levels = {"初级月嫂", "中级月嫂", "高级月嫂", "特级月嫂", "皇冠月嫂", "金牌月嫂", "钻石月嫂"};
        int[] icons = {R.drawable.level_1, R.drawable.level_2, R.drawable.level_3, R.drawable.level_4,
                R.drawable.level_5, R.drawable.level_6, R.drawable.level_7};
        // The level strings and drawables are matched by index, so the two arrays must stay
        // aligned.
        for (int i = 0; i < levels.length; i++) {
            // A stored profile the server does not know, so no refresh replaces it while the screen shows it.
            JsonObject profile = JsonParser.parseString(Device.backend().profile(phone)).getAsJsonObject();
            profile.addProperty("guid", "unknown-" + i);
            profile.addProperty("level", levels[i]);
            profile.addProperty("isV", true);
            LoginManager.getInstance().updateLocalYuesaoInfo(getApplication(),
                    new Gson().fromJson(profile, YuesaoInfo.class));
            // A new MainActivity for each level reads the profile stored just before it.
            MainActivity main = home();
            assertEquals(levels[i], View.VISIBLE, shown(main, R.id.main_activity_user_level_image_view));
            assertEquals(levels[i], icons[i], backgroundOf(main, R.id.main_activity_user_level_image_view));
            assertEquals(R.drawable.level_v, backgroundOf(main, R.id.main_activity_user_level_v_image_view));
        }
    }

    @Test
    public void nothingNewHidesRedDotsAndNoCompanyNumberOnlyToasts() {
        // put returns the old values, which the finally block restores so later tests see the
        // shared backend unchanged.
        String studyCount = Device.backend().settings.put("studyCount", "0");
        String telephone = Device.backend().settings.put("companyTelephone", "无");
        try {
            login("何阿姨");
            String guid = guid();
            // Reading the first notice page and joining both promotions leaves nothing unread or
            // unjoined for this account on the server.
            HomeTest.<NoticePage>call(l -> net().getNoticeList(guid, 1, 10, l));
            call(l -> net().joinActivity(guid, "p-1", l));
            call(l -> net().joinActivity(guid, "p-2", l));
            MainActivity main = home();
            // Waits for the network-driven update before the other dots are checked.
            assertTrue(Device.waitUntil(() -> shown(main, R.id.my_company_notice_image_view) == View.GONE));
            assertEquals(View.GONE, shown(main, R.id.my_promotion_notice_image_view));
            assertEquals(View.GONE, shown(main, R.id.my_study_center_notice_image_view));
            // With companyTelephone set to "无", no intent is started and a toast is shown instead.
            assertNull(tap(main, R.id.main_activity_contact_company_relative_layout));
            assertEquals("获取电话失败", ShadowToast.getTextOfLatestToast());
        } finally {
            Device.backend().settings.put("studyCount", studyCount);
            Device.backend().settings.put("companyTelephone", telephone);
        }
    }

    @Test
    public void backTwiceWithinTwoSecondsCloses() throws InterruptedException {
        login("黄阿姨");
        MainActivity main = home();
        // One ACTION_DOWN event is dispatched for every press; no ACTION_UP is sent.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.dispatchKeyEvent(back);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        // The screen reads the wall clock, which the looper's clock does not drive.
        Thread.sleep(2100);
        // Clears the first toast, so the next check sees only a toast from the second press.
        ShadowToast.reset();
        main.dispatchKeyEvent(back);
        // More than two seconds after the first press, a press counts as a first press again: it
        // shows the toast and does not finish.
        assertFalse(main.isFinishing());
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        main.dispatchKeyEvent(back);
        // A second press right after the previous one closes the screen.
        assertTrue(main.isFinishing());
    }
}
