package com.velvevex.imageloading;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Downloads a picture on a background thread and shows it in an ImageView. Pictures are kept in a
 * small in-memory cache by URL for the life of the process.
 */
public class ImageLoader
{
	private static final Map<String, Bitmap> cache = new HashMap<String, Bitmap>();
	private Activity activity;

	public ImageLoader(Activity activity) {
		this.activity = activity;
	}

	public void DisplayImage(final String url, final ImageView imageView) {
		Bitmap cached;
		synchronized (cache) {
			cached = cache.get(url);
		}
		if (cached != null) {
			show(cached, imageView);
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					InputStream in = new URL(url).openStream();
					final Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();
					if (bitmap == null) {
						return;
					}
					synchronized (cache) {
						if (cache.size() >= 20) {
							cache.clear();
						}
						cache.put(url, bitmap);
					}
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							show(bitmap, imageView);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Puts the downloaded picture on the view.
	 */
	protected void show(Bitmap bitmap, ImageView imageView) {
		imageView.setImageBitmap(bitmap);
	}
}
