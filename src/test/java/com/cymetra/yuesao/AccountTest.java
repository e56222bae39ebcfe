/*
 * Drives the account screens under Robolectric against the BackendServer from Device.backend:
 * splash with a stored login, login, two-step registration with county and avatar, and password
 * reset. The tests check toasts, started activities, the profile stored in LoginManager and the
 * server's own records. Each test uses a fresh phone number so seeded accounts never collide,
 * starts logged out and ends with logOut. Results from child screens are delivered by the test
 * itself with receiveResult.
 */
package com.cymetra.yuesao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.google.gson.Gson;
import com.cymetra.yuesao.bean.YuesaoInfo;
import com.cymetra.yuesao.common.LoginManager;
import com.cymetra.yuesao.net.NetManager;
import com.cymetra.yuesao.ui.ForgetPwdActivity;
import com.cymetra.yuesao.ui.LoginActivity;
import com.cymetra.yuesao.ui.MainActivity;
import com.cymetra.yuesao.ui.Regist2Activity;
import com.cymetra.yuesao.ui.RegistActivity;
import com.cymetra.yuesao.ui.SplashActivity;
import com.cymetra.yuesao.ui.city.CityListActivity;
import com.cymetra.yuesao.util.photo.avatar.CropImage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

import backend.BackendServer;

