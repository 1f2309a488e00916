/*
 * Robolectric tests of the app's start: logged out it shows AppStartUpScreen with the tab bar
 * hidden, logged in it shows JobMainScreen with tabs that switch to the booking and profile
 * screens, and with GPS off a dialog either opens location settings or closes the activity.
 */
package com.velvevex.taxiappdriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends AppTestBase {

	@Test
	public void startShowsStartUpScreenLoggedOutAndJobsWithTabsLoggedIn() {
		launch();
		assertTrue(screen() instanceof AppStartUpScreen);
		assertEquals(View.GONE, view(android.R.id.tabs).getVisibility());
		// A second launch after loggedIn starts a new activity, which reads the logged-in state at
		// start.
		loggedIn("1");
		launch();
		assertTrue(screen() instanceof JobMainScreen);
		assertEquals(View.VISIBLE, view(android.R.id.tabs).getVisibility());
		activity.setCurrentTab(1);
		assertTrue(screen() instanceof BookingMainScreen);
		activity.setCurrentTab(2);
		assertTrue(screen() instanceof ProfileScreen);
	}

	@Test
	public void gpsOffAsksToTurnItOnOrCloses() {
		// GPS is turned off on the location shadow before launch, so the start-up check finds it
		// off and shows the Yes/No dialog.
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		launch();
		clickIn(dialog(), R.id.btnYes);
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
		// Pausing and resuming, as on coming back from settings, brings the GPS dialog back, so No
		// is clicked in a new dialog.
		controller.pause().resume();
		clickIn(dialog(), R.id.btnNo);
		assertTrue(activity.isFinishing());
	}
}
