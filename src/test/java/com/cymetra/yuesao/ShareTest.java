/*
 * Tests the share panel end to end. ShareHelper or a ShareCommonBuilder opens a MobUIShell
 * activity holding a share view, and a tap on a platform item starts a share. The outcome shows as
 * a toast; the panel closes on success or cancel but stays open on an error.
 * Platform.failNextShare and cancelNextShare set the next share's outcome before a tap, and a
 * custom share callback records each share's ShareParams in shared. Platform items are found by
 * walking the view tree for a view tagged with the named Platform.
 */
package com.cymetra.yuesao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cymetra.yuesao.ui.MyCardActivity;
import com.cymetra.yuesao.util.ShareHelper;
import com.mob.tools.MobUIShell;
import com.tortatix.tiger.sharewarpper.common.HorizontalScrollShareView;
import com.tortatix.tiger.sharewarpper.common.ShareCommonBuilder;
import com.tortatix.tiger.sharewarpper.common.ShareView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cn.sharesdk.framework.Platform;

/** The share panel (ShareHelper → ShareCommonBuilder → ShareView in MobUIShell) and the card screen that opens it. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    /**
     * The panel's texts in order: the title, six platforms and the cancel button. TencentWeibo is
     * absent because it is hidden.
     */
    private static final String PLATFORMS = "分享到 | 新浪微博 | QQ空间 | 微信好友 | 微信朋友圈 | QQ | 取消";

    /** Matched by its simple name, as the client-missing error of the WeChat SDK. */
    static class WechatClientNotExistException extends Exception {
    }

    private Application app;
    /**
     * The callback appends in tap order, so index 0 is the first share recorded in a test.
     */
    private final List<Platform.ShareParams> shared = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /** The panel as the app's screens open it. */
    private Activity panel() {
        ShareHelper.showShareView(app, "http://m.example/card", "", "月嫂名片", "我的名片");
        return Device.next();
    }

    /** The panel built as ShareHelper builds it, with a callback that records what is shared. */
    private Activity recordingPanel(String description) {
        new ShareCommonBuilder.Build(app, "http://m.example/card", "", description, "我的名片", false)
                .setHiddenPlantformList(new ArrayList<>(Collections.singletonList("TencentWeibo")))
                .setCustomShareCallback((platform, params) -> shared.add(params))
                .show();
        return Device.next();
    }

    /**
     * A depth-first search that returns the first view whose tag is a Platform with this name. It
     * returns null when none is found, and tap then throws.
     */
    private static View item(View view, String platform) {
        if (view.getTag() instanceof Platform && ((Platform) view.getTag()).getName().equals(platform)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = item(((ViewGroup) view).getChildAt(i), platform);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the platform in the panel and waits for the share's answer; returns its toast. */
    private static String tap(Activity panel, String platform) {
        // The toast count is taken before the tap, so the wait ends on a new toast, not on an
        // earlier one with the same text.
        int toasts = ShadowToast.shownToastCount();
        item(panel.getWindow().getDecorView(), platform).performClick();
        assertTrue(Device.waitUntil(() -> ShadowToast.shownToastCount() > toasts));
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void panelShowsPlatformsAndSharesOnATap() {
        Activity panel = panel();
        assertTrue(panel instanceof MobUIShell);
        assertEquals(PLATFORMS, Device.texts(panel));
        assertEquals("分享成功", tap(panel, "Wechat"));
        assertTrue(panel.isFinishing());
    }

    @Test
    public void errorsToastAndKeepThePanelCancelCloses() {
        // The failure is armed before the panel opens and is used up by the next share.
        Platform.failNextShare(new RuntimeException("refused"));
        Activity panel = panel();
        assertEquals("分享失败", tap(panel, "QZone"));
        // An error leaves the panel open so another platform can be tried.
        assertFalse(panel.isFinishing());

        Platform.failNextShare(new WechatClientNotExistException());
        panel = panel();
        assertEquals("未安装微信客户端或版本过低，无法分享", tap(panel, "WechatMoments"));
        assertFalse(panel.isFinishing());

        Platform.cancelNextShare();
        panel = panel();
        assertEquals("已取消分享", tap(panel, "QQ"));
        assertTrue(panel.isFinishing());
    }

    @Test
    public void backCancelButtonAndTapOutsideClose() {
        Activity panel = panel();
        // Device.run(300) lets the work posted by closing run before finishing is checked.
        panel.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Device.run(300);
        assertTrue(panel.isFinishing());

        panel = panel();
        panel.findViewById(R.id.share_cancelBtn).performClick();
        Device.run(300);
        assertTrue(panel.isFinishing());

        panel = panel();
        // main_layout is the area around the share view, so tapping it counts as tapping outside.
        panel.findViewById(R.id.main_layout).performClick();
        Device.run(300);
        assertTrue(panel.isFinishing());
    }

    @Test
    public void sharesTheBuiltParametersAndWeiboTextCarriesTheDescription() {
        tap(recordingPanel("<p>金牌月嫂</p>"), "QQ");
        // QQ gets the description as given, with its markup, as text, the page link as both url
        // and titleUrl, and the text share type.
        Platform.ShareParams qq = shared.get(0);
        assertEquals("我的名片", qq.get("title"));
        assertEquals("<p>金牌月嫂</p>", qq.get("text"));
        assertEquals("http://m.example/card", qq.get("url"));
        assertEquals("http://m.example/card", qq.get("titleUrl"));
        assertEquals(Platform.SHARE_TEXT, qq.get("shareType"));

        tap(recordingPanel("<p>金牌月嫂</p>"), "SinaWeibo");
        // Weibo text is a fixed tag, the title, "----", the description with its tags removed, two
        // spaces and the link. For example, "<p>金牌月嫂</p>" becomes "金牌月嫂".
        assertEquals("#精彩分享#我的名片----金牌月嫂  http://m.example/card", shared.get(1).get("text"));
    }

    @Test
    public void aLocalImageWithoutAUrlIsSharedAsAnImage() throws Exception {
        File image = new File(app.getCacheDir(), "card.png");
        // An empty file is enough, since only its path is handed to the view.
        new FileOutputStream(image).close();
        ShareView view = new ShareView(app, false);
        view.setImagePath(image.getPath());
        // With an image path and no url, the share type becomes image rather than text.
        view.setUrl(null);
        new ShareCommonBuilder.Build(app, "", "", "月嫂名片", "我的名片", false)
                .setCustomShareCallback((platform, params) -> shared.add(params))
                .setCustomShare(view)
                .show();
        assertEquals("分享成功", tap(Device.next(), "QQ"));
        assertEquals(Platform.SHARE_IMAGE, shared.get(0).get("shareType"));
    }

    @Test
    public void dayThemeTitleStandsOutFromThePanel() {
        new ShareCommonBuilder.Build(app, "http://m.example/card", "", "月嫂名片", "我的名片", true).show();
        Activity panel = Device.next();
        int background = ((ColorDrawable) panel.findViewById(R.id.dospy_share_view_whole_linear_layout).getBackground())
                .getColor();
        // Passing true selects the day theme, in which the title's color must differ from the
        // panel's background.
        assertNotEquals(background, ((TextView) panel.findViewById(R.id.share_title)).getCurrentTextColor());
    }

    @Test
    public void horizontalPanelShowsTheSamePlatformsInARowAndShares() throws Exception {
        new ShareCommonBuilder.Build(app, "http://m.example/card", "", "月嫂名片", "我的名片", false)
                .setHiddenPlantformList(new ArrayList<>(Collections.singletonList("TencentWeibo")))
                .setCustomShareCallback((platform, params) -> shared.add(params))
                .setCustomShare(new HorizontalScrollShareView(app))
                .show();
        Activity panel = Device.next();
        assertEquals(PLATFORMS, Device.texts(panel));
        Platform.failNextShare(new RuntimeException("refused"));
        assertEquals("分享失败", tap(panel, "SinaWeibo"));
        Thread.sleep(1000); // the row takes one tap a second
        assertEquals("分享成功", tap(panel, "QQ"));
        // The failed Weibo share was also recorded, at index 0, so the QQ share is at index 1 and
        // carries the plain description as its text.
        assertEquals("月嫂名片", shared.get(1).get("text"));
        assertTrue(panel.isFinishing());
    }

    @Test
    public void myCardShowsAndItsShareActionOpensThePanel() {
        Activity card = Device.launch(new Intent(app, MyCardActivity.class));
        assertTrue(Device.texts(card).contains("我的名片"));
        // The title bar's right image is the card screen's share action.
        card.findViewById(R.id.rightImageView).performClick();
        Activity panel = Device.next();
        assertTrue(panel instanceof MobUIShell);
        assertEquals(PLATFORMS, Device.texts(panel));
    }
}
