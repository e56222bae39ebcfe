/*
 * Robolectric tests that drive the user centre, the crop screen, the web page screen and the main
 * screen's tiles against the in-memory backend reached through Device.backend(). Accounts are
 * created and logged in with the PointsTest helpers, and dialogs are answered with them too.
 * Activities that the app starts on its own are taken in order with Device.next(). Screens that
 * were started for a result get built by hand from the recorded intent, and their result is fed
 * back with receiveResult, so each test controls the whole round trip.
 */
package com.cymetra.yuesao;

import static com.cymetra.yuesao.PointsTest.answer;
import static com.cymetra.yuesao.PointsTest.answerCamera;
import static com.cymetra.yuesao.PointsTest.choose;
import static com.cymetra.yuesao.PointsTest.image;
import static com.cymetra.yuesao.PointsTest.login;
import static com.cymetra.yuesao.PointsTest.storeLogin;
import static com.cymetra.yuesao.PointsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.cymetra.yuesao.bean.YuesaoInfo;
import com.cymetra.yuesao.common.LoginManager;
import com.cymetra.yuesao.net.NetManager;
import com.cymetra.yuesao.ui.LoginActivity;
import com.cymetra.yuesao.ui.MainActivity;
import com.cymetra.yuesao.ui.UserCenterActivity;
import com.cymetra.yuesao.ui.WebViewActivity;
import com.cymetra.yuesao.util.photo.avatar.CropImage;
import com.mob.tools.MobUIShell;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

