/*
 * Exercises the app's logged-out start: each test launches with no driver stored, then drives the
 * start, login, registration, forgot-password, OTP and tour screens. Outcomes are checked through
 * alerts, toasts, preferences and the server's drivers rows. The server starts with three drivers:
 * row 0 is the verified driver1 (0871234567, secret1) and row 2 is driver3, who is registered but
 * unverified (0873456789). A new registration becomes row 3 with user_id "4". The helpers only
 * type and click and leave waiting to the caller; forgotPassword is the exception and calls idle
 * after submitting.
 */
package com.velvevex.taxiappdriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;

import com.velvevex.preferences.Constant;

import java.time.Duration;
import java.util.Scanner;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** Sign-in jobs 5-10 from the app's start, logged out, on tab a. */
public class SignInTest extends AppTestBase {

	private void checkMobile(String mobile) {
		type(R.id.edtMobileNumber, mobile);
		click(R.id.btnNextStep);
	}

	private void logIn(String email, String password) {
		type(R.id.edtemail, email);
		type(R.id.edtpassword, password);
		click(R.id.btnLogin);
	}

	private void register(String name, String email, String mobile, String password) {
		type(R.id.edtName, name);
		type(R.id.edtEmail, email);
		type(R.id.edtMobaileNumber, mobile);
		type(R.id.edtPassword, password);
		// The same password goes into both fields, so the match check passes unless a test changes
		// one of them.
		type(R.id.edtReenterPassword, password);
		click(R.id.btnSignUp);
	}

	private Dialog forgotPassword(String email) {
		// Acts on the dialog already open and returns it so callers can check whether a refusal
		// left it showing.
		Dialog d = dialog();
		((EditText) d.findViewById(R.id.edtEmail)).setText(email);
		clickIn(d, R.id.btnSubmit);
		idle();
		return d;
	}

	private void assertDocumentsOnTabC() throws Exception {
		// The shared end of a successful verification: the documents screen on tab 2, logged in,
		// with the next-step button visible.
		waitScreen(DriverDocuments.class);
		assertEquals(2, AppMainTabActivity.mTabHost.getCurrentTab());
		assertEquals("Y", pref("loginstatus"));
		assertEquals(View.VISIBLE, view(R.id.btnNextStep).getVisibility());
	}

	@Test
	public void job5StartScreenChecksNumbersAndLeadsToTheOtherScreens() throws Exception {
		launch();
		checkMobile("0871234567");
		waitAlert("You are verified user, please login with your credentials");
		// A number already verified clears the field and sends the driver to log in.
		assertEquals("", text(R.id.edtMobileNumber));
		click(R.id.txtTakeATour);
		startedIntent(activity, QuickTour.class);
		click(R.id.txtSignIn);
		assertTrue(screen() instanceof LoginScreen);
		click(R.id.linLayBack);
		click(R.id.btnNewUser);
		assertTrue(screen() instanceof RegistrationScreen);
		click(R.id.linLayBack);
		checkMobile("0873456789");
		waitScreen(VerificationScreen.class);
		assertEquals("SMS sent to 0873456789", text(R.id.txtMobileNumber));
		// An unverified number stores its user_id before any OTP is entered.
		assertEquals("3", pref("user_id"));
	}

	@Test
	public void job6NewUsersRegisterReadTheTermsAndVerify() throws Exception {
		launch();
		click(R.id.btnNewUser);
		click(R.id.txtLink);
		assertTrue(screen() instanceof Policy);
		assertNotNull(shadowOf((WebView) view(R.id.mybrowser)).getLastLoadedUrl());
		click(R.id.linLayBack);
		register("Conor Walsh", "new@taxi-co.example", "0860000000", "pass1");
		waitScreen(VerificationScreen.class);
		waitAlert("One Time Password (OTP) has been sent to your mobile");
		assertEquals("Conor Walsh", serverRow("drivers", 3).getString("name"));
		assertEquals("SMS sent to 0860000000", text(R.id.txtMobileNumber));
		// The OTP is read from the new server row, because the test has no SMS to read it from.
		type(R.id.edtOneTimePassword, serverRow("drivers", 3).getString("otp"));
		click(R.id.btnVerify);
		assertDocumentsOnTabC();
		assertEquals("4", pref("user_id"));
		assertEquals("Conor Walsh", pref("userdisplayname"));
		assertTrue(serverRow("drivers", 3).getBoolean("verified"));
	}

