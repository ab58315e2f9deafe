// Stand-in for Android-Image-Cropper's CropImageActivity: picks an image when no source is given, cuts the largest centred area of the options' aspect ratio and returns it as a file.
package com.canhub.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageActivity extends Activity {
    private static final int PICK_IMAGE_REQUEST = 200;

    private CropImageOptions options = new CropImageOptions();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getBundleExtra(CropImage.CROP_IMAGE_EXTRA_BUNDLE);
        Uri source = null;
        if (bundle != null) {
            bundle.setClassLoader(CropImageOptions.class.getClassLoader());
            CropImageOptions given = bundle.getParcelable(CropImage.CROP_IMAGE_EXTRA_OPTIONS);
            if (given != null) {
                options = given;
            }
            source = bundle.getParcelable(CropImage.CROP_IMAGE_EXTRA_SOURCE);
        }
        if (savedInstanceState == null) {
            if (source != null) {
                // The crop is cut at once with no crop window to move or resize, unlike the
                // library's activity, which first shows a CropImageView for the user to adjust.
                crop(source);
            } else {
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_IMAGE_REQUEST);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_IMAGE_REQUEST) {
            if (resultCode == RESULT_OK && data != null && data.getData() != null) {
                crop(data.getData());
            } else {
                setResult(RESULT_CANCELED);
                finish();
            }
        }
    }

    private void crop(Uri source) {
        try {
            Bitmap bitmap;
            try (InputStream in = getContentResolver().openInputStream(source)) {
                bitmap = BitmapFactory.decodeStream(in);
            }
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            if (options.fixAspectRatio) {
                // Keep the full width when the image is taller than the ratio, else the full height.
                if ((long) width * options.aspectRatioY <= (long) height * options.aspectRatioX) {
                    height = (int) ((long) width * options.aspectRatioY / options.aspectRatioX);
                } else {
                    width = (int) ((long) height * options.aspectRatioX / options.aspectRatioY);
                }
            }
            Bitmap cropped = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2,
                    (bitmap.getHeight() - height) / 2, Math.max(width, 1), Math.max(height, 1));
            File file = File.createTempFile("cropped", ".jpg", getCacheDir());
            try (OutputStream out = new FileOutputStream(file)) {
                cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            setResult(RESULT_OK, new Intent().putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT,
                    new CropImage.ActivityResult(Uri.fromFile(file))));
        } catch (Exception e) {
            Log.e("CropImageActivity", "crop failed", e);
            // A failed crop comes back as RESULT_CANCELED in this stub, unlike the library, which
            // returns an error result carrying the exception.
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
