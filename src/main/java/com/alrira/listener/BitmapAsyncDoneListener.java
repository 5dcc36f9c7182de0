package com.alrira.listener;

import android.graphics.Bitmap;

public interface BitmapAsyncDoneListener {

	void onComplete(Bitmap bitmap);
}
