/*
 * Opens CompanyNoticeActivity for a logged-in account, waits for its first three notices, and
 * pulls the list up with synthetic drags to ask for the next page. Paging ends when the list's
 * mode turns DISABLED, whether the next page is empty or carries no result list. For the second
 * case the test points the proxy port at its own HttpServer and restores it afterwards. Login and
 * access to the list adapter come from ScheduleTest.
 */
package com.cymetra.yuesao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.cymetra.yuesao.ui.CompanyNoticeActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/** Company notices, paged by pull-up, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NoticeTest {

    private static PullToRefreshListView open(String phone) {
        ScheduleTest.login(phone);
        CompanyNoticeActivity notices = Device.launch(
                new Intent(RuntimeEnvironment.getApplication(), CompanyNoticeActivity.class));
        PullToRefreshListView list = (PullToRefreshListView) notices.findViewById(R.id.company_notice_list_view);
        // The backend serves three notices on the first page; the extra 100 ms of looper time lets
        // tasks posted after loading run before any drag.
        assertTrue(Device.waitUntil(() -> ScheduleTest.adapter(list.getRefreshableView()).getCount() == 3));
        Device.run(100);
        return list;
    }

    /** Drags the list upwards twice, as a finger does: to its end, then past it, and lets the pull run. */
    private static void pullUp(PullToRefreshListView list) {
        // The first drag scrolls to the end and the second pulls past it to start the load. One
        // second of looper time after each lets the release and its animation run.
        for (int drag = 0; drag < 2; drag++) {
            long down = SystemClock.uptimeMillis();
            float x = list.getWidth() / 2f;
            float y = list.getHeight() - 10;
            list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
            // Ten moves 20 ms apart, each 30 px higher, carry the finger 300 px up, and ACTION_UP
            // comes at that point at 220 ms.
            for (int step = 1; step <= 10; step++) {
                list.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 20, MotionEvent.ACTION_MOVE, x,
                        y - step * 30, 0));
            }
            list.dispatchTouchEvent(MotionEvent.obtain(down, down + 220, MotionEvent.ACTION_UP, x, y - 300, 0));
            Device.run(1000);
        }
    }

    @Test
    public void noticesPageByPullUpAndStopAtTheEnd() {
        PullToRefreshListView list = open("15500050011");
        String texts = Device.texts((Activity) list.getContext());
        assertTrue(texts, texts.contains("春节期间服务安排 | 春节期间订单照常派发，请各位月嫂提前报备档期。 | 2016-01-20"));
        // Pull only from the end, so further pages load at the bottom of the list.
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_END, list.getMode());

        // Page 2 is empty: the list keeps its three notices and pull-up is switched off.
        pullUp(list);
        assertTrue(Device.waitUntil(() -> list.getMode() == PullToRefreshBase.Mode.DISABLED));
        assertEquals(3, ScheduleTest.adapter(list.getRefreshableView()).getCount());
    }

    @Test
    public void aPageWithoutResultEndsPagingInsteadOfCrashing() throws Exception {
        PullToRefreshListView list = open("15500050012");
        // A server that answers the next page with no result list at all (and other calls with 404).
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/babysitter/mobile/babysitter/notice.html", exchange -> {
            // Page 2 arrives with code 0 but with a null result list.
            byte[] body = "{\"code\":0,\"result\":{\"pageNo\":2,\"result\":null}}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // Keeps the BackendServer's port so the finally block can restore it for later tests; the
        // proxy host stays localhost.
        String port = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        try {
            pullUp(list);
            assertTrue(Device.waitUntil(() -> list.getMode() == PullToRefreshBase.Mode.DISABLED));
        } finally {
            System.setProperty("http.proxyPort", port);
            server.stop(0);
        }
        // The page without a result list adds nothing, so the three first-page notices remain.
        assertEquals(3, ScheduleTest.adapter(list.getRefreshableView()).getCount());
    }
}
