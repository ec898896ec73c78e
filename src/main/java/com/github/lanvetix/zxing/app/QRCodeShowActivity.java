/*
 * Shows this phone's push client id as a QR code and reads another phone's code from a camera
 * photo to store it as the remote receiver. initValue draws the code and shows the stored
 * receiver. The scan button starts the camera with the SCAN request code. onActivityResult decodes
 * the returned picture and, on success, saves and displays the new receiver.
 */
package com.github.lanvetix.zxing.app;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QRCodeWriter;
import com.renvolor.BaseActivity;
import com.renvolor.Globals;
import com.renvolor.R;
import com.renvolor.layout.MyToast;

/**
 * Remote mode (遥控模式): shows this phone's push id as a QR code, for the phone that sends to
 * read; a photo of another phone's code makes that phone the receiver of what this one sends in
 * remote mode.
 */
public class QRCodeShowActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code for the camera; onActivityResult ignores any result carrying another code.
     */
    private static final int SCAN = 1;
    /**
     * Side of the generated code image in pixels, so the pixel buffer holds 400 × 400 = 160000
     * entries.
     */
    private static final int SIZE = 400;

    private ImageView mCodeImage;
    private TextView mReceiverText;

    @Override
    public int contentView() {
        return R.layout.qrcode_show;
    }

    @Override
    public void findViewsById() {
        mCodeImage = (ImageView) findViewById(R.id.qr_code_image);
        mReceiverText = (TextView) findViewById(R.id.remote_receiver);
    }

    @Override
    public void initValue() {
        String clientId = Globals.myPhone.getGtClientID();
        // With no id yet the image view is left as the layout sets it; a WriterException likewise
        // leaves it empty after logging.
        if (clientId != null && !clientId.isEmpty()) {
            try {
                mCodeImage.setImageBitmap(encode(clientId));
            } catch (WriterException e) {
                e.printStackTrace();
            }
        }
        mReceiverText.setText(Globals.myPhone.getRemoteClientID());
    }

    @Override
    public void initListener() {
        findViewById(R.id.back_btn).setOnClickListener(this);
        findViewById(R.id.btn_scan).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back_btn) {
            finish();
        } else if (view.getId() == R.id.btn_scan) {
            // Without an output location the camera returns only a small thumbnail bitmap in the
            // "data" extra, which is what decode reads.
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), SCAN);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture, a foreign request code or a result without extras ends here without
        // a message.
        if (requestCode != SCAN || resultCode != RESULT_OK || data == null || data.getExtras() == null) {
            return;
        }
        String receiver = decode((Bitmap) data.getExtras().get("data"));
        if (receiver == null) {
            MyToast.show(this, getString(R.string.users_no_qr_code));
            return;
        }
        Globals.myPhone.setRemoteClientID(receiver);
        mReceiverText.setText(receiver);
    }

    private static Bitmap encode(String text) throws WriterException {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, SIZE, SIZE);
        int[] pixels = new int[SIZE * SIZE];
        for (int y = 0; y < SIZE; y++) {
            for (int x = 0; x < SIZE; x++) {
                // Row-major layout: pixel (x, y) sits at y * 400 + x, e.g. (3, 1) at index 403; a
                // set matrix bit becomes a dark module.
                pixels[y * SIZE + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        return Bitmap.createBitmap(pixels, SIZE, SIZE, Bitmap.Config.ARGB_8888);
    }

    /** The text of the QR code in the picture, or null. */
    private static String decode(Bitmap picture) {
        if (picture == null) {
            return null;
        }
        int width = picture.getWidth(), height = picture.getHeight();
        int[] pixels = new int[width * height];
        // Copies the picture row by row with a stride equal to its width, the layout
        // RGBLuminanceSource expects.
        picture.getPixels(pixels, 0, width, 0, 0, width, height);
        try {
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(width, height, pixels)))).getText();
        } catch (Exception e) {
            return null;
        }
    }
}
