package com.alrira;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import com.alrira.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Picks an image and returns it to the caller as the byte[] extra "imgdata" (JPEG, scaled down
 * when large) with RESULT_OK. Backing out of the picker gives RESULT_CANCELED.
 */
public class ImageUploadActivity extends Activity {

	/**
	 * The screen that asked for the image ("homescreen", "edit_company_profile", "my_profile").
	 */
	public static String comingFrom;
	/**
	 * Whether the picked image is also to be shared on Twitter; Twitt_Sharing resets it when the
	 * authorization fails.
	 */
	public static boolean twitter_seleted = false;

	private static final int PICK_IMAGE = 1;
	private static final int MAX_SIZE = 1024;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
			pick.setType("image/*");
			pick.addCategory(Intent.CATEGORY_OPENABLE);
			startActivityForResult(pick, PICK_IMAGE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != PICK_IMAGE) {
			return;
		}
		byte[] imageData = null;
		if (resultCode == RESULT_OK && data != null && data.getData() != null) {
			imageData = readImage(data.getData());
			if (imageData == null) {
				Utils.showToast(this, "Unable to read the selected image.");
			}
		}
		if (imageData != null) {
			setResult(RESULT_OK, new Intent().putExtra("imgdata", imageData));
		} else {
			setResult(RESULT_CANCELED);
		}
		finish();
	}

	/**
	 * Decodes the image behind the Uri, scales it so that its longer side is at most MAX_SIZE
	 * pixels and returns it as JPEG bytes, or null when it cannot be read.
	 */
	private byte[] readImage(Uri uri) {
		InputStream in = null;
		try {
			in = getContentResolver().openInputStream(uri);
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			if (bitmap == null) {
				return null;
			}
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			if (width > MAX_SIZE || height > MAX_SIZE) {
				float scale = (float) MAX_SIZE / Math.max(width, height);
				bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(width * scale)),
						Math.max(1, Math.round(height * scale)), true);
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
			return out.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
