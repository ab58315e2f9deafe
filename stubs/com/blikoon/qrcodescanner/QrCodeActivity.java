// Stand-in for the QRCodeScanner library's QrCodeActivity: with no camera preview, it reads the QR code from a picked image (zxing) and returns the text.
package com.blikoon.qrcodescanner;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.InputStream;
import java.util.Collections;

/**
 * Unlike the library's activity, this one shows no camera preview and requests no camera
 * permission.
 */
public class QrCodeActivity extends Activity {
    public static final String EXTRA_RESULT = "com.blikoon.qrcodescanner.got_qr_scan_relult";
    private static final int PICK_IMAGE_REQUEST = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            // An image picker replaces the library's live camera scan, and a recreated activity
            // skips this call so that it does not open a second picker.
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_IMAGE_REQUEST);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK_IMAGE_REQUEST) {
            return;
        }
        String text = null;
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            try (InputStream in = getContentResolver().openInputStream(data.getData())) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                int[] pixels = new int[width * height];
                bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
                text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))),
                        Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE)).getText();
            } catch (Exception e) {
                text = null;
            }
        }
        if (text != null) {
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_RESULT, text));
            if (getCallingActivity() == null) {
                // Started on its own (from the panel): nobody reads the result, so show it.
                Toast.makeText(this, text, Toast.LENGTH_LONG).show();
            }
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
