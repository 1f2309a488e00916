package com.velvevex.taxiappdriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvevex.preferences.Constant;

import java.time.Duration;
import java.util.Scanner;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Sign-in jobs 5-10 from the app's start, logged out, on tab a. */
public class SignInTest extends AppTestBase {

	private View v(int id) {
		return ((Fragment) screen()).getView().findViewById(id);
	}

	private void type(int id, String text) {
		((EditText) v(id)).setText(text);
	}

	private void click(int id) {
		v(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for an alert on screen showing the text, then presses its OK as the driver would. */
	private static void waitAlert(final String text) throws Exception {
		waitUntil(() -> {
			for (Dialog d : ShadowDialog.getShownDialogs())
				if (d.isShowing() && texts(d.getWindow().getDecorView()).contains(text))
					return d.findViewById(R.id.txtOk).performClick();
			return false;
		});
	}

	private void waitScreen(final Class<?> c) throws Exception {
		waitUntil(() -> c.isInstance(screen()));
	}

	private static JSONObject driver(int index) throws Exception {
		synchronized (server) {
			return server.data().getJSONArray("drivers").getJSONObject(index);
		}
	}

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
		type(R.id.edtReenterPassword, password);
		click(R.id.btnSignUp);
	}

	private Dialog forgotPassword(String email) {
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.edtEmail)).setText(email);
		d.findViewById(R.id.btnSubmit).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return d;
	}

	private void assertDocumentsOnTabC() throws Exception {
		waitScreen(DriverDocuments.class);
		assertEquals(2, AppMainTabActivity.mTabHost.getCurrentTab());
		assertEquals("Y", prefs().getString("loginstatus", ""));
		assertEquals(View.VISIBLE, v(R.id.btnNextStep).getVisibility());
	}

	@Test
	public void job5StartScreenChecksNumbersAndLeadsToTheOtherScreens() throws Exception {
		launch();
		checkMobile("0871234567");
		waitAlert("You are verified user, please login with your credentials");
		assertEquals("", ((EditText) v(R.id.edtMobileNumber)).getText().toString());
		click(R.id.txtTakeATour);
		assertEquals(QuickTour.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		click(R.id.txtSignIn);
		assertTrue(screen() instanceof LoginScreen);
		click(R.id.linLayBack);
		click(R.id.btnNewUser);
		assertTrue(screen() instanceof RegistrationScreen);
		click(R.id.linLayBack);
		checkMobile("0873456789");
		waitScreen(VerificationScreen.class);
		assertEquals("SMS sent to 0873456789", ((TextView) v(R.id.txtMobileNumber)).getText().toString());
		assertEquals("3", prefs().getString("user_id", ""));
	}

	@Test
	public void job6NewUsersRegisterReadTheTermsAndVerify() throws Exception {
		launch();
		String[] names = { "Niamh Ryan", "Conor Walsh" };
		for (int i = 0; i < names.length; i++) {
			click(R.id.btnNewUser);
			click(R.id.txtLink);
			assertTrue(screen() instanceof Policy);
			assertNotNull(shadowOf((WebView) v(R.id.mybrowser)).getLastLoadedUrl());
			click(R.id.linLayBack);
			register(names[i], "new" + i + "@example.com", "086000000" + i, "pass" + i);
			waitScreen(VerificationScreen.class);
			waitAlert("One Time Password (OTP) has been sent to your mobile");
			JSONObject d = driver(3 + i);
			assertEquals(names[i], d.getString("name"));
			assertEquals("SMS sent to 086000000" + i, ((TextView) v(R.id.txtMobileNumber)).getText().toString());
			if (i == 0)
				click(R.id.linLayBack);
		}
		type(R.id.edtOneTimePassword, driver(4).getString("otp"));
		click(R.id.btnVerify);
		assertDocumentsOnTabC();
		assertEquals("5", prefs().getString("user_id", ""));
		assertEquals("Conor Walsh", prefs().getString("userdisplayname", ""));
		assertTrue(driver(4).getBoolean("verified"));
	}

	@Test
	public void job7OtpIsResentAfterAMinuteAndFilledInBySetActivationCode() throws Exception {
		launch();
		checkMobile("0873456789");
		waitScreen(VerificationScreen.class);
		assertFalse(v(R.id.btnResend).isEnabled());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertTrue(v(R.id.btnResend).isEnabled());
		click(R.id.btnResend);
		waitAlert("OTP has been sent to your mobile");
		assertFalse(v(R.id.btnResend).isEnabled());
		String otp = driver(2).getString("otp");
		EditText field = (EditText) v(R.id.edtOneTimePassword);
		VerificationScreen.getInstace().setActivationCode(otp);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(otp, field.getText().toString());
		waitAlert("Registration successfully");
		assertDocumentsOnTabC();
		assertEquals("driver3@example.com", prefs().getString("user_email", ""));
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
		assertEquals(2, AppMainTabActivity.mTabHost.getCurrentTab());
		assertEquals(View.VISIBLE, activity.findViewById(android.R.id.tabs).getVisibility());
		assertEquals("Sean Walsh", prefs().getString("userdisplayname", ""));
		assertEquals("H", prefs().getString("user_dutystatus", ""));
		assertEquals("0", prefs().getString("firstlogin", ""));
		activity.setCurrentTab(0);
		assertTrue(screen() instanceof JobMainScreen);
	}

	@Test
	public void job9ForgottenPasswordIsSent() throws Exception {
		launch();
		click(R.id.txtSignIn);
		for (String email : new String[] { "driver1@example.com", "driver2@example.com" }) {
			click(R.id.txtforgotpassword);
			Dialog d = forgotPassword(email);
			waitAlert("Password sent");
			assertFalse(d.isShowing());
		}
	}

	@Test
	public void job10TourPagesSkipAndTermsPage() throws Exception {
		launch();
		click(R.id.txtTakeATour);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		QuickTour tour = Robolectric.buildActivity(QuickTour.class, intent).setup().get();
		ViewPager pager = (ViewPager) tour.findViewById(R.id.pager);
		assertEquals(4, pager.getAdapter().getCount());
		pager.setCurrentItem(3);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, pager.getCurrentItem());
		assertTrue(pager.getChildCount() >= 2);
		for (int i = 0; i < pager.getChildCount(); i++)
			assertNotNull(((ImageView) pager.getChildAt(i).findViewById(R.id.flag)).getDrawable());
		tour.findViewById(R.id.btnSkip).performClick();
		assertTrue(tour.isFinishing());

		activity.pushFragments(Constant.currentTabId, new TermsAndConditions(), true, true, null);
		assertEquals("file:///android_asset/terms.html", shadowOf((WebView) v(R.id.mybrowser)).getLastLoadedUrl());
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
		Dialog d = forgotPassword("driver1");
		assertEquals("Please enter valid Email.", ShadowToast.getTextOfLatestToast());
		assertTrue(d.isShowing());
		assertEquals(3, server.data().getJSONArray("drivers").length());
	}

	@Test
	public void serverRefusalsShowTheirMessages() throws Exception {
		launch();
		checkMobile("0870000000");
		waitAlert("Mobile number is not registered");
		click(R.id.btnNewUser);
		register("Liam Doyle", "driver3@example.com", "0873456789", "secret3");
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
		assertEquals("SMS sent to 0873456789", ((TextView) v(R.id.txtMobileNumber)).getText().toString());
		click(R.id.btnVerify);
		assertEquals("Please Enter OTP", ShadowToast.getTextOfLatestToast());
		type(R.id.edtOneTimePassword, driver(2).getString("otp").equals("0000") ? "1111" : "0000");
		click(R.id.btnVerify);
		waitAlert("Incorrect please try again");
		assertEquals(Color.RED, ((EditText) v(R.id.edtOneTimePassword)).getCurrentTextColor());
		assertFalse(driver(2).getBoolean("verified"));
		assertEquals("", prefs().getString("loginstatus", ""));
	}
}