	@Test
	public void job7OtpIsResentAfterAMinuteAndFilledInBySetActivationCode() throws Exception {
		launch();
		checkMobile("0873456789");
		waitScreen(VerificationScreen.class);
		assertFalse(view(R.id.btnResend).isEnabled());
		// The resend button stays disabled for a minute; 61 seconds on the main looper is just
		// past that.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertTrue(view(R.id.btnResend).isEnabled());
		click(R.id.btnResend);
		waitAlert("OTP has been sent to your mobile");
		assertFalse(view(R.id.btnResend).isEnabled());
		String otp = serverRow("drivers", 2).getString("otp");
		EditText field = (EditText) view(R.id.edtOneTimePassword);
		VerificationScreen verification = VerificationScreen.getInstace();
		// Setting the code fills the field and submits it without a click, so the success alert
		// follows directly.
		verification.setActivationCode(otp);
		idle();
		assertEquals(otp, field.getText().toString());
		waitAlert("Registration successfully");
		assertDocumentsOnTabC();
		// the screen is gone: it is no longer held, and a late code is dropped
		assertNull(VerificationScreen.getInstace());
		// Once the screen is gone, a late code must be dropped without effect; the preferences
		// from the first verification stay.
		verification.setActivationCode(otp);
		assertEquals("driver3@example.com", pref("user_email"));
		// the app is still on screen, so a job request opens its popup
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		push("1wwwqxyNew jobwwwqxy1wwwqxyCentral Station, Main StreetwwwqxyAirport Terminal 1wwwqxy8.02");
		assertTrue(dialogText().contains("Central Station, Main Street"));
		click(R.id.btnNextStep);
		assertTrue(screen() instanceof ProfileScreen);
		activity.setCurrentTab(0);
		assertTrue(screen() instanceof JobMainScreen);
	}

	@Test
	public void job8FirstLoginStoresTheDriverAndSwitchesToTabC() throws Exception {
		launch();
		click(R.id.txtSignIn);
		logIn("driver1@example.com", "secret1");
		waitScreen(ProfileScreen.class);
		// A first login lands on tab 2 with the tab bar shown and stores firstlogin as "0".
		assertEquals(2, AppMainTabActivity.mTabHost.getCurrentTab());
		assertEquals(View.VISIBLE, activity.findViewById(android.R.id.tabs).getVisibility());
		assertEquals("Sean Walsh", pref("userdisplayname"));
		assertEquals("H", pref("user_dutystatus"));
		assertEquals("0", pref("firstlogin"));
		activity.setCurrentTab(0);
		assertTrue(screen() instanceof JobMainScreen);
	}

	@Test
	public void job9ForgottenPasswordIsSent() throws Exception {
		launch();
		click(R.id.txtSignIn);
		click(R.id.txtforgotpassword);
		assertEquals(Color.TRANSPARENT, windowColor(dialog()));
		Dialog d = forgotPassword("driver1@example.com");
		waitAlert("Password sent");
		assertFalse(d.isShowing());
	}

	@Test
	public void job10TourPagesSkipAndTermsPage() throws Exception {
		launch();
		click(R.id.txtTakeATour);
		QuickTour tour = started(activity, QuickTour.class);
		ViewPager pager = (ViewPager) tour.findViewById(R.id.pager);
		assertEquals(4, pager.getAdapter().getCount());
		pager.setCurrentItem(3);
		idle();
		assertEquals(3, pager.getCurrentItem());
		// The pager keeps neighbouring pages as children; each one must have loaded its image.
		assertTrue(pager.getChildCount() >= 2);
		for (int i = 0; i < pager.getChildCount(); i++)
			assertNotNull(((ImageView) pager.getChildAt(i).findViewById(R.id.flag)).getDrawable());
		tour.findViewById(R.id.btnSkip).performClick();
		assertTrue(tour.isFinishing());

		// The terms screen is pushed directly onto the current tab, then back must return to the
		// start screen.
		activity.pushFragments(Constant.currentTabId, new TermsAndConditions(), true, true, null);
		assertEquals("file:///android_asset/terms.html", shadowOf((WebView) view(R.id.mybrowser)).getLastLoadedUrl());
		assertTrue(new Scanner(activity.getAssets().open("terms.html")).useDelimiter("\\A").next().contains("Terms"));
		click(R.id.linLayBack);
		assertTrue(screen() instanceof AppStartUpScreen);
	}

