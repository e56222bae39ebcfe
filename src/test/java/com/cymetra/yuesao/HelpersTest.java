/*
 * Exercises helpers through their public calls under Robolectric with native graphics, so drawing
 * yields real pixels to compare. Each test stands alone. Accounts go in through AccountDao and are
 * read back with raw SQL. LocalStorage flags are set and reread. Phone number forms are split,
 * checked and combined. SlipSwitch and TagImageView are touched and drawn, and their pixels are
 * compared with their drawables. DeviceUtil and UrlCacheHelper answer from a TelephonyManager
 * shadow and stored preferences.
 */
package com.cymetra.yuesao;

import static com.cymetra.yuesao.util.CountryCodePhoneNumberHelper.combineToComplexPhoneNumber;
import static com.cymetra.yuesao.util.CountryCodePhoneNumberHelper.getCountryCodeFromComplexPhoneNumber;
import static com.cymetra.yuesao.util.CountryCodePhoneNumberHelper.getPurePhoneNumberFromComplexPhoneNumber;
import static com.cymetra.yuesao.util.CountryCodePhoneNumberHelper.isAbroadCountryCodeAndPhoneNumberSupport;
import static com.cymetra.yuesao.util.CountryCodePhoneNumberHelper.isChinaPhoneNumber;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.cymetra.yuesao.bean.Account;
import com.cymetra.yuesao.db.AccountDao;
import com.cymetra.yuesao.db.CommonDao;
import com.cymetra.yuesao.util.LocalStorage;
import com.cymetra.yuesao.view.SlipSwitch;
import com.cymetra.yuesao.view.TagImageView;
import com.google.gson.Gson;
import com.tortatix.update.net.UrlCacheHelper;
import com.tortatix.update.util.DeviceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The public helpers no screen calls yet: the account table, stored flags, phone number forms, two views, device and URL answers. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HelpersTest {

    /**
     * Robolectric gives each test a fresh application, so preferences and databases start empty.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Gson fills the bean from its JSON names, so no setters are needed; every account built here
     * has the same mobile.
     */
    private static Account account(String id, String name) {
        return new Gson().fromJson("{\"userid\":\"" + id + "\",\"username\":\"" + name + "\",\"mobile\":\"13800000000\"}",
                Account.class);
    }

    @Test
    public void accountsAreStoredAndReadBackFromTheAppDatabase() {
        // Resets the static sHelper kept by CommonDao, so a helper from an earlier test's
        // application is not reused for this test's database.
        ReflectionHelpers.setStaticField(CommonDao.class, "sHelper", null);
        Account first = account("u1", "王阿姨");
        first.setToken("t1");
        // the second "u1" is refused by the primary key; the rest goes on
        new AccountDao(app).addAll(Arrays.asList(first, account("u2", "李阿姨"), account("u1", "重复")));

        // Opening the file directly, read-only, checks what was written to yuesao.db rather than
        // what the DAO reports.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("yuesao.db").getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
        List<String> rows = new ArrayList<>();
        try (Cursor c = db.rawQuery("SELECT userId, userName, phoneNumber, token FROM account ORDER BY userId", null)) {
            while (c.moveToNext()) {
                rows.add(c.getString(0) + "/" + c.getString(1) + "/" + c.getString(2) + "/" + c.getString(3));
            }
        }
        db.close();
        // The first "u1" row keeps its name and token despite the later duplicate; the second
        // account was given no token, so its column reads null.
        assertEquals(Arrays.asList("u1/王阿姨/13800000000/t1", "u2/李阿姨/13800000000/null"), rows);
    }

    @Test
    public void localStorageFlagsPersist() {
        // Defaults on a fresh install: first start and temp token are true, and the other three
        // flags are false.
        assertTrue(LocalStorage.isFirstStart(app));
        assertTrue(LocalStorage.isTempToken(app));
        assertFalse(LocalStorage.isOnlyWifiLoadImage(app));
        assertFalse(LocalStorage.isTodayHasDealMessage(app));
        assertFalse(LocalStorage.isTodayHasDealBgImage(app));

        assertTrue(LocalStorage.setFirstStartTag(app));
        assertTrue(LocalStorage.saveTempTokenTag(app, false));
        assertTrue(LocalStorage.updateWifiLoadImageStatus(app, true));
        assertTrue(LocalStorage.saveTodayDealMessageTag(app));
        // Saving the message tag leaves the background-image tag unset, so the two daily tags are
        // stored separately.
        assertFalse(LocalStorage.isTodayHasDealBgImage(app));
        assertTrue(LocalStorage.saveTodayDealBgImageTag(app));

        assertFalse(LocalStorage.isFirstStart(app));
        assertFalse(LocalStorage.isTempToken(app));
        assertTrue(LocalStorage.isOnlyWifiLoadImage(app));
        assertTrue(LocalStorage.isTodayHasDealMessage(app));
        assertTrue(LocalStorage.isTodayHasDealBgImage(app));
        // Read with a default of true, this passes only if the key is stored as false, so
        // setFirstStartTag also writes PREFERENCE_FIRST_GUIDE in FILE_APP.
        assertFalse(app.getSharedPreferences(LocalStorage.FILE_APP, Context.MODE_PRIVATE).getBoolean(
                LocalStorage.PREFERENCE_FIRST_GUIDE, true));
    }

    @Test
    public void phoneNumbersSplitCheckAndCombine() {
        // The complex form is "code-number". A bare number or code 86 counts as Chinese;
        // "852-61234567" does not.
        assertTrue(isChinaPhoneNumber("13800000000"));
        assertTrue(isChinaPhoneNumber("86-13800000000"));
        assertFalse(isChinaPhoneNumber("852-61234567"));
        // Without a hyphen the code is empty and the pure number is the whole string.
        assertEquals("", getCountryCodeFromComplexPhoneNumber("13800000000"));
        assertEquals("852", getCountryCodeFromComplexPhoneNumber("852-61234567"));
        assertEquals("61234567", getPurePhoneNumberFromComplexPhoneNumber("852-61234567"));
        assertEquals("13800000000", getPurePhoneNumberFromComplexPhoneNumber("13800000000"));

        // Code 86 is dropped when combining. Other codes are trimmed and joined with a hyphen, so
        // " 852" and "61234567 " give "852-61234567".
        assertEquals("13800000000", combineToComplexPhoneNumber("86", "13800000000"));
        assertEquals("852-61234567", combineToComplexPhoneNumber(" 852", "61234567 "));
        // For "852" a six-digit number is accepted and a five-digit one refused; an unlisted code
        // like "999" and a non-digit code are both refused.
        assertTrue(isAbroadCountryCodeAndPhoneNumberSupport("852", "612345"));
        assertFalse(isAbroadCountryCodeAndPhoneNumberSupport("852", "61234"));
        assertFalse(isAbroadCountryCodeAndPhoneNumberSupport("999", "61234567"));
        assertFalse(isAbroadCountryCodeAndPhoneNumberSupport("abc", "61234567"));
        // A blank code must throw IllegalArgumentException; if the next line is reached, the test
        // fails.
        try {
            combineToComplexPhoneNumber("", "61234567");
            throw new AssertionError("a blank code is refused");
        } catch (IllegalArgumentException expected) {
            // the documented answer
        }
    }

    /**
     * Each event has its down and event time set to now, y fixed at 25 and no meta state.
     */
    private static void touch(View view, int action, float x) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, 25, 0));
    }

    /**
     * Draws at the laid-out size; width and height must be non-zero for createBitmap, which is why
     * views are laid out first.
     */
    private static Bitmap draw(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void slipSwitchTogglesOnATapOrASlideAndDrawsItsState() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SlipSwitch slip = new SlipSwitch(activity);
        FrameLayout parent = new FrameLayout(activity);
        parent.addView(slip);
        activity.setContentView(parent);
        // A spec of 0 is UNSPECIFIED with size 0, so the switch chooses its own size.
        slip.measure(0, 0);
        slip.layout(0, 0, slip.getMeasuredWidth(), slip.getMeasuredHeight());
        List<Boolean> switched = new ArrayList<>();
        slip.setOnSwitchListener(switched::add);
        // The on and off backgrounds are the reference. They differ at (w-5, 25), so that one
        // pixel tells which state is drawn, and the new switch matches off.
        Bitmap on = BitmapFactory.decodeResource(activity.getResources(), R.drawable.btn_slip_bg_on);
        Bitmap off = BitmapFactory.decodeResource(activity.getResources(), R.drawable.btn_slip_bg_off);
        int w = on.getWidth();
        assertNotEquals(on.getPixel(w - 5, 25), off.getPixel(w - 5, 25));
        assertEquals(off.getPixel(w - 5, 25), draw(slip).getPixel(w - 5, 25));

        // A tap near the right edge at w-10 switches on; afterwards the pixel at x=5 matches the
        // on background.
        touch(slip, MotionEvent.ACTION_DOWN, w - 10);
        touch(slip, MotionEvent.ACTION_UP, w - 10);
        assertTrue(slip.isSwitchOn());
        assertEquals(on.getPixel(5, 25), draw(slip).getPixel(5, 25));

        touch(slip, MotionEvent.ACTION_DOWN, w - 10);
        // A slide from w-10 through w/2 that ends at x=5 switches back off.
        touch(slip, MotionEvent.ACTION_MOVE, w / 2);
        touch(slip, MotionEvent.ACTION_UP, 5);
        assertFalse(slip.isSwitchOn());
        touch(slip, MotionEvent.ACTION_DOWN, 5);
        touch(slip, MotionEvent.ACTION_UP, 5);
        // The listener saw exactly one true and one false, so the final tap at the left edge did
        // not report a change.
        assertEquals(Arrays.asList(true, false), switched);
    }

    @Test
    public void tagImageViewSetsAndClearsItsTag() {
        TagImageView view = new TagImageView(app);
        view.layout(0, 0, 100, 100);
        // The tag is drawn in #ffff5252 near the top-right corner, at (90, 10) of the 100x100
        // view, and is present without any call.
        int red = Color.parseColor("#ffff5252");
        assertEquals(red, draw(view).getPixel(90, 10));
        // clearTag removes that colour and setTag restores it, each showing on the next draw.
        view.clearTag();
        assertNotEquals(red, draw(view).getPixel(90, 10));
        view.setTag();
        assertEquals(red, draw(view).getPixel(90, 10));
    }

    @Test
    public void deviceUtilAndUrlCacheAnswerFromTheDeviceAndPreferences() {
        assertEquals(1, DeviceUtil.getAppVersionCode(app));
        assertEquals("1.0", DeviceUtil.getAppVersionName(app));
        int w = app.getResources().getDisplayMetrics().widthPixels;
        int h = app.getResources().getDisplayMetrics().heightPixels;
        // Reported as long side, then "*", then short side, whatever the orientation.
        assertEquals(Math.max(w, h) + "*" + Math.min(w, h), DeviceUtil.getDeviceScreenResolution(app));
        TelephonyManager tm = app.getSystemService(TelephonyManager.class);
        // The carrier follows the SIM operator code: "46001" gives "cu" and an unlisted code such
        // as "31026" gives "other".
        shadowOf(tm).setSimOperator("46001");
        assertEquals("cu", DeviceUtil.getDeviceCarrier(app));
        shadowOf(tm).setSimOperator("31026");
        assertEquals("other", DeviceUtil.getDeviceCarrier(app));
        // A "+86" prefix is stripped from the line number; a number not in that form, such as
        // "10086", gives null.
        shadowOf(tm).setLine1Number("+8613800000000");
        assertEquals("13800000000", DeviceUtil.getPhoneNum(app));
        shadowOf(tm).setLine1Number("10086");
        assertNull(DeviceUtil.getPhoneNum(app));
        // The short device id always has 15 characters.
        assertEquals(15, DeviceUtil.getDevIDShort().length());

        assertFalse(UrlCacheHelper.isCacheCheckUpdateUrl(app));
        // A blank URL is kept as empty text, and only a real URL is reported back as cached.
        UrlCacheHelper.cacheCheckUpdateUrl(app, " ");
        assertEquals("", UrlCacheHelper.getCheckUpdateUrl(app));
        UrlCacheHelper.cacheCheckUpdateUrl(app, "http://m.example/st_android.json");
        assertTrue(UrlCacheHelper.isCacheCheckUpdateUrl(app));
        assertEquals("http://m.example/st_android.json", UrlCacheHelper.getCheckUpdateUrl(app));
    }
}
