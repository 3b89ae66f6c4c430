/*
 * Hosts the crop view and writes its result. It reads the options and the source Uri from the
 * launching Intent, decodes the source into a bitmap and hands it to CropImageView. Cancel
 * finishes without setting a result. Confirm asks the view for the cropped bitmap, writes it to
 * the output Uri and returns RESULT_OK with that Uri. A source that cannot be decoded closes the
 * screen right after a toast.
 */
package com.fensazo.takingphotos.imagepicker.cropper;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.fensazo.takingphotos.R;

import java.io.InputStream;
import java.io.OutputStream;

/** The crop screen: confirm writes the area inside the rectangle as a JPEG to the output Uri. */
public class CropImageActivity extends AppCompatActivity {
    /**
     * decode halves the picture until its longer side fits this cap, so a 5000x3000 image gets
     * inSampleSize 4 (5000/2 = 2500 is still too large, 5000/4 = 1250 fits).
     */
    private static final int MAX_SIDE = 2048;
    private CropImageView cropView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_image);
        Intent intent = getIntent();
        cropView = findViewById(R.id.crop_image_view);
        CropImageView.Guidelines guidelines = (CropImageView.Guidelines) intent.getSerializableExtra(CropImage.EXTRA_GUIDELINES);
        CropImageView.CropShape shape = (CropImageView.CropShape) intent.getSerializableExtra(CropImage.EXTRA_SHAPE);
        // If an extra is missing, the guidelines default to ON_TOUCH and the shape to a rectangle;
        // multi-touch defaults to off.
        cropView.setGuidelines(guidelines != null ? guidelines : CropImageView.Guidelines.ON_TOUCH);
        cropView.setCropShape(shape != null ? shape : CropImageView.CropShape.RECTANGLE);
        cropView.setMultiTouchEnabled(intent.getBooleanExtra(CropImage.EXTRA_MULTI_TOUCH, false));
        Bitmap bitmap = decode(intent.getParcelableExtra(CropImage.EXTRA_SOURCE));
        // decode returns null on any exception or undecodable stream, so the view never receives a
        // null bitmap; setImageBitmap would dereference it.
        if (bitmap == null) {
            Toast.makeText(this, "图片读取失败", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        cropView.setImageBitmap(bitmap);
        findViewById(R.id.crop_cancel).setOnClickListener(v -> finish());
        findViewById(R.id.crop_confirm).setOnClickListener(v -> confirm());
    }

    /** Reads the picture, scaled down by powers of two until its longer side is at most MAX_SIDE. */
    private Bitmap decode(Uri source) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass only fills outWidth and outHeight, without allocating pixels. The
            // stream is opened a second time because the first decode consumed it.
            options.inJustDecodeBounds = true;
            try (InputStream in = getContentResolver().openInputStream(source)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            options.inSampleSize = 1;
            // This is integer division. A 4100-pixel side gives 4100, then 2050 (still above
            // 2048), then 1025, so inSampleSize ends at 4. A side of exactly 2048 keeps 1.
            while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            try (InputStream in = getContentResolver().openInputStream(source)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (Exception e) {
            return null;
        }
    }

    private void confirm() {
        // CropImage.start puts an output extra in whenever the caller set none. The result Intent
        // carries the Uri back as its data.
        Uri output = getIntent().getParcelableExtra(CropImage.EXTRA_OUTPUT);
        try (OutputStream out = getContentResolver().openOutputStream(output)) {
            cropView.getCroppedImage().compress(Bitmap.CompressFormat.JPEG, 95, out);
            // The result is set only after compress returns. On an exception the toast shows and
            // the screen still finishes, so the caller gets the default cancelled result.
            setResult(RESULT_OK, new Intent().setData(output));
        } catch (Exception e) {
            Toast.makeText(this, "图片保存失败", Toast.LENGTH_SHORT).show();
        }
        finish();
    }
}
