package com.velvevex.taxiappdriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;

public class StartTest extends AppTestBase {

	@Test
	public void startShowsStartUpScreenLoggedOutAndJobsWithTabsLoggedIn() {
		launch();
		assertTrue(screen() instanceof AppStartUpScreen);
		assertEquals(View.GONE, view(android.R.id.tabs).getVisibility());
		loggedIn("1");
		launch();
		assertTrue(screen() instanceof JobMainScreen);
		assertEquals(View.VISIBLE, view(android.R.id.tabs).getVisibility());
		activity.setCurrentTab(1);
		assertTrue(screen() instanceof BookingMainScreen);
		activity.setCurrentTab(2);
		assertTrue(screen() instanceof ProfileScreen);
	}
}
