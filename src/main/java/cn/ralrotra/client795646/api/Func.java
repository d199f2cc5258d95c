/*
 * Loads an image from a URL into an ImageView without blocking the UI. The download and decode run
 * on a new thread, and the bitmap is posted to the main looper because views may only be touched
 * there.
 */
package cn.ralrotra.client795646.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

public class Func {

	/**
	 * Fetches the image on a thread of its own and sets it on the ImageView on the UI thread.
	 */
	public static void setViewImage(Context context, final ImageView view, final String url) {
		new Thread() {
			public void run() {
				try {
					InputStream in = new URL(url).openStream();
					final Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						public void run() {
							view.setImageBitmap(bitmap);
						}
					});
				} catch (Exception ex) {
					// Failures are only logged, so the view keeps whatever image it already had.
					LogPrint.d("Func", "setViewImage:" + url + ":" + ex.getMessage());
				}
			}
		}.start();
	}
}
