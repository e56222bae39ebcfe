/*
 * Lets an activity get photos from the camera or a content picker and collects the results as
 * GalleryItem entries. The context must be an Activity, because every launch goes through
 * startActivityForResult with a Constant request code. The activity must pass the returned
 * requestCode and Intent back to selectImage, getImagePath or modifyImage on the same instance.
 * launchCamera and launchAlbum each reserve a fresh timestamp-named file in the image cache in
 * photoAbsoluteFile, and the result handlers and crop launchers later read that file. Camera and
 * file-path picks are rotated upright and rewritten into the cache, document picks are copied
 * as-is, and releaseImages deletes the listed files.
 */
package com.cymetra.yuesao.util.photo;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.MediaStore.MediaColumns;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.cymetra.yuesao.R;
import com.cymetra.yuesao.util.StringUtil;
import com.cymetra.yuesao.util.ToastUtil;
import com.cymetra.yuesao.util.ToastUtils;
import com.cymetra.yuesao.util.photo.avatar.CropImage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class PhotoSelector {

    private static final String TAG             = "PhotoSelect";

    private static final int    IMAGE_MAX_SIZE  = 1024;

    private Context             mContext;

    private SelectDialog        mSelectImageDialog;

    /**
     * Grows as selectImage accepts photos. getPhotoFiles returns this same list and nothing here
     * clears it, so the caller's removals change what toSelectPhotoWithLimit counts and what
     * releaseImages deletes.
     */
    private ArrayList<GalleryItem> mPhotoFiles = new ArrayList<GalleryItem>();

    // 拍照时调用，用于存储图片地址以及命名
    private File                photoAbsoluteFile;

    /**
     * Dialog labels in position order: 0 camera, 1 album, 2 cancel. The listener in
     * initSelectDialog depends on this order.
     */
    private String[]            IMAGE_SELECT_ITEM;

    /**
     * Chooses the source for toSelectPhoto, with the same effect as dialog positions 0 and 1.
     */
    public static enum PhotoSelectType{
        LAUNCH_CAMERA, LAUNCH_ALBUM
    }

    public PhotoSelector(Context context) {
        mContext = context;
        IMAGE_SELECT_ITEM = new String[]{
                        mContext.getString(R.string.PhotoSelect_1),
                        mContext.getString(R.string.PhotoSelect_2),
                        mContext.getString(R.string.lib_cancel)
        };
        initSelectDialog();
    }

    private void initSelectDialog() {
        mSelectImageDialog = new SelectDialog(mContext, IMAGE_SELECT_ITEM);
        mSelectImageDialog.setCanceledOnTouchOutside(false);
        // Any other position, such as the cancel entry, falls through with no action.
        mSelectImageDialog.setOnItemSelectedListener(new SelectDialog.LibOnItemSelectedListener() {
            public void onItemSelected(int position) {
                switch (position) {
                    case 0: {
                        launchCamera();
                        break;
                    }
                    case 1: {
                        launchAlbum();
                        break;
                    }
                }
            }
        });
    }

    /**
     * 返回选择的图片文件列表格式
     */
    public ArrayList<GalleryItem> getPhotoFiles() {
        return mPhotoFiles;
    }

    /**
     * 显示图片选择页面
     */
    public void show() {
        mSelectImageDialog.show();
    }

    public void hidden(){
        mSelectImageDialog.hide();
    }

    /**
     * 按照设置的最大场景数自动判定后再进入选择
     *
     * @param photoSelectType 使用枚举类型
     */
    public void toSelectPhotoWithLimit(PhotoSelectType photoSelectType) {
        // Refuses only when the count equals MAX_PHOTOS, which is 7. With 6 items a pick still
        // starts, and it can bring the list to 7.
        if (mPhotoFiles.size() == GalleryAdapter.MAX_PHOTOS) {
            ToastUtils.getInstance(mContext).showToast(R.string.PhotoSelect_max_photo_limit);
            return;
        }
        toSelectPhoto(photoSelectType);
    }

    /**
     * 根据不同的选择类型进行后续工作
     *
     * @param photoSelectType 使用枚举类型
     */
    public void toSelectPhoto(PhotoSelectType photoSelectType) {
        if (photoSelectType == PhotoSelectType.LAUNCH_CAMERA) {
            launchCamera();
        } else if (photoSelectType == PhotoSelectType.LAUNCH_ALBUM) {
            launchAlbum();
        }
    }

    /**
     * The target path is chosen before the camera starts and passed as EXTRA_OUTPUT, so the camera
     * app writes the full image there. The result handler therefore reads photoAbsoluteFile rather
     * than the returned Intent. Only a missing camera activity is caught, and it shows a toast.
     */
    public void launchCamera() {
        try {
            photoAbsoluteFile = new File(createImagePath());
            Intent photoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            Uri photoUri = Uri.fromFile(photoAbsoluteFile);
            photoIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            ((Activity)mContext).startActivityForResult(photoIntent, Constant.REQUEST_CODE_LAUNCH_CAMERA); // 系统默认的拍照
        } catch (android.content.ActivityNotFoundException ex) {
            ToastUtils.getInstance(mContext).showToast(R.string.PhotoSelect_no_camera);
        }
    }

    public void launchAlbum() {
        try {
            // The album flow reserves a path too: getImagePath writes the downscaled pick to it,
            // and doCropPhoto2 uses it as the crop's save path.
            photoAbsoluteFile = new File(createImagePath());
            Intent albumIntent = new Intent(Intent.ACTION_GET_CONTENT);
            albumIntent.addCategory(Intent.CATEGORY_OPENABLE);
            albumIntent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
            albumIntent.setType("image/*");
            ((Activity) mContext).startActivityForResult(albumIntent, Constant.REQUEST_CODE_LAUNCH_ALBUM);
        } catch (ActivityNotFoundException ex) {
            ToastUtils.getInstance(mContext).showToast(R.string.PhotoSelect_no_album);
        }
    }

    private String createImagePath() {
        // Names are whole seconds, e.g. 12345678 ms gives 12345.jpg. Two calls within the same
        // second therefore return the same path, and the later write replaces the earlier file.
        String imageName = System.currentTimeMillis() / 1000 + ".jpg";
        String imagePath = FileManager.getImageCacheDir(mContext) + imageName;
        return imagePath;
    }

    /**
     * Asks an external crop activity for a 1:1 crop scaled to 96x96 and written to
     * photoAbsoluteFile instead of being returned in the Intent. Any failure to start it ends in a
     * toast. The result arrives as REQUEST_CODE_PHOTO_PICKED, which the handlers in this class
     * send to their default branch.
     */
    public void doCropPhoto(Uri mImageCaptureUri) {
        try {
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(mImageCaptureUri, "image/*");
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", 96);
            intent.putExtra("outputY", 96);
            intent.putExtra("return-data", false);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoAbsoluteFile));
            intent.putExtra("scale", true);
            intent.putExtra("noFaceDetection", true);
            ((Activity) mContext).startActivityForResult(intent, Constant.REQUEST_CODE_PHOTO_PICKED);
        } catch (Exception e) {
            ToastUtil.showLongToast(mContext, mContext.getString(R.string.PhotoSelect_4));
        }
    }

    // 使用应用内的裁剪页面
    public void doCropPhoto2(Uri mImageCaptureUri) {
        try {
            // Uses the same crop settings, but the in-app CropImage activity runs the crop. It
            // receives the source as a file path from StringUtil.uriToFilePath and the destination
            // as save-path.
            Intent intent = new Intent(mContext, CropImage.class);
            intent.putExtra("scale", true);
            // photoAbsoluteFile must have been set by an earlier launchCamera or launchAlbum. If
            // it was not, the null dereference is caught and shown as the crop-failure toast.
            intent.putExtra("save-path", photoAbsoluteFile.getAbsolutePath());
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", 96);
            intent.putExtra("outputY", 96);
            intent.putExtra("return-data", false);
            intent.putExtra("image-path", StringUtil.uriToFilePath(mImageCaptureUri));
            ((Activity) mContext).startActivityForResult(intent, Constant.REQUEST_CODE_PHOTO_PICKED);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showLongToast(mContext, mContext.getString(R.string.PhotoSelect_4));
        }
    }

    /**
     * Turns an activity result into a GalleryItem in mPhotoFiles. Request codes other than camera
     * and album are ignored, and a failed pick adds nothing.
     */
    public void selectImage(int requestCode, Intent data) {

        switch (requestCode) {
        case Constant.REQUEST_CODE_LAUNCH_CAMERA: {
            // Set only when this instance launched a camera or album pick. The returned Intent is
            // not consulted, because the image went to EXTRA_OUTPUT.
            if (photoAbsoluteFile != null) {
                // The camera photo is rotated upright and rewritten in place. The item is added
                // only when that check succeeded.
                if (!TextUtils.isEmpty(checkPhotoData(photoAbsoluteFile.getAbsolutePath(), false))) {
                    GalleryItem item = new GalleryItem();
                    item.setFilePath(photoAbsoluteFile.getAbsolutePath());
                    mPhotoFiles.add(item);
                }
            }
            break;
        }
        case Constant.REQUEST_CODE_LAUNCH_ALBUM: {
            if (data == null) {
                ToastUtil.showShortToast(mContext, mContext.getString(R.string.PhotoSelect_5));
                return;
            }
            Uri uri = data.getData();
            if (uri == null || TextUtils.isEmpty(uri.getPath())) {
                ToastUtil.showShortToast(mContext, mContext.getString(R.string.PhotoSelect_5));
                return;
            }

            // There are three routes. A file: URI is read directly, a documents-provider URI is
            // streamed into a cache copy, and any other content URI is resolved to a path through
            // the MediaStore DATA column.
            if(isFilePath(uri)){// 相册中在大部分时候返回的格式都是以file:///开头的
                String photoPath = uri.getPath();
                addImageFromFile(photoPath);
            }else if (isFromDocument(uri)) {
                addImageFromDocument(uri);
            } else {
                // getPhotoPath can return null; addImageFromFile then treats it as empty, shows a
                // toast and adds nothing.
                String photoPath = getPhotoPath(uri);
                addImageFromFile(photoPath);
            }
            break;
        }
        default:
            break;
        }
    }

    /**
     * 从Document地址添加图片
     */
    private void addImageFromDocument(Uri uri) {
        // The stream is copied without decoding, so unlike the file routes this one applies no
        // rotation or resizing.
        String photoPath = copyImageToTempFile(uri);
        if (photoPath == null) {
            ToastUtil.showShortToast(mContext, mContext.getString(R.string.PhotoSelect_5));
            return;
        }
        GalleryItem item = new GalleryItem();
        item.setFilePath(photoPath);
        mPhotoFiles.add(item);
    }

    /**
     * Returns the new cache path, or null when the provider can't be opened or the copy fails.
     */
    private String copyImageToTempFile(Uri uri) {
        String newImagePath = null;
        try {
            newImagePath = createImagePath();
            File newImagePathFile = new File(newImagePath);
            InputStream in = mContext.getContentResolver().openInputStream(uri);
            FileOutputStream out = new FileOutputStream(newImagePathFile);
            IOUtils.copy(in, out);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            newImagePath = null;
        } catch (IOException e) {
            e.printStackTrace();
            newImagePath = null;
        }
        return newImagePath;
    }

    /**
     * 从File地址添加图片
     */
    private void addImageFromFile(String filePath) {
        // With isPhotoAlbum true, the upright image goes to a new cache file and the picked
        // original is left untouched. An empty or null result means a toast has already been
        // shown.
        filePath = checkPhotoData(filePath, true);
        if (!TextUtils.isEmpty(filePath)) {
            GalleryItem item = new GalleryItem();
            item.setFilePath(filePath);
            mPhotoFiles.add(item);
        }
    }

    private boolean isFilePath(Uri uri){
        String strUri = uri.toString();
        return !TextUtils.isEmpty(StringUtil.findString("file:.*\\.[jpg|png|jpeg|gif]", strUri, true));
    }

    /**
     * 是否是从Document方式选择图片
     */
    private boolean isFromDocument(Uri uri) {
        // Matches content: URIs whose provider authority ends in .documents.
        String tmp = uri.getHost();
        if (tmp.endsWith(".documents") && uri.toString().startsWith("content:")) {
            return true;
        }
        return false;
    }

    /**
     * 是否是从相册方式选择图片
     */
    private boolean isFromAlbum(Uri uri) {
        String tmp = uri.getHost();
        if (tmp.equals("media") && uri.toString().startsWith("content:")) {
            return true;
        }
        return false;
    }

    /**
     * For the camera, returns the captured file's path. For the album, writes a downscaled copy of
     * the pick into photoAbsoluteFile and returns that path, or null after a toast when the pick
     * can't be read. data must be non-null for the album case.
     */
    public String getImagePath(int requestCode, Intent data) {
        // The camera branch does not check that a file was written; it only reports the reserved
        // path.
        String path = null;
        switch (requestCode) {
        case Constant.REQUEST_CODE_LAUNCH_CAMERA: {
            if (photoAbsoluteFile != null) {
                path = StringUtil.uriToFilePath(Uri.fromFile(photoAbsoluteFile));
            }
            break;
        }
        case Constant.REQUEST_CODE_LAUNCH_ALBUM: {
            Uri uri = data.getData();
            FileOutputStream fos = null;
            try {
                // Opening the stream first creates or truncates photoAbsoluteFile, so the file
                // exists even when decoding then fails. The finally block also closes the stream
                // on that early return.
                fos = new FileOutputStream(photoAbsoluteFile);
                Bitmap bitmap = getBitmap(uri);
                // The bitmap has already been reduced by getBitmap to a side near 1024 pixels. PNG
                // ignores the quality argument, so the 100 has no effect.
                if (bitmap == null) {
                    ToastUtil.showShortToast(mContext, mContext.getString(R.string.PhotoSelect_5));
                    return null;
                }
                // 这里的bitmap是缩小过的，你可以对bitmap进行处理，
                // 例如，压缩后上传
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
                Log.i(TAG, "已经保存");
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (fos != null)
                        fos.close();
                } catch (Exception e) {
                    // do nothing
                }
            }

            // I/O exceptions above are only logged, and the reserved path is still returned.
            path = photoAbsoluteFile.getAbsolutePath();
            break;
        }
        default:
            break;
        }
        return path;
    }

    /**
     * Decodes in two passes: the first reads only the dimensions, and the second decodes with a
     * power-of-two sample size that brings the larger side near IMAGE_MAX_SIZE. The stream is
     * reopened because the first pass consumed it. Returns null when the URI can't be opened or
     * read.
     */
    private Bitmap getBitmap(Uri uri) {
        try {
            InputStream in = mContext.getContentResolver().openInputStream(uri);
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(in, null, o);
            in.close();
            int scale = 1;
            if (o.outHeight > IMAGE_MAX_SIZE || o.outWidth > IMAGE_MAX_SIZE) {
                // The exponent is the log base 0.5 of 1024/maxSide, rounded. For a 3000-pixel
                // side, 1024/3000 ≈ 0.341, whose log base 0.5 ≈ 1.55, which rounds to 2, giving
                // scale 4 and a decode at about 750 pixels. For 2048 the exponent is 1 and the
                // scale is 2.
                scale = (int) Math.pow(2, (int) Math.round(Math.log(IMAGE_MAX_SIZE / (double) Math.max(o.outHeight, o.outWidth)) / Math.log(0.5)));
            }
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
            in = mContext.getContentResolver().openInputStream(uri);
            Bitmap b = BitmapFactory.decodeStream(in, null, o2);
            in.close();
            return b;
        } catch (FileNotFoundException e) {
            Log.e(TAG, "file " + uri.getPath() + " not found");
        } catch (IOException e) {
            Log.e(TAG, "file " + uri.getPath() + " not found");
        }
        return null;
    }

    /**
     * Starts the in-app crop on the picked image instead of adding it to the list; the crop result
     * comes back as REQUEST_CODE_PHOTO_PICKED. data must be non-null for the album case.
     */
    public void modifyImage(int requestCode, Intent data) {
        switch (requestCode) {
        case Constant.REQUEST_CODE_LAUNCH_CAMERA: {
            if (photoAbsoluteFile != null) {
                doCropPhoto2(Uri.fromFile(photoAbsoluteFile));
            }
            break;
        }
        case Constant.REQUEST_CODE_LAUNCH_ALBUM: {
            Uri uri = data.getData();
            // File-style URIs are checked for existence first, and a missing file ends in a toast.
            // Content URIs go straight to the crop, which converts them with
            // StringUtil.uriToFilePath.
            if(uri.toString().startsWith("storage:") || uri.toString().startsWith("file:")){
                Log.d("test", "1111111111111111--------------------uri=" + uri.getPath());
                if(checkPhotoData(uri.getPath())){
                    doCropPhoto2(uri);
                }
            }else{// 相册返回content类型地址
                Log.d("test", "2222222222222222222222-------------uri=" + uri);
                doCropPhoto2(uri);
            }
            break;
        }
        default:
            break;
        }
    }

    /**
     * Returns null for a null URI, a failed query, a provider without the DATA column, or an empty
     * result. The cursor is closed whenever the query returned one.
     */
    private String getPhotoPath(Uri uri) {
        String path = null;
        if (uri != null) {
            String[] proj = { MediaColumns.DATA };
            Cursor cursor = mContext.getContentResolver().query(uri, proj, null, null, null);
            if (cursor != null) {
                int column_index = cursor.getColumnIndex(MediaColumns.DATA);
                if (column_index >= 0 && cursor.moveToFirst()) {
                    path = cursor.getString(column_index);
                }
                cursor.close();
            }
        }
        return path;
    }

    /**
     * localFile Data判定，主要使用场景为选择系统中的图片
     *
     * @param photoPath
     */
    private boolean checkPhotoData(String photoPath) {
        // Checks existence only, without decoding or rewriting; a toast explains a false result.
        boolean canUse = false;
        if (TextUtils.isEmpty(photoPath)) {
            ToastUtil.showLongToast(mContext, mContext.getString(R.string.PhotoSelect_5));
        } else {
            File photoFile = new File(photoPath);
            if (!photoFile.exists()){
                ToastUtil.showLongToast(mContext, mContext.getString(R.string.PhotoSelect_6));
            }else{
                canUse = true;
            }
        }
        return canUse;
    }

    /**
     * localFile Data判定，主要使用场景为拍照按钮
     *
     * @param photoPath
     * @return 返回值为加工过的photoPath
     */
    private String checkPhotoData(String photoPath, boolean isPhotoAlbum) {
        // Returns "" for an empty path and null when the file is missing or can't be decoded, each
        // after a toast. Otherwise it returns the path the upright image was saved to. Callers
        // test with TextUtils.isEmpty to catch both failures.
        String newFilePath = null;
        if (TextUtils.isEmpty(photoPath)) {
            ToastUtil.showLongToast(mContext, mContext.getString(R.string.PhotoSelect_5));
            newFilePath = "";
        } else {
            File photoFile = new File(photoPath);
            if (photoFile.exists()) {
                // 照相的话要旋转
                int degree = ImageUtil.readPictureDegree(photoPath);
                DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
                Bitmap bitmap = ImageUtil.getBitmapFromFile(photoFile, displayMetrics.widthPixels, displayMetrics.heightPixels);
                if (bitmap != null) {
                    // Rotates only for a positive angle from ImageUtil.readPictureDegree; with 0
                    // the bitmap is saved as decoded.
                    if (degree > 0) {
                        bitmap = ImageUtil.rotateImageView(degree, bitmap);
                    }

                    // Camera photos are overwritten in place, since they already live in the
                    // cache; album picks get a new cache file.
                    if (isPhotoAlbum) {
                        newFilePath = createImagePath();
                    } else {
                        newFilePath = photoPath;
                    }
                    // The bitmap is recycled once it is saved, because only the file is kept.
                    ImageUtil.saveBitmapToFile(bitmap, newFilePath);
                    if (!bitmap.isRecycled()){
                        bitmap.recycle();
                    }
                } else {
                    ToastUtil.showLongToast(mContext, mContext.getString(R.string.PhotoSelect_5));
                }
            } else {
                ToastUtil.showLongToast(mContext, mContext.getString(R.string.PhotoSelect_6));
            }
        }
        return newFilePath;
    }

    /**
     * Deletes the file behind each listed item. Items added by selectImage point into the image
     * cache, so the user's originals stay. The list keeps its entries afterwards.
     */
    public void releaseImages() {
        if (mPhotoFiles != null && mPhotoFiles.size() > 0) {
            for (GalleryItem item: mPhotoFiles) {
                File file = new File(item.getFilePath());
                if (file.exists()) {
                    file.delete();
                }
            }
        }
    }
}
