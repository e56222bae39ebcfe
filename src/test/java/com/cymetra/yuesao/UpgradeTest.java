/*
 * Drives the self-update flow without a real system. UpgradeHelper.start queues UpgradeService
 * intents, deliver hands them to a Robolectric-built service, and finish waits until
 * UpgradeManager's static IS_RUNNING flag drops, which marks the end of a check or a download. The
 * backend's settings map supplies the version file the service fetches and the apk it downloads:
 * setUp copies it and raises the new version to 2, and tearDown restores it. The library keeps its
 * singletons and running flag in statics, so setUp and tearDown reset them by reflection to keep
 * tests from seeing each other's state.
 */
package com.cymetra.yuesao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.tortatix.update.core.ProgressDialog;
import com.tortatix.update.core.UpdateDialogFragment;
import com.tortatix.update.core.Upgrade;
import com.tortatix.update.core.UpgradeHelper;
import com.tortatix.update.core.UpgradeManager;
import com.tortatix.update.core.UpgradeService;
import com.tortatix.update.net.UrlCacheHelper;
import com.tortatix.update.util.CacheUtil;
import com.tortatix.update.util.NetworkUtil;
import com.tortatix.update.util.ToastUtils;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import backend.BackendServer;

/** The self-update library as MainActivity starts it, against the backend stand-in's version file and apk. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {

    private BackendServer backend;
    private Map<String, String> saved;
    private Application app;
    private Activity main;
    private ServiceController<UpgradeService> service;
    /**
     * Incremented for each delivered command, as the system numbers start requests.
     */
    private int startId;
    /**
     * Counts onForceClose calls, so tests can tell a forced cancel from a plain one.
     */
    private int forceClosed;

    @Before
    public void setUp() {
        backend = Device.backend();
        // The copy is restored in tearDown and also supplies the expected apk size.
        saved = new HashMap<>(backend.settings);
        app = RuntimeEnvironment.getApplication();
        // A fresh process: no check running, the singletons made from this application.
        ReflectionHelpers.setStaticField(UpgradeManager.class, "IS_RUNNING", false);
        // Cleared so the next getInstance builds these helpers from this test's application.
        ReflectionHelpers.setStaticField(NetworkUtil.class, "INSTANCE", null);
        ReflectionHelpers.setStaticField(ToastUtils.class, "INSTANCE", null);
        // Reports external storage as mounted to the update library.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // What SplashActivity stores on the first start.
        UrlCacheHelper.cacheCheckUpdateUrl(app, "http://mobile.sample-app.example/babysitter/st_android.json");
        // A plain activity is enough to host the helper's dialogs.
        main = Robolectric.buildActivity(Activity.class).setup().get();
        // Other tests answer version code 1 as current and 0 as having no new version, so 2 is the
        // newer build.
        backend.settings.put("newVersionCode", "2");
        backend.settings.put("newVersionName", "2.0");
    }

    @After
    public void tearDown() {
        backend.settings.putAll(saved);
        // Reset again so a test that stopped mid-check cannot block starts in later tests.
        ReflectionHelpers.setStaticField(UpgradeManager.class, "IS_RUNNING", false);
    }

    /** Starts a check as MainActivity.startCheckVersion does. */
    private UpgradeHelper start(boolean manual) {
        UpgradeHelper helper = new UpgradeHelper(main, new UpgradeHelper.OnApkUpgradeChecked() {
            @Override
            public void onForceClose() {
                forceClosed++;
            }
        });
        helper.start(manual);
        return helper;
    }

    /** Starts a check and lets it run to its answer. */
    private void check(boolean manual) {
        start(manual);
        finish();
    }

    /** Lets the started service work until the manager has its result. */
    private void finish() {
        deliver();
        // The flag is read by reflection on every poll, and the cast unboxes it.
        assertTrue(Device.waitUntil(() -> !(Boolean) ReflectionHelpers.getStaticField(UpgradeManager.class, "IS_RUNNING")));
    }

    /** Hands the started service intents over as the system would: to the running service, else to a new one. */
    private void deliver() {
        // Drains every queued service intent. When the service has stopped itself, it is destroyed
        // and a new one is created, as the system would.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            if (service == null || shadowOf(service.get()).isStoppedBySelf()) {
                if (service != null) {
                    service.destroy();
                }
                service = Robolectric.buildService(UpgradeService.class, intent).create();
            }
            // Each command gets a new start id, so the service's stopSelf applies to the latest
            // start.
            service.withIntent(intent).startCommand(0, ++startId);
        }
    }

    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Taps "upgrade" in the version dialog; returns the progress dialog it opens. */
    private Dialog upgrade() {
        Dialog found = dialog();
        found.findViewById(R.id.positiveButton).performClick();
        // The positive button must close the version dialog; the latest dialog after that is the
        // one it opened.
        assertFalse(found.isShowing());
        return dialog();
    }

    @Test
    public void newerVersionIsDownloadedCheckedAndInstalled() {
        // This is the day's first automatic check, so the version dialog is shown.
        check(false);
        Dialog found = dialog();
        assertTrue(found.isShowing());
        assertEquals("发现新版本", text(found, R.id.title));
        String message = text(found, R.id.message);
        assertTrue(message, message.contains("版本号：2.0") && message.contains("修复已知问题，提升稳定性"));
        assertFalse(message.contains("当前版本过低"));

        Dialog progress = upgrade();
        assertTrue(progress instanceof ProgressDialog && progress.isShowing());
        assertEquals("正在连接服务器…", text(progress, R.id.message));
        // finish delivers the download intent that the upgrade tap queued and waits for the
        // download to end.
        finish();

        assertFalse(progress.isShowing());
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        assertEquals(new File(CacheUtil.getApkPath(app), CacheUtil.getApkName()), apk);
        // The whole apk is saved under the library's cache path and name.
        assertEquals(Long.parseLong(saved.get("apkSize")), apk.length());
        assertEquals(0, forceClosed);
    }

    @Test
    public void apkSentWithoutALengthIsInstalled() throws Exception {
        // The apk bytes are fetched from the backend once so this server can send the same file.
        byte[] apk = new URL("http://localhost:" + backend.port() + "/babysitter/apk/app.apk").openStream().readAllBytes();
        HttpServer chunked = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        chunked.createContext("/", ex -> {
            // A response length of 0 makes the JDK server send the body chunked, without a
            // Content-Length header.
            ex.sendResponseHeaders(200, 0);
            ex.getResponseBody().write(apk);
            ex.close();
        });
        chunked.start();
        // The version file now points its apkUrl at the chunked server.
        backend.settings.put("apkUrl", "http://localhost:" + chunked.getAddress().getPort() + "/app.apk");
        check(false);
        upgrade();
        finish();
        chunked.stop(0);
        assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void forcedUpdateSaysSoAndCancelClosesTheApp() {
        // Listing the installed version as bad forces the update.
        backend.settings.put("badVersion", "1");
        check(false);
        Dialog found = dialog();
        assertTrue(text(found, R.id.message).contains("当前版本过低，需更新才能继续使用。"));
        found.findViewById(R.id.negativeButton).performClick();
        assertFalse(found.isShowing());
        // Closing runs as posted work, so time is advanced before the single onForceClose call is
        // counted.
        Device.run(500);
        assertEquals(1, forceClosed);
    }

    @Test
    public void forcedWhenTheCurrentVersionIsListedBadOrBelowTheMinimum() {
        // Each case is badVersion, minVersionCode and whether the update is forced. For example,
        // "3,1" lists the installed code 1 as bad, and "" with minimum 2 puts it below the
        // minimum, while "3,5" with minimum 1 does neither.
        String[][] cases = {{"3,5", "1", "false"}, {"3,1", "1", "true"}, {"", "2", "true"}};
        for (String[] c : cases) {
            backend.settings.put("badVersion", c[0]);
            backend.settings.put("minVersionCode", c[1]);
            // Manual checks are used because the once-a-day limit would silence the later cases.
            check(true);
            assertEquals(c[0] + "/" + c[1], Boolean.parseBoolean(c[2]), text(dialog(), R.id.message).contains("当前版本过低"));
            // Dismissed so the next case reads its own dialog.
            dialog().dismiss();
        }
    }

    @Test
    public void automaticCheckAsksOnceADayAndCancelJustCloses() {
        check(false);
        Dialog first = dialog();
        first.findViewById(R.id.negativeButton).performClick();
        assertFalse(first.isShowing());
        Device.run(500);
        // A cancel that is not forced only closes the dialog and never calls onForceClose.
        assertEquals(0, forceClosed);

        check(false);
        // The second automatic check on the same day shows no new dialog, so the latest dialog is
        // still the first.
        assertSame(first, dialog());
        check(true);
        assertNotSame(first, dialog());
        assertTrue(dialog().isShowing());
        dialog().dismiss();

        // Moving the stored check date back to an old day makes the next automatic check ask
        // again.
        app.getSharedPreferences("upgrade", 0).edit().putString("CheckDate", "2015-01-01").commit();
        check(false);
        assertTrue(dialog().isShowing());
    }

    @Test
    public void manualCheckAlwaysAnswers() {
        backend.settings.put("newVersionCode", "1");
        start(true);
        // A manual check shows a waiting dialog at once, before the service has run.
        Dialog checking = dialog();
        assertTrue(checking.isShowing());
        finish();
        assertFalse(checking.isShowing());
        assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
        // Delivering again processes anything still queued and confirms the service stopped itself
        // after answering.
        deliver();
        assertTrue(shadowOf(service.get()).isStoppedBySelf());

        // A version code below the current one gives a different toast from an equal one.
        backend.settings.put("newVersionCode", "0");
        check(true);
        assertEquals("没有发现新版本", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void secondStartWhileOneRunsOnlyToasts() {
        start(false);
        start(false);
        // The second start only toasts while the first is still marked running, and it queues no
        // second service intent.
        assertEquals("正在检查软件更新,请稍后...", ShadowToast.getTextOfLatestToast());
        assertNotNull(shadowOf(app).getNextStartedService());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void upgradeWithoutNetworkSaysSo() {
        check(false);
        // The network is cut after the check but before the upgrade tap, so the tap is refused
        // without starting the service.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        upgrade();
        assertEquals("网络不可用，请检查网络设置", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void apkWhoseMd5DiffersIsDeletedAndFails() {
        // This md5 does not match the apk, so the download is deleted, reported as failed and
        // never installed.
        backend.settings.put("md5", "0123456789abcdef0123456789abcdef");
        check(false);
        Dialog progress = upgrade();
        finish();
        assertFalse(progress.isShowing());
        assertEquals("更新失败", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(CacheUtil.getApkPath(app), CacheUtil.getApkName()).exists());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void failedDownloadFailsAndFreesTheCheck() {
        // A path the backend does not serve makes the download fail.
        backend.settings.put("apkUrl", "http://localhost:" + backend.port() + "/babysitter/apk/missing.apk");
        check(false);
        Dialog progress = upgrade();
        finish();
        assertFalse(progress.isShowing());
        assertEquals("更新失败", ShadowToast.getTextOfLatestToast());
        // A new start queues a service intent again, showing that the failure cleared the running
        // flag.
        start(false);
        assertNotNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void updateDialogFragmentShowsVersionDescriptionAndForcedTip() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Upgrade upgrade = new Upgrade();
        upgrade.setNewVersionName("2.0");
        upgrade.setDescription("<b>新</b>功能");
        // true marks the update as forced, which is why the must-update tip is visible.
        UpdateDialogFragment fragment = UpdateDialogFragment.newInstance(upgrade, true);
        fragment.show(activity.getSupportFragmentManager(), "update");
        activity.getSupportFragmentManager().executePendingTransactions();

        View view = fragment.getView();
        assertEquals("2.0", ((TextView) view.findViewById(R.id.newVersionTextView)).getText().toString());
        // The description's markup is rendered, so only the plain text remains.
        assertEquals("新功能", ((TextView) view.findViewById(R.id.newVersionDescription)).getText().toString());
        assertEquals(View.VISIBLE, view.findViewById(R.id.mustUpdateTipsTextView).getVisibility());
        view.findViewById(R.id.updateCloseBtn).performClick();
        assertFalse(fragment.getDialog() != null && fragment.getDialog().isShowing());
    }
}
