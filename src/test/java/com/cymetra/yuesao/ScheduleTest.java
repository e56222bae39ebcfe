/*
 * Tests the schedule screen and the leave request against the backend server. Static helpers log
 * in through NetManager and store the profile, turn a callback-style request into a blocking call,
 * and wait until a server refresh replaces the stored profile. Tests add orders and leaves either
 * on the server and then refresh, or by editing the stored profile directly, and then read
 * MyScheduleActivity's list. The leave tests drive NeedLeaveActivity's time pickers and submit
 * button and check what reaches the server and the stored profile, and what is refused before any
 * request.
 */
package com.cymetra.yuesao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cymetra.yuesao.bean.YuesaoInfo;
import com.cymetra.yuesao.common.LoginManager;
import com.cymetra.yuesao.net.NetManager;
import com.cymetra.yuesao.net.Request;
import com.cymetra.yuesao.net.Result;
import com.cymetra.yuesao.ui.MyScheduleActivity;
import com.cymetra.yuesao.ui.NeedLeaveActivity;
import com.cymetra.yuesao.ui.timepicker.wheelview.WheelView;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/** My schedule and the leave request, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleTest {

    /** Logs in the way LoginActivity does: NetManager.login, then the profile is stored. */
    static YuesaoInfo login(String phone) {
        // Each test passes its own phone number, so accounts seeded by different tests never share
        // a profile.
        Device.backend().seedAccount(phone, "pw123456", "张阿姨");
        Context app = RuntimeEnvironment.getApplication();
        // The type witness fixes T as YuesaoInfo so getData returns a profile. A failed login
        // makes call return null, and getData then throws.
        YuesaoInfo info = ScheduleTest.<YuesaoInfo>call(l -> NetManager.getInstance(app).login(phone, "pw123456", l))
                .getData();
        LoginManager.getInstance().updateLocalYuesaoInfo(app, info);
        return info;
    }

    /** Waits until the stored profile is replaced by a refresh from the server. */
    static YuesaoInfo refreshedFrom(YuesaoInfo before) {
        Context app = RuntimeEnvironment.getApplication();
        // The check compares by identity, so any new instance stored by a refresh ends the wait,
        // even one with the same contents.
        assertTrue(Device.waitUntil(() -> LoginManager.getInstance().getYueSaoInfo(app) != before));
        return LoginManager.getInstance().getYueSaoInfo(app);
    }

    /** Refreshes the stored profile from the server, as the home screen does on resume. */
    static void refresh() {
        Context app = RuntimeEnvironment.getApplication();
        // The snapshot is taken before the update starts, so the refresh cannot land before the
        // reference it is compared against.
        YuesaoInfo before = LoginManager.getInstance().getYueSaoInfo(app);
        LoginManager.getInstance().updateYuesaoInfo(app);
        refreshedFrom(before);
    }

    /** Runs a request and waits for its answer: the result on success, null on failure. */
    static <T> Result<T> call(Consumer<Request.OnResponseListener<T>> request) {
        // Success adds the result and failure adds null, so either answer ends the wait. Only the
        // first answer is returned.
        List<Result<T>> answers = new ArrayList<>();
        request.accept(new Request.OnResponseListener<T>() {
            @Override
            public void onSuccess(Result<T> result) {
                answers.add(result);
            }

            @Override
            public void onFailed(Result<Object> result) {
                // The failure result is dropped; null is how callers tell a failed request.
                answers.add(null);
            }
        });
        assertTrue(Device.waitUntil(() -> !answers.isEmpty()));
        return answers.get(0);
    }

    static Adapter adapter(ListView list) {
        Adapter adapter = list.getAdapter();
        // Once headers or footers are added, getAdapter returns a HeaderViewListAdapter whose
        // count includes them. Unwrapping it leaves only the data rows.
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    static int color(Drawable drawable) {
        // getCurrent gives the drawable for the current state when the background is state-based,
        // and the cast expects a shape drawable whose fill is a color list.
        return ((GradientDrawable) drawable.getCurrent()).getColor().getDefaultColor();
    }

    private static <T extends Activity> T open(Class<T> screen) {
        return Device.launch(new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    private static ListView list(Activity schedule) {
        // The pull-to-refresh view wraps a plain ListView; getRefreshableView returns that inner
        // list, which holds the adapter.
        return ((PullToRefreshListView) schedule.findViewById(R.id.my_schedule_list_view)).getRefreshableView();
    }

    /** Taps a time field, turns the year wheel on by some years and saves the dialog. */
    private static String pick(Activity leave, int field, int text, int yearsLater) {
        // The click opens the date-time dialog, which is then taken as the latest dialog shown.
        leave.findViewById(field).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        WheelView year = (WheelView) dialog.findViewById(R.id.date_time_selector_year_wheel);
        // Passing 0 keeps the current year and 1 moves one year on. Picking the end with 1
        // therefore puts it after the start.
        year.setCurrentItem(year.getCurrentItem() + yearsLater);
        dialog.findViewById(R.id.date_time_selector_save_button).performClick();
        // Saving must close the dialog; the chosen time is then read back from the screen's text
        // field.
        assertFalse(dialog.isShowing());
        return ((TextView) leave.findViewById(text)).getText().toString();
    }

    @Test
    public void scheduleListsOrdersAndLeavesLatestFirst() {
        String guid = login("15500050001").getGuid();
        Context app = RuntimeEnvironment.getApplication();
        // The order runs from March and the leave from April, so the leave is the later entry and
        // should be listed first.
        assertNotNull(call(l -> NetManager.getInstance(app).submitPrivateOrder(guid, "2016-03-01 08:00:00",
                "2016-03-27 08:00:00", "12800", "王女士", "北京市朝阳区望京西路1号", "13900000001", l)));
        assertNotNull(call(l -> NetManager.getInstance(app).qingjia(guid, "2016-04-01 08:00:00", "2016-04-03 18:00:00",
                "家中有事", l)));
        // Both entries exist only on the server until this refresh copies them into the stored
        // profile, which is what the schedule reads.
        refresh();

        MyScheduleActivity schedule = open(MyScheduleActivity.class);
        // Two rows: the one order and the one leave.
        assertEquals(2, adapter(list(schedule)).getCount());
        String texts = Device.texts(schedule);
        String leave = "2016-04-01—2016-04-03 | 请假中 | 请假原因： | 家中有事";
        String order = "2016-03-01—2016-03-27 | 等待上户 | 雇主： | 王女士 | 电话： | 13900000001 | 地址： | 北京市朝阳区望京西路1号";
        // The leave row's texts come right before the order row's, showing that the list is latest
        // first.
        assertTrue(texts, texts.contains(leave + " | " + order));
    }

    @Test
    public void eachStateHasItsLookAndALeaveIsListedOnce() {
        YuesaoInfo info = login("15500050002");
        Gson gson = new Gson();
        // State n gets month n, so state 3 runs from March 1 to March 20. Even states carry score
        // '5' and odd states a null score.
        for (int state = 1; state <= 6; state++) {
            info.getOrders().add(gson.fromJson("{beginDate:'2016-0" + state + "-01 08:00:00',endDate:'2016-0" + state
                    + "-20 08:00:00',employerName:'雇主" + state + "',telephone:'139',address:'北京',score:"
                    + (state % 2 == 0 ? "'5'" : "null") + ",state:" + state + "}", YuesaoInfo.OrdersEntity.class));
        }
        info.getRestInfos().add(gson.fromJson("{beginDate:'2016-07-01 08:00:00',endDate:'2016-07-03 08:00:00',memo:'看病'}",
                YuesaoInfo.RestInfosEntity.class));
        LoginManager.getInstance().updateLocalYuesaoInfo(RuntimeEnvironment.getApplication(), info);

        // Opening the screen a second time must still list 7 rows, so the leave is not added again
        // on every open.
        assertEquals(7, adapter(list(open(MyScheduleActivity.class))).getCount());
        ListView list = list(open(MyScheduleActivity.class));
        Adapter adapter = adapter(list);
        assertEquals(7, adapter.getCount());

        // Latest first: the leave (July), then the orders of states 6 down to 1. One row is reused
        // throughout, as a scrolling list does.
        String[] labels = {"请假中", "订单完成", "订单完成", "上户中", "上户中", "上户中", "等待上户"};
        String[] colors = {"#f71010", "#9d9b9b", "#9d9b9b", "#71c912", "#71c912", "#71c912", "#fd7c3d"};
        String[] icons = {"#f71010", "#71c912", "#71c912", "#03a9f4", "#03a9f4", "#03a9f4", "#03a9f4"};
        View row = null;
        for (int i = 0; i < 7; i++) {
            // The previous row is passed back as convertView, so every state must reset each view
            // that another state changed.
            row = adapter.getView(i, row, list);
            TextView time = (TextView) row.findViewById(R.id.my_schedule_item_time_text_view);
            // Row 0 is the July leave; row i after it is the order of state 7 − i, so i = 1 is the
            // June order of state 6.
            assertEquals(i == 0 ? "2016-07-01—2016-07-03" : "2016-0" + (7 - i) + "-01—2016-0" + (7 - i) + "-20",
                    time.getText());
            assertEquals(labels[i], ((TextView) row.findViewById(R.id.my_schedule_item_right_text_view)).getText());
            assertEquals(Color.parseColor(colors[i]), time.getCurrentTextColor());
            assertEquals(Color.parseColor(colors[i]),
                    color(row.findViewById(R.id.my_schedule_item_relativeLayout).getBackground()));
            assertEquals(Color.parseColor(icons[i]),
                    color(row.findViewById(R.id.my_schedule_item_left_image_view).getBackground()));
            // Only the leave row shows the reason block, and only order rows show the employer
            // block.
            assertEquals(i == 0, row.findViewById(R.id.user_reason_relative_layout).getVisibility() == View.VISIBLE);
            assertEquals(i != 0, row.findViewById(R.id.main_activity_user_name_relative_layout).getVisibility() == View.VISIBLE);
            // Row i holds state 7 − i, so an odd i is an even state seeded with score '5'. For
            // example, i = 2 is state 5 with a null score.
            if (i != 0) {
                // An order without a score is still waiting for its rating.
                assertEquals(i % 2 == 1 ? "5" : "待评价",
                        ((TextView) row.findViewById(R.id.user_satisfaction_text_view)).getText().toString());
            }
        }
    }

    @Test
    public void leaveRequestIsSentAndShowsOnSchedule() throws Exception {
        YuesaoInfo info = login("15500050003");
        // The title bar's right text opens the leave screen, which Device.next then returns.
        open(MyScheduleActivity.class).findViewById(R.id.rightTextView).performClick();
        NeedLeaveActivity leave = Device.next();
        ((EditText) leave.findViewById(R.id.need_leave_reason_text_view)).setText("家中有事");
        // The start keeps the picker's current year and the end moves one year later.
        String start = pick(leave, R.id.need_leave_start_time_relative_layout, R.id.need_leave_start_time_text_view, 0);
        String end = pick(leave, R.id.need_leave_end_time_relative_layout, R.id.need_leave_end_time_text_view, 1);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // With strict parsing, a field out of range such as month 13 throws, and formatting back
        // must give the same text. Both checks together prove the field holds exactly yyyy-MM-dd
        // HH:mm:ss.
        format.setLenient(false);
        assertEquals(start, format.format(format.parse(start)));
        assertEquals(end, format.format(format.parse(end)));
        assertTrue(format.parse(end).after(format.parse(start)));

        leave.findViewById(R.id.need_leave_submit_button).performClick();
        // A successful submit makes the app refresh the profile, so waiting for the new instance
        // proves the request finished and gives the server's copy.
        YuesaoInfo refreshed = refreshedFrom(info);
        assertEquals("提交请求成功", ShadowToast.getTextOfLatestToast());
        assertTrue(leave.isFinishing());
        // This account has no other leave, so the new one is the first rest entry.
        assertEquals(end, refreshed.getRestInfos().get(0).getEndDate());

        String texts = Device.texts(open(MyScheduleActivity.class));
        // The schedule shows only the date part, the first 10 characters, of each time.
        assertTrue(texts, texts.contains(start.substring(0, 10) + "—" + end.substring(0, 10)
                + " | 请假中 | 请假原因： | 家中有事"));
    }

    @Test
    public void aNewLeaveKeepsTheEarlierOnesInTheStoredProfile() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        String guid = login("15500050005").getGuid();
        assertNotNull(call(l -> NetManager.getInstance(app).qingjia(guid, "2016-04-01 08:00:00", "2016-04-03 18:00:00",
                "家中有事", l)));
        refresh();
        NeedLeaveActivity leave = open(NeedLeaveActivity.class);
        ((EditText) leave.findViewById(R.id.need_leave_reason_text_view)).setText("看病");
        pick(leave, R.id.need_leave_start_time_relative_layout, R.id.need_leave_start_time_text_view, 0);
        pick(leave, R.id.need_leave_end_time_relative_layout, R.id.need_leave_end_time_text_view, 1);
        leave.findViewById(R.id.need_leave_submit_button).performClick();

        // The network drops once the server has the leave, so no refresh replaces the stored profile.
        while (shadowOf(Looper.getMainLooper()).isIdle()) {
            Thread.sleep(10);
        }
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertTrue(Device.waitUntil(() -> "提交请求成功".equals(ShadowToast.getTextOfLatestToast())));
        // The stored profile must hold both leaves: the earlier one from the refresh, still at
        // index 0, and the one just sent.
        List<YuesaoInfo.RestInfosEntity> rests = LoginManager.getInstance().getYueSaoInfo(app).getRestInfos();
        assertEquals(2, rests.size());
        assertEquals("家中有事", rests.get(0).getMemo());
    }

    @Test
    public void leaveWithoutReasonStartOrEndIsRefusedBeforeAnyRequest() {
        login("15500050004");
        NeedLeaveActivity leave = open(NeedLeaveActivity.class);
        View submit = leave.findViewById(R.id.need_leave_submit_button);
        View tip = leave.findViewById(R.id.need_leave_error_tips_text_view);

        submit.performClick();
        // With no reason, the error tip shows and no toast is made, so the reason is checked
        // before either time.
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertNull(ShadowToast.getTextOfLatestToast());

        ((EditText) leave.findViewById(R.id.need_leave_reason_text_view)).setText("家中有事");
        submit.performClick();
        // Once a reason is filled in, the tip hides and the missing start time is reported next.
        assertEquals(View.INVISIBLE, tip.getVisibility());
        assertEquals("请选择开始时间", ShadowToast.getTextOfLatestToast());

        pick(leave, R.id.need_leave_start_time_relative_layout, R.id.need_leave_start_time_text_view, 0);
        submit.performClick();
        assertEquals("请选择结束时间", ShadowToast.getTextOfLatestToast());

        // The screen stays open, and the server profile still has an empty restInfos list, so none
        // of the refused submits sent a request.
        assertFalse(leave.isFinishing());
        assertTrue(Device.backend().profile("15500050004").contains("\"restInfos\":[]"));
    }
}