/** User centre (profile, avatar, web rows, share, logout) and the web pages it and Main open. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {

    /**
     * setup() runs create, start and resume, so the views show whatever login is stored at that
     * moment; each call gives a fresh activity that reads the stored state again.
     */
    private static UserCenterActivity openUserCenter() {
        return Robolectric.buildActivity(UserCenterActivity.class).setup().get();
    }

    /**
     * Compares backgrounds by the drawable resource they were inflated from, because the drawable
     * objects themselves cannot be compared with an R.drawable id.
     */
    private static int background(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    /** The page the app opened next, under its title with its URL loaded. */
    private static WebViewActivity opened(Object url, Object title) {
        WebViewActivity page = Device.next();
        assertEquals(title, text(page, R.id.titleTextView));
        // The shadow WebView renders nothing but records the last URL asked of it, so this proves
        // which address the page requested; url and title are Object so the Object[][] table cells
        // pass without casts.
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.contentWebView)).getLastLoadedUrl());
        return page;
    }

    /** The activity the app started next, which must be the share panel's host. */
    private static void assertSharePanel() {
        Activity panel = Device.next();
        // The share panel is a MobUIShell activity; its text is checked as well, so that some
        // other MobUIShell screen would not pass.
        assertTrue(panel instanceof MobUIShell);
        assertTrue(Device.texts(panel).contains("分享到"));
    }

    @Test
    public void profileShowsLevelAndVBadge() {
        // With the login cleared first, this part checks that the centre opens and sets its title
        // even with no stored profile.
        Context app = RuntimeEnvironment.getApplication();
        // Without a stored profile the centre still opens.
        LoginManager.getInstance().clearLoginState(app);
        assertEquals("个人中心", text(openUserCenter(), R.id.titleTextView));

        // The guid returned by the backend is what joinActivity needs; the telephone is the key
        // for storeLogin and for backend lookups.
        String guid = Device.backend().seedAccount("13800061001", "123456", "王桂兰");
        // 20 points from a promotion make her 初级月嫂.
        answer(to -> NetManager.getInstance(app).joinActivity(guid, "p-2", to));
        // The join comes before the login is stored, so the profile the centre reads already
        // counts the promotion's points.
        YuesaoInfo info = storeLogin("13800061001");

        UserCenterActivity center = openUserCenter();
        assertEquals("个人中心", text(center, R.id.titleTextView));
        assertEquals("王桂兰", text(center, R.id.nameTextView));
        assertEquals(info.getCardNo(), text(center, R.id.userCodeTextView));
        // The backend starts the rank at 1 and adds one only for accounts in the same county with
        // strictly more orders, so a new account with no orders ranks first even when other
        // accounts tie it.
        assertEquals("第1名", text(center, R.id.orderNumberRankTextView));
        View level = center.findViewById(R.id.levelImageView);
        assertEquals(View.VISIBLE, level.getVisibility());
        assertEquals(R.drawable.level_1, background(level));
        // The backend never sets isV, so the V badge always shows its grey drawable here.
        assertEquals(R.drawable.level_v_grey, background(center.findViewById(R.id.jiaVImageView)));
    }

    @Test
    public void avatarGoesThroughCameraCropAndUploadAndShows() throws Exception {
        login("13800061002");
        UserCenterActivity center = openUserCenter();
        // With no points there is no level, and the image is INVISIBLE, not GONE, so it still
        // keeps its place in the layout.
        assertEquals(View.INVISIBLE, center.findViewById(R.id.levelImageView).getVisibility());
        center.findViewById(R.id.avatarView).performClick();
        choose(0);
        // These PointsTest helpers take the dialog's first entry and answer the camera request,
        // after which the centre must ask the cropper for a result.
        answerCamera(center);

        ShadowActivity.IntentForResult crop = shadowOf(center).getNextStartedActivityForResult();
        assertEquals(CropImage.class.getName(), crop.intent.getComponent().getClassName());
        // The cropper is built from the exact intent the centre sent, so it reads the centre's own
        // extras.
        CropImage cropper = Robolectric.buildActivity(CropImage.class, crop.intent).setup().get();
        cropper.findViewById(R.id.crop_image_ok_button).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        Intent cropped = shadowOf(cropper).getResultIntent();
        // The result echoes the save-path, which is how the centre finds the cropped file to
        // upload.
        assertEquals(crop.intent.getStringExtra("save-path"), cropped.getStringExtra("save-path"));
        // Passing the original request intent lets the shadow match the request code that the
        // centre used, so onActivityResult takes the crop branch.
        shadowOf(center).receiveResult(crop.intent, Activity.RESULT_OK, cropped);

        ImageView avatar = center.findViewById(R.id.avatarView);
        // The upload and the image load finish asynchronously, so this polls until both the shown
        // bitmap and the stored head URL are in place.
        assertTrue(Device.waitUntil(() -> avatar.getDrawable() instanceof BitmapDrawable
                && !LoginManager.getInstance().getYueSaoInfo(center).getHeadUrl().isEmpty()));
        assertEquals(96, ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth());
        // The backend sets headUrl to its domain plus a path under /babysitter/upload/ only when
        // the avatar upload succeeds.
        assertTrue(Device.backend().profile("13800061002").contains("/babysitter/upload/"));
    }

    @Test
    public void cropWritesTheAskedSizeToTheAskedPath() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // A 300 by 120 source cropped at a 2:1 aspect into 120 by 60 checks that the output size
        // follows the extras and not the source size.
        File source = image(new File(app.getCacheDir(), "crop/source.jpg"), 300, 120);
        File target = new File(app.getCacheDir(), "crop/target.jpg");
        Intent ask = new Intent(app, CropImage.class).putExtra("image-path", source.getPath())
                .putExtra("save-path", target.getPath()).putExtra("aspectX", 2).putExtra("aspectY", 1)
                .putExtra("outputX", 120).putExtra("outputY", 60);
        CropImage ok = Robolectric.buildActivity(CropImage.class, ask).setup().get();
        ok.findViewById(R.id.crop_image_ok_button).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(ok).getResultCode());
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // Decodes only the header, so the size is read without loading the pixels.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(target.getPath(), bounds);
        assertEquals(120, bounds.outWidth);
        assertEquals(60, bounds.outHeight);

        // The file is deleted first so that the cancel check below means something; assertTrue
        // also proves that the OK run wrote it.
        assertTrue(target.delete());
        CropImage cancel = Robolectric.buildActivity(CropImage.class, ask).setup().get();
        cancel.findViewById(R.id.crop_image_cancel_button).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancel).getResultCode());
        assertFalse(target.exists());

        // Only image-path changes; with no file at that path the cropper has to finish during
        // setup and report RESULT_CANCELED.
        ask.putExtra("image-path", new File(app.getCacheDir(), "crop/missing.jpg").getPath());
        CropImage missing = Robolectric.buildActivity(CropImage.class, ask).setup().get();
        assertTrue(missing.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(missing).getResultCode());
    }

    @Test
    public void rowsOpenTheirWebPages() {
        YuesaoInfo info = login("13800061003");
        UserCenterActivity center = openUserCenter();
        String county = info.getCounty().getGuid();
        // Each row is the view id, the URL expected and the page title; the two ranking pages
        // carry the county guid of the logged-in account.
        Object[][] rows = {
                {R.id.orderRankItem, "http://mobile.nanny-service.example/babysitter/orderSort.htm?countyGuid=" + county, "接单排行榜"},
                {R.id.flagRankItem, "http://mobile.nanny-service.example/babysitter/scoreSort.htm?countyGuid=" + county, "客户满意度排行榜"},
                {R.id.serviceItem, "http://mobile.app.example/babysitter/service.htm", "服务准则"},
                {R.id.menberProtocal, "http://mobile.app.example/babysitter/userTerms.htm", "会员协议"},
                {R.id.levelItemTextView, "http://mobile.app.example/babysitter/grade.htm", "评级办法"},
                {R.id.introduceItemTextView, "http://mobile.app.example/babysitter/help.htm", "使用教程"},
                {R.id.aboutYszxTextView, "http://mobile.app.example/babysitter/about.htm", "关于安贝家"},
        };
        for (Object[] row : rows) {
            center.findViewById((Integer) row[0]).performClick();
            // Pages opened from these rows hide the right-hand share icon, unlike the main
            // screen's tiles below.
            assertEquals(View.GONE, opened(row[1], row[2]).findViewById(R.id.rightImageView).getVisibility());
        }

        center.findViewById(R.id.shareItemTextView).performClick();
        assertSharePanel();
    }

    @Test
    public void logoutClearsLoginAndReturnsToLoginThroughMain() {
        login("13800061004");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_activity_user_center_relative_layout).performClick();
        // The centre is opened from Main for a result so that the logout result can travel back to
        // Main.
        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        UserCenterActivity center = Robolectric.buildActivity(UserCenterActivity.class, asked.intent).setup().get();

        center.findViewById(R.id.clearLoginBtn).performClick();
        assertTrue(center.isFinishing());
        assertNull(LoginManager.getInstance().getYueSaoInfo(center));
        // Checks the stored copy in the yszx preferences too, not only the manager's in-memory
        // state.
        assertFalse(center.getSharedPreferences("yszx", Context.MODE_PRIVATE).contains("KEY_CURRENT_YUESAO_INFO"));
        // Main only reacts once it gets the centre's result; it then finishes itself and starts
        // the login screen.
        shadowOf(main).receiveResult(asked.intent, shadowOf(center).getResultCode(), shadowOf(center).getResultIntent());

        assertTrue(main.isFinishing());
        assertTrue(Device.next() instanceof LoginActivity);
    }

    @Test
    public void webPageGoesBackInItsHistoryBeforeClosing() {
        String first = "http://mobile.app.example/babysitter/help.htm";
        String second = "http://mobile.app.example/babysitter/about.htm";
        WebViewActivity page = Device.launch(WebViewActivity.getStartIntent(RuntimeEnvironment.getApplication(), first, "使用教程"));
        WebView web = page.findViewById(R.id.contentWebView);
        ShadowWebView engine = shadowOf(web);

        // A link tapped in the page: the engine asks the client, and keeps the page history.
        engine.pushEntryToHistory(first);
        // True means the page's client handles the link itself. Because the shadow loads nothing,
        // the test pushes the second entry into the history by hand.
        assertTrue(engine.getWebViewClient().shouldOverrideUrlLoading(web, second));
        engine.pushEntryToHistory(second);

        // The first back goes one step back in the history and leaves the page open; the second
        // has no history left and falls through to the activity, which finishes.
        pressBack(page, web);
        assertEquals(first, web.getUrl());
        assertFalse(page.isFinishing());
        pressBack(page, web);
        assertTrue(page.isFinishing());
    }

    /**
     * The back key as a device delivers it: the focused page's engine hands it to the page's
     * OnKeyListener (the shadow WebView has no engine, so this does); what is left goes to the
     * activity.
     */
    private static void pressBack(Activity activity, WebView web) {
        // View has no getter for its OnKeyListener, so the listener is read by reflection from
        // View's internal listener holder.
        View.OnKeyListener keys = ReflectionHelpers.getField(ReflectionHelpers.getField(web, "mListenerInfo"),
                "mOnKeyListener");
        // Both key down and key up are sent, since the listener or the activity may act on either
        // one; any event the listener does not consume goes to the activity.
        for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            KeyEvent key = new KeyEvent(action, KeyEvent.KEYCODE_BACK);
            if (!keys.onKey(web, KeyEvent.KEYCODE_BACK, key)) {
                activity.dispatchKeyEvent(key);
            }
        }
    }

    @Test
    public void mainTilesOpenPagesWithShareIcon() {
        YuesaoInfo info = login("13800061005");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Object[][] tiles = {
                {R.id.main_activity_my_study_center_relative_layout, "http://mobile.app.example/babysitter/studyCenter.htm", "学习中心"},
                {R.id.main_activity_my_card_relative_layout, "http://mobile.nanny-service.example/ysapp/detail.html?guid=" + info.getGuid(), "我的名片"},
        };
        for (Object[] tile : tiles) {
            main.findViewById((Integer) tile[0]).performClick();
            View share = opened(tile[1], tile[2]).findViewById(R.id.rightImageView);
            assertEquals(View.VISIBLE, share.getVisibility());
            // Each tile's share icon must open its own panel, so the panel check runs once for
            // each tile.
            share.performClick();
            assertSharePanel();
        }
    }
}
