/*
 * A small stand-in written for this project for the Google Maps library's Marker
 * (com.google.android.gms.maps.model): a marker shown on the map.
 */
package com.google.android.gms.maps.model;

public final class Marker
{
	private final String title;
	private final LatLng position;

	public Marker(String title, LatLng position) {
		this.title = title;
		this.position = position;
	}

	public String getTitle() {
		return title;
	}

	public LatLng getPosition() {
		return position;
	}
}