/** The account jobs against the backend stand-in, through the real screens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountTest {

    /** Telephone numbers for this JVM's tests, from a random start so other test classes' numbers don't meet them. */
    private static final AtomicInteger PHONES = new AtomicInteger(new Random().nextInt(90000000));

    private BackendServer backend;
    private Application app;

    @Before
    public void setUp() {
        backend = Device.backend();
        app = RuntimeEnvironment.getApplication();
        // The stored login lives on in the process-wide LoginManager; each test starts logged out.
        LoginManager.getInstance().clearLoginState(app);
    }

    @After
    public void tearDown() throws Exception {
        // This runs even when a test fails, so a failed test's pending requests and stored login
        // don't reach the next test.
        logOut(app);
    }

    /**
     * Ends the test's session: requests still in flight (Main's profile refreshes) are dropped, as
     * they would die with the process, so they can't land in the next test and replace its login.
     */
    static void logOut(Application app) throws Exception {
        // mQueue is private to NetManager and is read by reflection, so renaming that field makes
        // this throw NoSuchFieldException.
        Field queue = NetManager.class.getDeclaredField("mQueue");
        queue.setAccessible(true);
        ((RequestQueue) queue.get(NetManager.getInstance(app))).cancelAll(request -> true);
        LoginManager.getInstance().clearLoginState(app);
    }

    /** A telephone number no other test has used. */
    static String freshPhone() {
        // The counter starts below 90,000,000, so %08d yields eight digits and the number has
        // eleven. A start of 42 gives 13900000043 first, and incrementAndGet keeps numbers unique
        // across threads.
        return String.format("139%08d", PHONES.incrementAndGet());
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Clicks the view and waits until the network answer shows a toast or starts a screen. */
    private void clickAndWait(Activity activity, int id) {
        // The count is read before the click so that only a toast shown after it ends the wait,
        // and peek leaves the started activity queued for the caller to take.
        int toasts = ShadowToast.shownToastCount();
        click(activity, id);
        assertTrue(Device.waitUntil(() -> ShadowToast.shownToastCount() > toasts
                || shadowOf(app).peekNextStartedActivity() != null));
    }

    private Activity login(String phone, String password) {
        LoginActivity login = Device.launch(new Intent(app, LoginActivity.class));
        type(login, R.id.phoneEditText, phone);
        type(login, R.id.passwordEditText, password);
        // The login answer arrives asynchronously, which is why this waits; callers then read
        // isFinishing on the returned screen.
        clickAndWait(login, R.id.loginBtn);
        return login;
    }

    @Test
    public void storedLoginRefreshesProfileAndOpensMainAfterSplash() {
        String phone = freshPhone();
        String guid = backend.seedAccount(phone, "pw", "王芳");
        // The local copy differs from the server's record only in the name, so seeing the server's
        // name later proves the splash fetched the profile.
        String stale = backend.profile(phone).replace("王芳", "旧名字");
        LoginManager.getInstance().updateLocalYuesaoInfo(app, new Gson().fromJson(stale, YuesaoInfo.class));

        Activity splash = Device.launch(new Intent(app, SplashActivity.class));
        assertTrue(Device.waitUntil(() -> "王芳".equals(LoginManager.getInstance().getYueSaoInfo(app).getName())));
        // The two run steps bracket the splash delay: nothing is started after 2500 ms, and Main
        // is started after a further 600.
        Device.run(2500);
        assertNull(shadowOf(app).peekNextStartedActivity());
        Device.run(600);
        Activity main = Device.next();
        assertTrue(main instanceof MainActivity);
        assertTrue(splash.isFinishing());
        assertTrue(Device.texts(main).contains("王芳"));
        assertEquals(guid, LoginManager.getInstance().getYueSaoInfo(app).getGuid());
    }

    @Test
    public void loginStoresProfileAndOpensMain() {
        String phone = freshPhone();
        String guid = backend.seedAccount(phone, "secret", "李娟");
        Activity login = login(phone, "secret");
        // Login finishes itself on success, and the stored guid must match the one the server gave
        // the seeded account.
        assertTrue(login.isFinishing());
        assertEquals(guid, LoginManager.getInstance().getYueSaoInfo(app).getGuid());
        Activity main = Device.next();
        assertTrue(main instanceof MainActivity);
        assertTrue(Device.texts(main).contains("李娟"));
    }

    @Test
    public void loginRefusesWrongPasswordAndEmptyField() {
        String phone = freshPhone();
        backend.seedAccount(phone, "secret", "李娟");
        LoginActivity login = Device.launch(new Intent(app, LoginActivity.class));
        type(login, R.id.phoneEditText, phone);
        // A password of only a space is refused like an empty field, with a toast and without any
        // dialog.
        type(login, R.id.passwordEditText, " ");
        click(login, R.id.loginBtn);
        assertEquals("请输入手机号和密码再登录...", toast());
        assertNull(ShadowDialog.getLatestDialog());

        // A wrong password must leave the screen open and store no profile.
        type(login, R.id.passwordEditText, "wrong");
        clickAndWait(login, R.id.loginBtn);
        assertEquals("手机号或密码错误", toast());
        assertFalse(login.isFinishing());
        assertNull(LoginManager.getInstance().getYueSaoInfo(app));
    }

    @Test
    public void registerWithCountyAndAvatarOpensMainAsNewAccount() throws Exception {
        String phone = freshPhone();
        RegistActivity regist = Device.launch(new Intent(app, RegistActivity.class));
        type(regist, R.id.phoneEditText, phone);
        clickAndWait(regist, R.id.sendCodeBtn);
        assertEquals("发送成功！", toast());
        TextView sendCode = regist.findViewById(R.id.sendCodeBtn);
        // After one second the send-code button is disabled and counting down, for example "59s".
        // The further 60000 ms passes the countdown, so the button is enabled again.
        Device.run(1000);
        assertFalse(sendCode.isEnabled());
        assertTrue(sendCode.getText().toString().matches("5\\ds"));
        Device.run(60000);
        assertTrue(sendCode.isEnabled());
        // codeFor reads the code the server issued for this phone, so the test never needs a
        // message.
        type(regist, R.id.verifyCodeEditText, backend.codeFor(phone, 1));
        type(regist, R.id.passwordEditText, "newpw");
        ((CheckBox) regist.findViewById(R.id.agreeXieyiCheckbox)).setChecked(true);
        click(regist, R.id.nextBtn);
        Regist2Activity regist2 = Device.next();

        type(regist2, R.id.realNameEditText, "赵敏");
        // This 18-digit number passes the length check that the step-two test probes.
        type(regist2, R.id.idCardNumberEditText, "110101199001011234");
        click(regist2, R.id.selectCityEditText);
        Intent cityRequest = shadowOf(app).getNextStartedActivity();
        CityListActivity cities = Device.launch(cityRequest);
        ListView list = cities.findViewById(R.id.cityListView);
        // Item 1 is clicked below, so the list must first hold at least two entries, and it loads
        // asynchronously.
        assertTrue(Device.waitUntil(() -> list.getAdapter().getCount() > 1));
        shadowOf(list).performItemClick(1);
        assertTrue(cities.isFinishing());
        // The county shown after the result arrives must equal the clicked list item.
        shadowOf(regist2).receiveResult(cityRequest, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
        String county = ((TextView) regist2.findViewById(R.id.selectCityEditText)).getText().toString();
        assertEquals(list.getAdapter().getItem(1), county);

        // The avatar: the album answers with a picture file, CropImage crops it, 确定 hands it back.
        click(regist2, R.id.uploadAvatarView);
        // Item 1 of the chooser opens the album, as the ACTION_GET_CONTENT check below confirms.
        ListView choices = ShadowDialog.getLatestDialog().findViewById(R.id.lib_select_list);
        shadowOf(choices).performItemClick(1);
        Intent album = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
        // The album's answer is a real 300×200 PNG written to the cache dir, so CropImage has
        // actual pixels to decode and crop.
        File picture = new File(app.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.RED);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(regist2).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Intent cropRequest = shadowOf(app).getNextStartedActivity();
        CropImage crop = Device.launch(cropRequest);
        click(crop, R.id.crop_image_ok_button);
        shadowOf(regist2).receiveResult(cropRequest, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());

        clickAndWait(regist2, R.id.registBtn);
        // clickAndWait may end on a toast, so this second wait makes sure a screen was started.
        assertTrue(Device.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null));
        // Main replaces the registration screens, as it replaces Login.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK,
                shadowOf(app).peekNextStartedActivity().getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
        MainActivity main = Device.next();
        YuesaoInfo info = LoginManager.getInstance().getYueSaoInfo(app);
        // The stored guid must appear in the server's record for this phone, and that record must
        // hold an uploaded avatar path.
        assertTrue(backend.profile(phone).contains(info.getGuid()));
        assertEquals(county, info.getCounty().getName());
        assertTrue(Device.texts(main).contains("赵敏"));
        assertTrue(backend.profile(phone).contains("/babysitter/upload/"));
    }

    @Test
    public void registerStepOneRefusesKnownPhoneWrongCodeMissingPasswordAndTerms() {
        String known = freshPhone();
        backend.seedAccount(known, "pw", "已注册");
        RegistActivity regist = Device.launch(new Intent(app, RegistActivity.class));
        type(regist, R.id.phoneEditText, known);
        clickAndWait(regist, R.id.sendCodeBtn);
        assertEquals("用户已存在，请通过忘记密码进行密码重置", toast());
        // A null code shows the server sent none for a phone that is already registered.
        assertNull(backend.codeFor(known, 1));

        String phone = freshPhone();
        type(regist, R.id.phoneEditText, phone);
        clickAndWait(regist, R.id.sendCodeBtn);
        String code = backend.codeFor(phone, 1);
        // This picks a code sure to differ from the real one: "111111" when the real code is
        // "000000", otherwise "000000".
        type(regist, R.id.verifyCodeEditText, code.equals("000000") ? "111111" : "000000");
        type(regist, R.id.passwordEditText, "pw");
        ((CheckBox) regist.findViewById(R.id.agreeXieyiCheckbox)).setChecked(true);
        click(regist, R.id.nextBtn);
        assertEquals("验证码错误，请重试！", toast());
        type(regist, R.id.verifyCodeEditText, code);
        // Each later click fixes one field and breaks another, so each refusal toast is checked on
        // its own.
        type(regist, R.id.passwordEditText, "");
        click(regist, R.id.nextBtn);
        assertEquals("请填写密码！", toast());
        type(regist, R.id.passwordEditText, "pw");
        ((CheckBox) regist.findViewById(R.id.agreeXieyiCheckbox)).setChecked(false);
        click(regist, R.id.nextBtn);
        assertEquals("注册前需要您阅读并同意《服务许可协议》。", toast());
        // None of the refused clicks started the second registration screen.
        assertNull(shadowOf(app).peekNextStartedActivity());
    }

    @Test
    public void registerStepTwoRefusesBadIdNumberAndMissingCounty() {
        // Starts step two directly with a phone, code and password, skipping step one.
        Regist2Activity regist2 = Device.launch(Regist2Activity.getStartIntent(app, freshPhone(), "123456", "pw"));
        type(regist2, R.id.realNameEditText, "赵敏");
        // Ten digits are refused, while the 15-digit number below passes the length check, so the
        // next refusal is the missing county.
        type(regist2, R.id.idCardNumberEditText, "1101011990");
        click(regist2, R.id.registBtn);
        assertEquals("身份证号位数不正确！", toast());
        type(regist2, R.id.idCardNumberEditText, "110101900101123");
        click(regist2, R.id.registBtn);
        assertEquals("请选择城市！", toast());
        // Neither refusal opened a dialog.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void resetPasswordRefusesWrongCodeThenOnlyNewPasswordLogsIn() {
        String phone = freshPhone();
        backend.seedAccount(phone, "old", "孙丽");
        ForgetPwdActivity forget = Device.launch(new Intent(app, ForgetPwdActivity.class));
        type(forget, R.id.phoneEditText, phone);
        clickAndWait(forget, R.id.sendCodeBtn);
        assertEquals("发送成功！", toast());
        String code = backend.codeFor(phone, 4);
        // This is the same code choice as in registration, so the first submit is sure to be
        // refused.
        type(forget, R.id.verifyCodeEditText, code.equals("000000") ? "111111" : "000000");
        type(forget, R.id.passwordEditText, "new");
        clickAndWait(forget, R.id.submitBtn);
        assertEquals("验证码错误", toast());
        assertFalse(forget.isFinishing());

        type(forget, R.id.verifyCodeEditText, code);
        clickAndWait(forget, R.id.submitBtn);
        assertEquals("修改成功！", toast());
        assertTrue(forget.isFinishing());
        // The old password must fail and the new one succeed, which proves the reset changed the
        // password on the server.
        assertFalse(login(phone, "old").isFinishing());
        assertEquals("手机号或密码错误", toast());
        assertTrue(login(phone, "new").isFinishing());
    }
}