	@Test
	public void emptyAndMalformedFieldsAreRefused() throws Exception {
		launch();
		click(R.id.btnNextStep);
		waitAlert("Please enter mobile number");
		click(R.id.btnNewUser);
		// Index 0 types nothing, so the empty form gives the name message. Each later step fills
		// one more field, and each alert names the next problem. For example, at step 2 the email
		// "niamh@" gives "Please enter valid Email." Then step 6 enters "pass2" against "pass1"
		// and gets "Password not matched".
		int[] ids = { 0, R.id.edtName, R.id.edtEmail, R.id.edtEmail, R.id.edtMobaileNumber, R.id.edtPassword,
				R.id.edtReenterPassword };
		String[] values = { "", "Niamh Ryan", "niamh@", "niamh@example.com", "0860000000", "pass1", "pass2" };
		String[] messages = { "Please enter your Name.", "Please enter your Email", "Please enter valid Email.",
				"Please enter Mobile Number.", "Please enter Password.", "Please Re enter your Password.",
				"Password not matched" };
		for (int i = 0; i < messages.length; i++) {
			if (i > 0)
				type(ids[i], values[i]);
			click(R.id.btnSignUp);
			waitAlert(messages[i]);
		}
		click(R.id.linLayBack);
		click(R.id.txtSignIn);
		String[][] logins = { { "", "", "Please enter your Email" }, { "driver1@", "", "Please enter valid Email." },
				{ "driver1@example.com", "", "Please enter Password." } };
		for (String[] l : logins) {
			logIn(l[0], l[1]);
			waitAlert(l[2]);
		}
		click(R.id.txtforgotpassword);
		forgotPassword("");
		assertEquals("Please Enter Email address", ShadowToast.getTextOfLatestToast());
		// An invalid address keeps the dialog open and shows a toast instead of sending.
		Dialog d = forgotPassword("driver1");
		assertEquals("Please enter valid Email.", ShadowToast.getTextOfLatestToast());
		assertTrue(d.isShowing());
		// No refused attempt may add a driver row.
		assertEquals(3, server.data().getJSONArray("drivers").length());
	}

	@Test
	public void serverRefusalsShowTheirMessages() throws Exception {
		launch();
		checkMobile("0870000000");
		waitAlert("Mobile number is not registered");
		click(R.id.btnNewUser);
		register("Liam Doyle", "driver3@example.com", "0873456789", "secret3");
		// Registering an unverified driver's details sends the app back to the start screen.
		waitAlert("You are allready register, please activate your account");
		assertTrue(screen() instanceof AppStartUpScreen);
		click(R.id.btnNewUser);
		register("Sean Walsh", "driver1@example.com", "0871234567", "secret1");
		waitAlert("Email or mobile number already registered");
		click(R.id.linLayBack);
		click(R.id.txtSignIn);
		logIn("driver1@example.com", "wrong");
		waitAlert("The password you entered is incorrect.");
		logIn("nobody@example.com", "secret1");
		waitAlert("Email id does not exist");
		click(R.id.txtforgotpassword);
		Dialog d = forgotPassword("nobody@example.com");
		waitAlert("Email id does not exist. Please enter a registered email Id.");
		assertTrue(d.isShowing());
	}

	@Test
	public void unverifiedLoginLeadsToOtpWhereWrongOrEmptyCodesAreRefused() throws Exception {
		launch();
		click(R.id.txtSignIn);
		logIn("driver3@example.com", "secret3");
		waitScreen(VerificationScreen.class);
		assertEquals("SMS sent to 0873456789", text(R.id.txtMobileNumber));
		click(R.id.btnVerify);
		assertEquals("Please Enter OTP", ShadowToast.getTextOfLatestToast());
		// Picks a code guaranteed to differ from the server's OTP.
		type(R.id.edtOneTimePassword, serverRow("drivers", 2).getString("otp").equals("0000") ? "1111" : "0000");
		click(R.id.btnVerify);
		waitAlert("Incorrect please try again");
		assertEquals(Color.RED, ((EditText) view(R.id.edtOneTimePassword)).getCurrentTextColor());
		assertFalse(serverRow("drivers", 2).getBoolean("verified"));
		// A refused OTP leaves loginstatus empty, as no login has been stored.
		assertEquals("", pref("loginstatus"));
	}
}
