/*
 * Checks the promotions screen: joining a promotion, how a reused row view is reset, and
 * submitting the lowest salary. open() launches the screen, then waits for its two promotion rows
 * and for the profile refresh it triggers. Login, adapter access, profile refresh and colour
 * reading come from ScheduleTest's helpers. Tests call ScheduleTest.refresh before opening the
 * screen again so it shows the server's changes.
 */
package com.cymetra.yuesao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.Adapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cymetra.yuesao.bean.YuesaoInfo;
import com.cymetra.yuesao.common.LoginManager;
import com.cymetra.yuesao.net.NetManager;
import com.cymetra.yuesao.ui.MyPromotionActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Promotions and the lowest salary, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PromotionTest {

    /** Opens the promotions and waits for the list and for the profile refresh the screen starts. */
    private static ListView open() {
        Context app = RuntimeEnvironment.getApplication();
        // The cached profile before launch, which refreshedFrom compares against once the screen
        // has refreshed it.
        YuesaoInfo before = LoginManager.getInstance().getYueSaoInfo(app);
        MyPromotionActivity screen = Device.launch(new Intent(app, MyPromotionActivity.class));
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.my_promotion_list_view)).getRefreshableView();
        assertTrue(Device.waitUntil(() -> ScheduleTest.adapter(list).getCount() == 2));
        ScheduleTest.refreshedFrom(before);
        // A short run lets the list lay out its rows so joinButton can find them among the
        // children.
        Device.run(100);
        return list;
    }

    /** The join button of the row with this title. */
    private static Button joinButton(ListView list, String title) {
        // Only rows already laid out as children are searched; rows without a title view, such as
        // the salary row, are skipped by the null check.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView rowTitle = (TextView) list.getChildAt(i).findViewById(R.id.my_promotion_item_title);
            if (rowTitle != null && title.contentEquals(rowTitle.getText())) {
                return (Button) list.getChildAt(i).findViewById(R.id.my_promotion_item_take_in_button);
            }
        }
        // Fails the test when no laid-out row has the title.
        throw new AssertionError("no row " + title);
    }

    @Test
    public void joiningAPromotionShowsItJoined() {
        ScheduleTest.login("15500050021");
        ListView list = open();
        Button join = joinButton(list, "新人上岗礼");
        assertEquals("参与", join.getText().toString());

        // Taken before the click so the refresh the join triggers can be compared against it.
        YuesaoInfo before = LoginManager.getInstance().getYueSaoInfo(RuntimeEnvironment.getApplication());
        join.performClick();
        assertTrue(Device.waitUntil(() -> "参与成功!".equals(ShadowToast.getTextOfLatestToast())));
        ScheduleTest.refreshedFrom(before);

        // Back on the home screen the profile is refreshed; the next visit shows the row joined.
        ScheduleTest.refresh();
        list = open();
        join = joinButton(list, "新人上岗礼");
        assertEquals("已参与", join.getText().toString());
        // A joined row's button also stops taking clicks.
        assertFalse(join.isClickable());
        assertEquals("参与", joinButton(list, "推荐好姐妹").getText().toString());
    }

    @Test
    public void aRecycledRowLosesTheJoinedLook() {
        String guid = ScheduleTest.login("15500050022").getGuid();
        Context app = RuntimeEnvironment.getApplication();
        // Joins p-1 on the server before the screen opens, so row 0 starts out joined.
        assertNotNull(ScheduleTest.call(l -> NetManager.getInstance(app).joinActivity(guid, "p-1", l)));
        ScheduleTest.refresh();
        ListView list = open();
        Adapter adapter = ScheduleTest.adapter(list);

        View row = adapter.getView(0, null, list);
        Button button = (Button) row.findViewById(R.id.my_promotion_item_take_in_button);
        assertEquals("已参与", button.getText().toString());
        // Passing row as convertView for position 1 must return that same view with the unjoined
        // look: text, clickability and the orange background.
        assertEquals(row, adapter.getView(1, row, list));
        assertEquals("推荐好姐妹", ((TextView) row.findViewById(R.id.my_promotion_item_title)).getText().toString());
        assertEquals("参与", button.getText().toString());
        assertTrue(button.isClickable());
        assertEquals(Color.parseColor("#e8601c"), ScheduleTest.color(button.getBackground()));
    }

    @Test
    public void lowestSalaryIsSentAndKept() {
        ScheduleTest.login("15500050023");
        ListView list = open();
        // The salary field and its button live in the list's extra row, so they are looked up by
        // id in the list.
        EditText salary = (EditText) list.findViewById(R.id.my_promotion_least_salary_edit_text);
        Button submit = (Button) list.findViewById(R.id.my_promotion_submit_button);
        // A lowest salary that was never set shows as 0.
        assertEquals("0", salary.getText().toString());

        salary.setText("");
        submit.performClick();
        // An empty field is refused with a toast before any request.
        assertEquals("请填写最低工资", ShadowToast.getTextOfLatestToast());

        salary.setText("8000");
        submit.performClick();
        assertTrue(Device.waitUntil(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast())));
        // After a successful submit the button stops taking clicks.
        assertFalse(submit.isClickable());
        assertTrue(Device.backend().profile("15500050023").contains("\"lowerSalary\":8000"));

        ScheduleTest.refresh();
        salary = (EditText) open().findViewById(R.id.my_promotion_least_salary_edit_text);
        // The reopened screen shows 8000 from the refreshed profile.
        assertEquals("8000", salary.getText().toString());
    }
}
