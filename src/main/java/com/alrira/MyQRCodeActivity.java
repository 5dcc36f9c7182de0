package com.alrira;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;

import com.alrira.utils.Utils;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;

import alrira.com.seea.R;

/**
 * Takes a picture through the camera and reads the QR/bar code in it. On success it sets
 * BarCodeScanner.qrCode and BarCodeScanner.QRBitmap and returns RESULT_OK; a picture without a
 * readable code, or backing out of the camera, returns RESULT_CANCELED.
 */
public class MyQRCodeActivity extends Activity {

	private static final int TAKE_PICTURE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myqrcodeactivity);
		if (savedInstanceState == null) {
			startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), TAKE_PICTURE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != TAKE_PICTURE) {
			return;
		}
		Bitmap picture = null;
		if (resultCode == RESULT_OK && data != null && data.getExtras() != null) {
			picture = (Bitmap) data.getExtras().get("data");
		}
		if (picture == null) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		Result result = decode(picture);
		if (result != null) {
			BarCodeScanner.qrCode = result;
			BarCodeScanner.QRBitmap = picture;
			setResult(RESULT_OK);
		} else {
			Utils.showToast(this, "Unable to read the code.");
			setResult(RESULT_CANCELED);
		}
		finish();
	}

	/**
	 * Returns the code read from the picture, or null when there is none.
	 */
	static Result decode(Bitmap picture) {
		int width = picture.getWidth();
		int height = picture.getHeight();
		int[] pixels = new int[width * height];
		picture.getPixels(pixels, 0, width, 0, 0, width, height);
		BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		try {
			return new MultiFormatReader().decode(bitmap, hints);
		} catch (NotFoundException e) {
			return null;
		}
	}
}
