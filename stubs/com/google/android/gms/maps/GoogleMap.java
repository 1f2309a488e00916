/*
 * A small stand-in written for this project for the Google Maps library's map object
 * (com.google.android.gms.maps.GoogleMap): it keeps the markers and shows each one as a row of its
 * MapView; a tap on the row goes to the marker-click listener.
 */
package com.google.android.gms.maps;

import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class GoogleMap
{
	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	private final MapView view;
	private OnMarkerClickListener listener;

	GoogleMap(MapView view) {
		this.view = view;
	}

	public Marker addMarker(MarkerOptions options) {
		final Marker marker = new Marker(options.getTitle(), options.getPosition());
		TextView row = new TextView(view.getContext());
		row.setPadding(16, 16, 16, 16);
		row.setText(marker.getTitle() + "\n" + marker.getPosition().latitude + ", " + marker.getPosition().longitude);
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null)
					listener.onMarkerClick(marker);
			}
		});
		view.addView(row);
		return marker;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		this.listener = listener;
	}
}
