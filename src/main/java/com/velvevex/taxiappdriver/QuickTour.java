/*
 * Shows the tour pictures, one per swipe page, until Skip finishes the activity. The pictures
 * array fixes both the page count and each page's image.
 */
package com.velvevex.taxiappdriver;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

/**
 * The tour started from AppStartUpScreen: one picture per page in a ViewPager. Skip closes it.
 */
public class QuickTour extends Activity
{
	private int[] pictures = { R.drawable.screen0, R.drawable.screen1, R.drawable.screen2, R.drawable.screen3 };
	private ViewPager pager;
	private Button btnSkip;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.viewpager_mainnew);
		pager = (ViewPager) findViewById(R.id.pager);
		btnSkip = (Button) findViewById(R.id.btnSkip);
		pager.setAdapter(new TourAdapter());
		btnSkip.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Each page's view is its own key: instantiateItem adds and returns it, isViewFromObject
	 * matches by identity, and destroyItem removes that same view when the pager drops the page.
	 */
	private class TourAdapter extends PagerAdapter
	{
		@Override
		public int getCount() {
			// Four pages, one per entry of pictures; adding a drawable there adds a page.
			return pictures.length;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Inflated without attaching and then added by hand, because the pager needs the page
			// inside its container before it is returned.
			View page = LayoutInflater.from(QuickTour.this).inflate(R.layout.viewpager_item, container, false);
			((ImageView) page.findViewById(R.id.flag)).setImageResource(pictures[position]);
			container.addView(page);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
}
