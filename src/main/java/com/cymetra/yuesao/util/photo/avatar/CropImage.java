/*
 * Activity that loads an image, crops it to an aspect ratio around its centre and writes the
 * result as a JPEG on confirmation. onCreate decodes the source in full before anything is
 * written, crops it and shows the crop; onClick runs save() only for the confirm button and sets
 * the result from its outcome. decode() opens the source twice through open(), once to read bounds
 * and once for pixels, and close() releases each stream.
 */
package com.cymetra.yuesao.util.photo.avatar;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.cymetra.yuesao.R;
import com.cymetra.yuesao.util.ToastUtil;

import java.io.Closeable;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * In-app cropper started by PhotoSelector. Shows the centred region of the "aspectX":"aspectY"
 * ratio of "image-path" (a file path or a content/file URI); 确定 scales it to "outputX" x
 * "outputY", writes a JPEG to "save-path" and returns that path in the "save-path" extra.
 * "image-path" and "save-path" may be the same file, so the source is decoded before anything is
 * written.
 */
public class CropImage extends Activity implements View.OnClickListener {

    /** Largest side the source is decoded at; enough for a small avatar. */
    private static final int MAX_DECODE_SIZE = 1024;

    /**
     * Kept from onCreate until save(), which scales and writes it.
     */
    private Bitmap croppedBitmap;
    private String savePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        savePath = intent.getStringExtra("save-path");
        Bitmap source = decode(intent.getStringExtra("image-path"));
        // A missing or undecodable source, or no save path, ends the screen at once with a toast
        // and RESULT_CANCELED.
        if (source == null || savePath == null) {
            ToastUtil.showShortToast(getApplicationContext(), getString(R.string.PhotoSelect_5));
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        // Without aspect extras the crop is a centred square.
        croppedBitmap = cropCenter(source, intent.getIntExtra("aspectX", 1), intent.getIntExtra("aspectY", 1));
        setContentView(R.layout.activity_crop_image);
        ((ImageView) findViewById(R.id.crop_image_view)).setImageBitmap(croppedBitmap);
        findViewById(R.id.crop_image_ok_button).setOnClickListener(this);
        findViewById(R.id.crop_image_cancel_button).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // save() runs only for the confirm button; a failed write reports RESULT_CANCELED, as
        // cancelling does.
        if (view.getId() == R.id.crop_image_ok_button && save()) {
            setResult(RESULT_OK, new Intent().putExtra("save-path", savePath));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    private boolean save() {
        // A missing or non-positive size in either direction keeps the crop at its own size.
        int outputX = getIntent().getIntExtra("outputX", 0);
        int outputY = getIntent().getIntExtra("outputY", 0);
        Bitmap output = outputX > 0 && outputY > 0
                ? Bitmap.createScaledBitmap(croppedBitmap, outputX, outputY, true) : croppedBitmap;
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(savePath);
            // compress returns false when encoding fails, and then the caller cancels.
            return output.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // Runs whether the write succeeds, fails or throws.
            close(out);
        }
    }

    private static Bitmap cropCenter(Bitmap source, int aspectX, int aspectY) {
        // Non-positive ratios would divide by zero or give empty sizes, so the image is kept
        // whole.
        if (aspectX <= 0 || aspectY <= 0) {
            return source;
        }
        int width = source.getWidth();
        int height = source.getHeight();
        int cropWidth = width;
        int cropHeight = height;
        // Comparing cross-products in long needs no division and cannot overflow: 4000x3000 at 1:1
        // has 4000 > 3000, so the crop is 3000x3000 starting at x 500, y 0.
        if ((long) width * aspectY > (long) height * aspectX) {
            cropWidth = height * aspectX / aspectY;
        } else {
            cropHeight = width * aspectY / aspectX;
        }
        // A very thin ratio can round a side to 0: width 10, height 1 at 1:2 gives 1*1/2 = 0,
        // raised to 1.
        return Bitmap.createBitmap(source, (width - cropWidth) / 2, (height - cropHeight) / 2,
                Math.max(1, cropWidth), Math.max(1, cropHeight));
    }

    /**
     * Reads the bounds first, then decodes with a sample size that keeps the larger side near
     * MAX_DECODE_SIZE. Returns null when the source can't be read or decoded.
     */
    private Bitmap decode(String imagePath) {
        if (imagePath == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // The bounds pass consumes the stream, so the source is opened again for the pixel pass.
        InputStream in = open(imagePath);
        if (in == null) {
            return null;
        }
        BitmapFactory.decodeStream(in, null, options);
        close(in);
        // Non-positive bounds mean the data is not an image the decoder reads.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sampleSize = 1;
        // Doubling stops once the next halving would drop below 1024: a 4000-pixel side gives 2,
        // decoding about 2000, and sources under 2048 keep 1.
        while (Math.max(options.outWidth, options.outHeight) / (sampleSize * 2) >= MAX_DECODE_SIZE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        in = open(imagePath);
        if (in == null) {
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
        close(in);
        return bitmap;
    }

    private InputStream open(String imagePath) {
        try {
            // Content and file URIs go through the ContentResolver; anything else is a plain path.
            if (imagePath.startsWith("content:") || imagePath.startsWith("file:")) {
                return getContentResolver().openInputStream(Uri.parse(imagePath));
            }
            return new FileInputStream(imagePath);
        } catch (IOException | SecurityException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Close failures are logged and ignored, since the data is already read or written.
     */
    private static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
