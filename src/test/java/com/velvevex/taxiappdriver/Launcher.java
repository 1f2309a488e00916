package com.velvevex.taxiappdriver;

import org.junit.Test;

/**
 * The app's start on its host: Robolectric plays the device. Run it with the README's start command
 * (not part of the test run); the taxi.* settings given on the command line are passed on to the
 * app, and it prints what the screen shows.
 */
public class Launcher extends AppTestBase {

	@Override
	public void startServer() {
	}

	@Override
	public void stopServer() {
	}

	@Test
	public void start() {
		if (System.getProperty("launcher.driver") != null)
			loggedIn(System.getProperty("launcher.driver"));
		launch();
		System.out.println("== " + screen().getClass().getSimpleName() + " ==");
		System.out.print(texts(activity.getWindow().getDecorView()));
	}
}
