/*
 * Drives order grabbing end to end under Robolectric: a logged-in nanny, orders seeded on
 * Device.backend(), the home screen whose switch turns polling on and off, the QiangOrderActivity
 * the poll starts, and MyOrderActivity. The helpers read the application's queue of started
 * activities, peeking while they wait and taking the intent off the queue once the order screen is
 * built. Each test sets Constant's flag itself because the flag is static, and the @After method
 * turns it back on and logs out whatever the test did. Screens are driven through
 * ActivityController so a test can pause, resume and destroy them in the order the system would.
 */
package com.cymetra.yuesao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.SoundPool;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cymetra.yuesao.common.Constant;
import com.cymetra.yuesao.common.LoginManager;
import com.cymetra.yuesao.common.SpHelper;
import com.cymetra.yuesao.ui.MainActivity;
import com.cymetra.yuesao.ui.MyOrderActivity;
import com.cymetra.yuesao.ui.QiangOrderActivity;
import com.cymetra.yuesao.ui.SplashActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** Grabbing orders (the switch, polling, the order screen) and My orders. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {

    private final Application app = getApplication();

    /**
     * Runs after every test, pass or fail, so a test that turned the switch off or logged in
     * leaves neither state to the next test.
     */
    @After
    public void switchBackOnAndLogOut() {
        // The switch's memory copy and the login cache are static and outlive the test.
        Constant.setQueryOrderFlag(app, true);
        LoginManager.getInstance().clearLoginState(app);
    }

    /** The activity the app asked to start, without taking it off the list. */
    private Intent peekStarted() {
        // Peeking leaves the intent queued, so waitUntil can poll it repeatedly and a later
        // getNextStartedActivity still receives it.
        return shadowOf(app).peekNextStartedActivity();
    }

    /** Lets the polling timer fire and opens the order screen the poll asks for. */
    private ActivityController<QiangOrderActivity> awaitOfferedOrder() {
        // Advances Device's clock 5000 ms so the polling timer can fire; waitUntil then allows
        // time for the poll's answer to arrive before the start is seen.
        Device.run(5000);
        assertTrue(Device.waitUntil(() -> peekStarted() != null));
        // Taking the intent off the queue means later peekStarted checks see only newer starts,
        // such as the assertNull checks after an ignored or refused order.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(QiangOrderActivity.class.getName(), intent.getComponent().getClassName());
        // setup() takes the screen through create, start and resume with the intent the poll sent,
        // so its views show that order.
        return Robolectric.buildActivity(QiangOrderActivity.class, intent).setup();
    }

    /** The system's part when a finishing screen goes away. */
    private static void close(ActivityController<?> screen) {
        // Only a screen that called finish itself is closed; the pause, stop and destroy calls
        // then do what the system would do after finish.
        assertTrue(screen.get().isFinishing());
        screen.pause().stop().destroy();
    }

    private static String switchText(Activity main) {
        // The label is how the tests read the switch: 开始抢单 while polling is off and 停止抢单 while it
        // is on, as the assertions below expect.
        return ((TextView) main.findViewById(R.id.qiangOrderSwitcher)).getText().toString();
    }

    private static void grab(String orderGuid) {
        // Grabs through HomeTest's network call with HomeTest.guid() and no screen involved, which
        // puts the order on the nanny's list directly.
        HomeTest.call(l -> HomeTest.net().qiangOrder(HomeTest.guid(), orderGuid, l));
    }

    @Test
    public void grabbedOrderShowsOnMyOrders() {
        HomeTest.login("李阿姨");
        Constant.setQueryOrderFlag(app, true);
        Device.backend().seedOrder("赵女士", "北京市朝阳区姚家园路8号", 13800);
        HomeTest.home();

        ActivityController<QiangOrderActivity> screen = awaitOfferedOrder();
        QiangOrderActivity order = screen.get();
        String texts = Device.texts(order);
        // Device.texts is expected to join the visible texts with " | ", so this checks that the
        // order's fields appear in this sequence.
        assertTrue(texts, texts.contains("预产期：2016-06-01 08:00:00 | 雇主信息：赵女士 | 服务地址：北京市朝阳区姚家园路8号 | 13800元"));
        // soundPool is a private field, so it is read by reflection; notifyResourceLoaded fires
        // the pool's load-complete listener, after which the screen is expected to have played the
        // sound.
        SoundPool sound = ReflectionHelpers.getField(order, "soundPool");
        shadowOf(sound).notifyResourceLoaded(R.raw.order_is_coming, true);
        assertTrue(shadowOf(sound).wasResourcePlayed(R.raw.order_is_coming));

        order.findViewById(R.id.qiangOrderBtn).performClick();
        // Waiting for a started activity gives the grab request time to answer before the toast is
        // read.
        assertTrue(Device.waitUntil(() -> peekStarted() != null));
        assertEquals("抢单成功！", ShadowToast.getTextOfLatestToast());
        close(screen);
        MyOrderActivity mine = Device.next();
        // My orders loads its rows after a request, so the test waits for the address to appear
        // before checking the whole row.
        assertTrue(Device.waitUntil(() -> Device.texts(mine).contains("服务地址：北京市朝阳区姚家园路8号")));
        assertTrue(Device.texts(mine).contains("雇主信息：赵女士 | 服务地址：北京市朝阳区姚家园路8号 | 服务价格：13800"));

        // The same order grabbed a second time: the server refuses, the screen stays.
        QiangOrderActivity again = Device.launch(new Intent(order.getIntent()));
        // The copied intent carries the same order, so this click asks the server for an order
        // that is already taken.
        again.findViewById(R.id.qiangOrderBtn).performClick();
        assertTrue(Device.waitUntil(() -> "订单已被抢走".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(again.isFinishing());
        // A refused grab must start nothing, so the queue stays empty.
        assertNull(peekStarted());
    }

    @Test
    public void switchTurnsPollingOnAndOffAndOffersAnOrderOnce() {
        HomeTest.login("周阿姨");
        // The switch starts off, so the first 70 seconds below must start no order screen.
        Constant.setQueryOrderFlag(app, false);
        // second is seeded before first, yet the first offer is 郑女士, the later one; the names
        // follow the order in which the orders are offered.
        String second = Device.backend().seedOrder("孙女士", "北京市西城区金融街3号", 11800);
        String first = Device.backend().seedOrder("郑女士", "北京市东城区东四十条6号", 12800);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals("开始抢单", switchText(main.get()));
        Device.run(70000);
        assertNull(peekStarted());

        main.get().findViewById(R.id.qiangOrderSwitcher).performClick();
        assertEquals("已开始监控订单！", ShadowToast.getTextOfLatestToast());
        assertEquals("停止抢单", switchText(main.get()));
        // The choice is also persisted through SpHelper, and that stored value is what the restart
        // at the end reads.
        assertTrue(SpHelper.isQiangOrderOpened(app));
        ActivityController<QiangOrderActivity> offered = awaitOfferedOrder();
        // Home is paused before the ignore click and resumed before the order screen closes, the
        // order the system uses when one screen covers another and then finishes.
        main.pause();
        assertTrue(Device.texts(offered.get()).contains("郑女士"));
        offered.get().findViewById(R.id.ignoreOrderBtn).performClick();
        offered.pause();
        main.resume();
        close(offered);
        // Back on the home screen polling starts again; the ignored order is not offered again.
        offered = awaitOfferedOrder();
        assertTrue(Device.texts(offered.get()).contains("孙女士"));
        offered.get().findViewById(R.id.ignoreOrderBtn).performClick();
        close(offered);

        main.get().findViewById(R.id.qiangOrderSwitcher).performClick();
        assertEquals("已停止监控订单！", ShadowToast.getTextOfLatestToast());
        // Turning the switch off persists false, which the restart below relies on.
        assertFalse(SpHelper.isQiangOrderOpened(app));
        // Both orders are grabbed so nothing is left to offer; after the restart the only started
        // activity should be the one the splash screen starts.
        grab(first);
        grab(second);
        // A restart: the new process has the flag's default, the splash screen loads the stored choice.
        ReflectionHelpers.setStaticField(Constant.class, "QUERY_ORDER_FLAG", true);
        Device.launch(new Intent(app, SplashActivity.class));
        // Each round advances the clock 500 ms so any delayed start the splash screen schedules
        // can run.
        assertTrue(Device.waitUntil(() -> {
            Device.run(500);
            return peekStarted() != null;
        }));
        assertEquals("开始抢单", switchText(Device.next()));
    }

    @Test
    public void switchingOffAndOnAgainKeepsOnePollingLoop() throws Exception {
        HomeTest.login("钱阿姨");
        Constant.setQueryOrderFlag(app, true);
        Device.backend().seedOrder("陈女士", "北京市丰台区南三环西路5号", 9800);
        MainActivity main = HomeTest.home();
        // Two clicks from on leave the switch on; the test checks that only one polling loop
        // remains.
        main.findViewById(R.id.qiangOrderSwitcher).performClick();
        main.findViewById(R.id.qiangOrderSwitcher).performClick();
        assertEquals("停止抢单", switchText(main));

        // The first offer is taken off the queue; a second loop would start the order screen again
        // within the next second.
        awaitOfferedOrder();
        // A real sleep lets background poll requests finish, then run(0) runs what they posted to
        // the main looper without moving the clock.
        Thread.sleep(1000);
        Device.run(0);
        assertNull(peekStarted());
    }

    @Test
    public void myOrdersPagesByPullUpAndShowsTipWhenEmpty() {
        HomeTest.login("冯阿姨");
        Constant.setQueryOrderFlag(app, false);
        MyOrderActivity empty = Device.launch(new Intent(app, MyOrderActivity.class));
        // With no orders the tip becomes visible while the list stays hidden.
        assertTrue(Device.waitUntil(() -> empty.findViewById(R.id.noContentTipsTextView).getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, empty.findViewById(R.id.myOrderRefreshListView).getVisibility());

        // Eleven orders against a first page of ten, as the wait below expects, leave exactly one
        // row for the second page.
        for (int i = 1; i <= 11; i++) {
            grab(Device.backend().seedOrder("客户" + i, "北京市通州区新华大街" + i + "号", 10000 + i));
        }
        MyOrderActivity mine = Device.launch(new Intent(app, MyOrderActivity.class));
        PullToRefreshListView list = mine.findViewById(R.id.myOrderRefreshListView);
        assertTrue(Device.waitUntil(() -> rows(list) == 10));
        assertEquals(View.GONE, mine.findViewById(R.id.noContentTipsTextView).getVisibility());

        pullUp(list);
        assertTrue(Device.waitUntil(() -> rows(list) == 11));
        // A short page of one row does not disable pulling; the mode changes only after the next
        // pull brings no rows.
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_END, list.getMode());
        pullUp(list);
        assertTrue(Device.waitUntil(() -> list.getMode() == PullToRefreshBase.Mode.DISABLED));
        assertEquals(11, rows(list));
    }

    private static int rows(PullToRefreshListView list) {
        // The ListView wraps its adapter in a HeaderViewListAdapter for header and footer views,
        // so the wrapped adapter counts only order rows.
        return ((HeaderViewListAdapter) list.getRefreshableView().getAdapter()).getWrappedAdapter().getCount();
    }

    /** A finger dragging the list up from its last row and letting go. */
    private static void pullUp(PullToRefreshListView list) {
        ListView rows = list.getRefreshableView();
        // Selecting the last row scrolls the list to its end, which pulling from the end needs;
        // run(100) lets the scroll settle.
        rows.setSelection(rows.getHeaderViewsCount() + rows(list) - 1);
        Device.run(100);
        long t = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f;
        // Starts 10 px above the bottom edge and moves the finger up 400 px in ten 40 px steps, 10
        // ms apart, then lifts it; the waits after each pullUp expect this drag to start loading
        // the next page.
        float y = list.getHeight() - 10;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 0; i < 10; i++) {
            y -= 40;
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y, 0));
    }
}
