package com.velvevex.taxiappdriver;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Sets the app's font (assets/fonts/DejaVuSans.ttf) on every TextView under a view group; Buttons
 * and EditTexts are TextViews too.
 */
public class FontChangeCrawler
{
	private Typeface typeface;

	public FontChangeCrawler(AssetManager assets) {
		typeface = Typeface.createFromAsset(assets, "fonts/DejaVuSans.ttf");
	}

	public void replaceFonts(ViewGroup viewTree) {
		for (int i = 0; i < viewTree.getChildCount(); i++) {
			View child = viewTree.getChildAt(i);
			if (child instanceof ViewGroup) {
				replaceFonts((ViewGroup) child);
			} else if (child instanceof TextView) {
				((TextView) child).setTypeface(typeface);
			}
		}
	}
}
