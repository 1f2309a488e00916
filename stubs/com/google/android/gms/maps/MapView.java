/*
 * A small stand-in written for this project for the map view of the Google Maps library
 * (com.google.android.gms.maps), which no package registry here serves. It draws no map: it lists
 * the markers it holds as labelled rows, and a tap on a row is a tap on that marker.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class MapView extends LinearLayout
{
	private final GoogleMap map;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		map = new GoogleMap(this);
	}

	public GoogleMap getMap() {
		return map;
	}
}
