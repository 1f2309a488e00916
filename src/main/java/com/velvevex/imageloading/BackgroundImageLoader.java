package com.velvevex.imageloading;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;

/**
 * As ImageLoader, but the picture becomes the view's background, so the view's own image stays
 * drawn over it.
 */
public class BackgroundImageLoader extends ImageLoader
{
	public BackgroundImageLoader(FragmentActivity activity) {
		super(activity);
	}

	@Override
	protected void show(Bitmap bitmap, ImageView imageView) {
		imageView.setBackgroundDrawable(new BitmapDrawable(imageView.getResources(), bitmap));
	}
}
