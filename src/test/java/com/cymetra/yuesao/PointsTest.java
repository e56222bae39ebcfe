/*
 * Covers My points under Robolectric: credential rows built from the dictionary and the nanny's
 * own uploads, photo uploads from the camera and the album, and the bank card screen. Static
 * helpers log in by seeding an account and storing the login answer in LoginManager, send
 * NetManager requests and wait for either callback, write JPEG files, and answer the dialogs and
 * start-for-result intents the screens raise. The camera path needs the Media provider registered
 * before the choice is made, because the camera intent's output is resolved through it. Results
 * are handed back with receiveResult, standing in for the system delivering them.
 */
package com.cymetra.yuesao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.cymetra.yuesao.bean.YuesaoInfo;
import com.cymetra.yuesao.common.LoginManager;
import com.cymetra.yuesao.net.NetManager;
import com.cymetra.yuesao.net.Request;
import com.cymetra.yuesao.net.Result;
import com.cymetra.yuesao.ui.BankCardModifyActivity;
import com.cymetra.yuesao.ui.MyPointsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.Consumer;

/** My points: the credential rows, photo uploads from camera and album, the bank card. */
@RunWith(RobolectricTestRunner.class)
public class PointsTest {

    /** Seeds an account on the stand-in and stores its profile as LoginActivity does. */
    static YuesaoInfo login(String phone) {
        // Every account gets password 123456, the password storeLogin logs in with.
        Device.backend().seedAccount(phone, "123456", "李秀英");
        return storeLogin(phone);
    }

    /**
     * Logs in again without seeding, so server-side changes such as an approval reach the cached
     * profile.
     */
    static YuesaoInfo storeLogin(String phone) {
        Context app = RuntimeEnvironment.getApplication();
        YuesaoInfo info = answer((Request.OnResponseListener<YuesaoInfo> to) ->
                NetManager.getInstance(app).login(phone, "123456", to)).getData();
        LoginManager.getInstance().updateLocalYuesaoInfo(app, info);
        return info;
    }

    /** Sends a request through NetManager and waits for its answer. */
    @SuppressWarnings("unchecked")
    static <T> Result<T> answer(Consumer<Request.OnResponseListener<T>> request) {
        // A one-element array lets the anonymous listener store a result that the waitUntil lambda
        // can read, since a local variable captured by a lambda can't be reassigned.
        Result<?>[] got = new Result<?>[1];
        request.accept(new Request.OnResponseListener<T>() {
            @Override
            public void onSuccess(Result<T> result) {
                // Both callbacks fill the same slot, so a failure is returned too, cast unchecked
                // to Result<T>; hence the suppressed warning.
                got[0] = result;
            }

            @Override
            public void onFailed(Result<Object> result) {
                got[0] = result;
            }
        });
        // Fails the test if neither callback has run by the time waitUntil gives up.
        assertTrue(Device.waitUntil(() -> got[0] != null));
        return (Result<T>) got[0];
    }

