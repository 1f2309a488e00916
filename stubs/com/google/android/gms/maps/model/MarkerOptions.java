/*
 * A small stand-in written for this project for the Google Maps library's MarkerOptions
 * (com.google.android.gms.maps.model): the title and position of a marker to add.
 */
package com.google.android.gms.maps.model;

public final class MarkerOptions
{
	private LatLng position;
	private String title = "";

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions title(String title) {
		this.title = title;
		return this;
	}

	public LatLng getPosition() {
		return position;
	}

	public String getTitle() {
		return title;
	}
}
