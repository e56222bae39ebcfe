/*
 * Walks the private-order flow: start and end times picked in the wheel dialog, the address built
 * from the input screen and the place search, submit, then the order on My schedule. Screens are
 * opened by tapping a view and taking the started activity with Device.next, and results travel
 * back through returnResult, which plays the system's part for a finished screen. The @After
 * method logs out because the login cache is static. The city test sets a system property that the
 * place search is expected to read, and clears it in finally.
 */
package com.cymetra.yuesao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.cymetra.yuesao.common.LoginManager;
import com.cymetra.yuesao.ui.AddressInputActivity;
import com.cymetra.yuesao.ui.AddressSearchActivity;
import com.cymetra.yuesao.ui.MainActivity;
import com.cymetra.yuesao.ui.MyPrivateSingleActivity;
import com.cymetra.yuesao.ui.MyScheduleActivity;
import com.cymetra.yuesao.ui.timepicker.wheelview.WheelView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A private order: dates from the wheel dialog, the address from input and place search, submit, My schedule. */
@RunWith(RobolectricTestRunner.class)
public class PrivateOrderTest {

    private final Application app = getApplication();

    /**
     * Runs after every test, so the next test starts logged out.
     */
    @After
    public void logOut() {
        LoginManager.getInstance().clearLoginState(app);
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps the view and launches the screen it starts; returns the screen. */
    private static <T extends Activity> T open(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return Device.next();
    }

    /** The system hands the finished screen's result back to the screen that asked for it. */
    private static void returnResult(Activity from, Activity to) {
        assertTrue(from.isFinishing());
        // receiveResult matches the request by the intent that was started, so the finished
        // screen's own intent has to be the one the asking screen started.
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    /** Picks a time in the wheel dialog the tap opens: now, moved on by the given number of years. */
    private static void pickTime(Activity activity, int id, int years) {
        activity.findViewById(id).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        WheelView year = dialog.findViewById(R.id.date_time_selector_year_wheel);
        // Moves the year wheel by the given number of items; with 0 the preset time is saved
        // unchanged, and the end picked with 1 lands one year later, as asserted below.
        year.setCurrentItem(year.getCurrentItem() + years);
        dialog.findViewById(R.id.date_time_selector_save_button).performClick();
        assertFalse(dialog.isShowing());
    }

    /** Types the keyword into the place search and waits for the list of places it finds. */
    private static ListView search(AddressSearchActivity search, String keyword) {
        type(search, R.id.searchKeyWordsEditText, keyword);
        ListView places = search.findViewById(R.id.adressListView);
        // Search results arrive after a request; the extra 100 ms lets the list lay out its rows
        // so getChildAt(0) exists.
        assertTrue(Device.waitUntil(() -> places.getAdapter().getCount() > 0));
        Device.run(100);
        return places;
    }

    @Test
    public void submittedPrivateOrderShowsOnMySchedule() {
        HomeTest.login("郭阿姨");
        MainActivity main = HomeTest.home();
        MyPrivateSingleActivity form = open(main, R.id.main_activity_my_private_single_relative_layout);

        pickTime(form, R.id.private_single_start_time_relative_layout, 0);
        pickTime(form, R.id.mPrivateSingleEndTimeRelativeLayout, 1);
        String start = text(form, R.id.private_single_start_time_text_view);
        String end = text(form, R.id.private_single_end_time_text_view);
        // Seconds always read 00, since the wheel picks only to the minute.
        assertTrue(start, start.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:00"));
        assertEquals(Integer.parseInt(start.substring(0, 4)) + 1, Integer.parseInt(end.substring(0, 4)));
        type(form, R.id.private_single_price_edit_text, "16800");
        type(form, R.id.private_single_name_text_view, "马女士");
        type(form, R.id.private_single_phone_text_view, "13911112222");

        AddressInputActivity input = open(form, R.id.private_single_address_relative_layout);
        AddressSearchActivity search = open(input, R.id.areaNameEditText);
        ListView places = search(search, "妇产");
        assertTrue(Device.texts(search).endsWith(" | 北京妇产医院 | 北京市朝阳区姚家园路251号"));
        // Tapping the first place makes its address the search screen's result and finishes it.
        places.performItemClick(places.getChildAt(0), 0, 0);
        returnResult(search, input);
        assertEquals("北京市朝阳区姚家园路251号", text(input, R.id.areaNameEditText));
        type(input, R.id.adressDoorNumberEditText, "3号楼");
        input.findViewById(R.id.submitBtn).performClick();
        returnResult(input, form);
        // The address and the door number are joined with no separator.
        assertEquals("北京市朝阳区姚家园路251号3号楼", text(form, R.id.private_single_address_text_view));

        form.findViewById(R.id.private_single_submitBtn).performClick();
        assertTrue(Device.waitUntil(() -> form.isFinishing()));
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // The screen asks for the profile again as it closes; My schedule shows the stored profile's orders.
        assertTrue(Device.waitUntil(() -> LoginManager.getInstance().getYueSaoInfo(app).getOrders().size() == 1));
        MyScheduleActivity schedule = open(main, R.id.main_activity_my_schedule_relative_layout);
        String texts = Device.texts(schedule);
        // Only the first 10 characters of start and end, the yyyy-MM-dd date, appear, joined by an
        // em dash.
        assertTrue(texts, texts.contains(start.substring(0, 10) + "—" + end.substring(0, 10)
                + " | 等待上户 | 雇主： | 马女士 | 电话： | 13911112222 | 地址： | 北京市朝阳区姚家园路251号3号楼"));
    }

    @Test
    public void missingFieldIsRefusedBeforeAnyRequest() {
        // The returned phone identifies the account whose backend profile is checked at the end.
        String phone = HomeTest.login("罗阿姨");
        MyPrivateSingleActivity form = Device.launch(new Intent(app, MyPrivateSingleActivity.class));
        pickTime(form, R.id.private_single_start_time_relative_layout, 0);
        // The address is the only field left empty.
        pickTime(form, R.id.mPrivateSingleEndTimeRelativeLayout, 0);
        type(form, R.id.private_single_price_edit_text, "16800");
        type(form, R.id.private_single_name_text_view, "马女士");
        type(form, R.id.private_single_phone_text_view, "13911112222");

        form.findViewById(R.id.private_single_submitBtn).performClick();
        assertEquals("信息填写不完整", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
        // The empty orders list on the server shows no request went out.
        assertTrue(Device.backend().profile(phone).contains("\"orders\":[]"));
    }

    @Test
    public void placeSearchLooksInTheLocatedCity() {
        HomeTest.login("宋阿姨");
        // Cleared in finally so other tests don't inherit the city; without it the search found
        // the Beijing hospital above.
        System.setProperty("baidu.location.city", "上海市");
        try {
            AddressSearchActivity search = Device.launch(new Intent(app, AddressSearchActivity.class));
            ListView places = search(search, "妇");
            // Only one place matches 妇 in that city.
            assertEquals(1, places.getAdapter().getCount());
            assertTrue(Device.texts(search).endsWith(" | 国际妇婴保健院 | 上海市徐汇区衡山路910号"));
        } finally {
            System.clearProperty("baidu.location.city");
        }
    }
}