    /** A JPEG of the given size, as a camera or album would leave it. */
    static File image(File file, int width, int height) throws Exception {
        // A single-colour ARGB_8888 bitmap saved as JPEG at quality 90; the parent directories are
        // made first because the camera and album paths may point into directories that don't
        // exist yet.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(200, 120, 40));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** Picks an entry of PhotoSelector's dialog: 0 camera, 1 album. */
    static void choose(int position) {
        if (position == 0) {
            Robolectric.setupContentProvider(Media.class, "media");
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ListView list = dialog.findViewById(R.id.lib_select_list);
        // performItemClick needs a row view, so the adapter builds one for the position; the
        // position is also passed as the item id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /**
     * The device's media store as far as a camera intent needs it: for an app targeting API 22 the
     * system scans the file:// EXTRA_OUTPUT and hands the camera a media content uri for that file.
     */
    public static class Media extends ContentProvider {
        @Override
        public Bundle call(String method, String path, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media" + path));
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            // Every uri reports image/jpeg, whatever it names.
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Answers the camera intent the activity started: the photo lands in the file EXTRA_OUTPUT names. */
    static void answerCamera(Activity activity) throws Exception {
        // Takes the latest start-for-result the activity made, which must be the image capture
        // intent.
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, asked.intent.getAction());
        Uri output = asked.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writes a 640×480 JPEG at the path of the EXTRA_OUTPUT uri, so this only works when that
        // uri names a file the test can write.
        image(new File(output.getPath()), 640, 480);
        // The result carries no data intent, as with a camera that wrote to EXTRA_OUTPUT, so the
        // activity has to read the photo from the file.
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, null);
    }

    /** The list row (my_point_item) showing this credential name, or null. */
    static View row(Activity activity, String name) {
        // Searches the direct children of the identity and professional credential containers and
        // returns the first row whose point_name matches.
        for (int id : new int[] {R.id.shenfenRenzhengLayout, R.id.zhuanyeRenzhengLayout}) {
            ViewGroup list = activity.findViewById(id);
            for (int i = 0; i < list.getChildCount(); i++) {
                if (name.equals(text(list.getChildAt(i), R.id.point_name))) {
                    return list.getChildAt(i);
                }
            }
        }
        // Null when neither container has the name; tests use this to assert a row is absent and
        // to wait for loading.
        return null;
    }

    static String status(View row) {
        return text(row, R.id.point_status);
    }

    static String text(Activity activity, int id) {
        // Reading from the decor view finds the id anywhere in the window.
        return text(activity.getWindow().getDecorView(), id);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static MyPointsActivity openPoints() {
        MyPointsActivity points = Robolectric.buildActivity(MyPointsActivity.class).setup().get();
        // Rows appear only after the credential request answers; the 身份证 row appearing is taken as
        // the sign that loading finished.
        assertTrue(Device.waitUntil(() -> row(points, "身份证") != null));
        return points;
    }

    @Test
    public void credentialRowsMergeDictionaryAndOwnAndUploadFromCamera() throws Exception {
        login("13800060001");
        MyPointsActivity points = openPoints();
        assertEquals("当前积分：0分", text(points, R.id.myCurrentPointsTextView));
        assertEquals("未填写", text(points, R.id.pcardStatusTextView));
        assertEquals("已上传0张", text(points, R.id.galleryStatusTextView));
        assertEquals("未上传", status(row(points, "身份证")));
        assertEquals("未上传", status(row(points, "母婴护理师证")));
        // 银行卡 and 相册 have their own rows, not a row in the list.
        assertNull(row(points, "银行卡"));

        row(points, "身份证").performClick();
        choose(0);
        answerCamera(points);
        assertTrue(Device.waitUntil(() -> "待审核".equals(status(row(points, "身份证")))));
        assertEquals("未上传", status(row(points, "健康证")));
        // The upload is recorded in the stored profile against the dictionary entry d-id.
        assertTrue(Device.backend().profile("13800060001").contains("\"dicGuid\":\"d-id\""));

        // Once reviewed, the nanny's own credential shows as checked and counts its points.
        Device.backend().approve("13800060001");
        // Refreshing the cached profile lets the new screen see the approval.
        storeLogin("13800060001");
        MyPointsActivity again = openPoints();
        assertEquals("已审核", status(row(again, "身份证")));
        assertEquals("当前积分：10分", text(again, R.id.myCurrentPointsTextView));
    }

    /** Taps the album row and answers the album with this file. */
    private static void pickForGallery(MyPointsActivity points, File picked) {
        points.findViewById(R.id.personalGalleryItem).performClick();
        choose(1);
        ShadowActivity.IntentForResult asked = shadowOf(points).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, asked.intent.getAction());
        shadowOf(points).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
    }

    @Test
    public void albumRowUploadsLifePhoto() throws Exception {
        login("13800060002");
        MyPointsActivity points = openPoints();
        // A pick that can't be read only asks for another one.
        pickForGallery(points, new File(points.getCacheDir(), "album/gone.jpg"));
        assertEquals("图片无效，请重新选择", ShadowToast.getTextOfLatestToast());

        // image() writes the file before the pick, unlike gone.jpg, which is never created.
        pickForGallery(points, image(new File(points.getCacheDir(), "album/life.jpg"), 800, 600));

        assertTrue(Device.waitUntil(() -> "已上传1张".equals(text(points, R.id.galleryStatusTextView))));
        // The cached profile gains the image, so the count is read from LoginManager.
        assertEquals(1, LoginManager.getInstance().getYueSaoInfo(points).getImages().size());
    }

    @Test
    public void bankAndAlbumRowsDoNothingBeforeTheCredentialsHaveLoaded() {
        // With the login state cleared, taps on the bank and album rows are expected to start no
        // activity and show no photo dialog.
        LoginManager.getInstance().clearLoginState(RuntimeEnvironment.getApplication());
        MyPointsActivity points = Robolectric.buildActivity(MyPointsActivity.class).setup().get();
        points.findViewById(R.id.pCardItem).performClick();
        points.findViewById(R.id.personalGalleryItem).performClick();
        assertNull(shadowOf(points).getNextStartedActivityForResult());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void bankCardSavedReturnsToPointsAndStays() {
        login("13800060003");
        MyPointsActivity points = openPoints();
        points.findViewById(R.id.pCardItem).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(points).getNextStartedActivityForResult();
        // The bank screen is built from the intent the points screen started, so it gets exactly
        // the extras MyPointsActivity passes.
        BankCardModifyActivity bank = Robolectric.buildActivity(BankCardModifyActivity.class, asked.intent).setup().get();
        assertEquals("", ((EditText) bank.findViewById(R.id.bankCardNumberEditText)).getText().toString());

        ((EditText) bank.findViewById(R.id.bankCardNumberEditText)).setText("6217000010001234567");
        ((Spinner) bank.findViewById(R.id.bankNameSpinner)).setSelection(1);
        bank.findViewById(R.id.submitBtn).performClick();
        assertTrue(Device.waitUntil(bank::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(bank).getResultCode());
        // Hands the bank screen's result back by hand, as the system would once it finishes.
        shadowOf(points).receiveResult(asked.intent, shadowOf(bank).getResultCode(), shadowOf(bank).getResultIntent());

        assertEquals("已填写", text(points, R.id.pcardStatusTextView));
        YuesaoInfo stored = LoginManager.getInstance().getYueSaoInfo(points);
        assertEquals("6217000010001234567", stored.getBankCardNo());
        // Spinner index 1 maps to 中国建设银行.
        assertEquals("中国建设银行", stored.getBankName());
        // The holder name is the account name seeded by login; this screen does not take it as
        // input.
        assertEquals("李秀英", stored.getBankUserName());
        assertTrue(Device.backend().profile("13800060003").contains("\"bankCardNo\":\"6217000010001234567\""));

    }

    @Test
    public void emptyCardNumberIsRefusedBeforeAnyRequest() {
        login("13800060004");
        // Starts the screen directly with an empty card number and bank name, skipping the points
        // screen.
        Intent intent = BankCardModifyActivity.getStartIntent(RuntimeEnvironment.getApplication(), "d-bank",
                "李秀英", "", "");
        BankCardModifyActivity bank = Robolectric.buildActivity(BankCardModifyActivity.class, intent).setup().get();
        ((EditText) bank.findViewById(R.id.bankCardNumberEditText)).setText("   ");
        // A number of only spaces is expected to count as empty.
        bank.findViewById(R.id.submitBtn).performClick();

        assertEquals("请输入银行卡卡号", ShadowToast.getTextOfLatestToast());
        // Every request from this screen shows the loading dialog first.
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(bank.isFinishing());
    }
}
