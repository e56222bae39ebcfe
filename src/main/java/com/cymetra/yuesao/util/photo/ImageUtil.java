/*
 * Image helpers for photo handling: reading the EXIF rotation, decoding a file shrunk to a bound,
 * rotating a bitmap and writing one out as JPEG. The rotation helper recycles its input when it
 * returns a new bitmap, so callers must switch to the returned bitmap.
 */
package com.cymetra.yuesao.util.photo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片相关工具方法
 */
public class ImageUtil {

    /**
     * 读取图片的旋转角度: 0, 90, 180 or 270 from the EXIF orientation, 0 when it cannot be read.
     */
    public static int readPictureDegree(String path) {
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            // A missing orientation tag reads as ORIENTATION_NORMAL and so ends as 0.
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    // Mirrored and transposed orientations also map to 0; only the three pure
                    // rotations give an angle.
                    return 0;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Decodes the file, sampled down by powers of two until it fits maxWidth x maxHeight. Null
     * when the file is missing or cannot be decoded.
     */
    public static Bitmap getBitmapFromFile(File file, int maxWidth, int maxHeight) {
        if (file == null || !file.exists()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the width and height and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        int sampleSize = 1;
        // A 4000x3000 file limited to 1080x1920: 4000 exceeds 1080 so 2, 2000 still exceeds so 4,
        // then 1000 and 750 both fit, giving 4.
        while (options.outWidth / sampleSize > maxWidth || options.outHeight / sampleSize > maxHeight) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        // With inSampleSize 4 each decoded side is about a quarter, the 4000x3000 file becoming
        // about 1000x750.
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
    }

    public static Bitmap getBitmapFromFile(String filePath, int maxWidth, int maxHeight) {
        // A null path returns null before any File is made.
        return filePath == null ? null : getBitmapFromFile(new File(filePath), maxWidth, maxHeight);
    }

    /**
     * Returns bitmap turned clockwise by degree. The source is recycled when a new bitmap is made.
     */
    public static Bitmap rotateImageView(int degree, Bitmap bitmap) {
        Matrix matrix = new Matrix();
        // Positive degrees turn clockwise on screen; 0 leaves the image as it is.
        matrix.postRotate(degree);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // createBitmap may return the source itself when nothing changes, as at 0 degrees, and
        // recycling it would break the returned bitmap.
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }

    /**
     * Writes bitmap to filePath as JPEG, replacing the file.
     */
    public static void saveBitmapToFile(Bitmap bitmap, String filePath) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(filePath);
            // Quality 90 of 100; a write failure is logged, not thrown, so the caller gets no
            // signal.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            // Flushing pushes buffered bytes to the file before the finally block closes it.
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
