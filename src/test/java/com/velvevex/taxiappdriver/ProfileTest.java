/*
 * Drives the driver's profile tab end to end under Robolectric and checks both the views and the
 * server's drivers row after each action. Every test first calls openProfile, which stores driver
 * 1 as logged in, seeds the name and mobile shown on the profile, registers Pictures under the
 * media authority and opens tab 2. When the app starts an activity for a result (gallery, camera
 * or crop), answer replies to it. A gallery Uri resolves through Pictures, so a test sets
 * Pictures.path before it answers a pick. The @After hook clears the spinner property that
 * openProfile sets.
 */
package com.velvevex.taxiappdriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TimePicker;

import com.velvevex.preferences.Constant;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

public class ProfileTest extends AppTestBase {

	/** The device's picture library as the gallery picker's result Uri resolves it. */
	public static class Pictures extends ContentProvider {
		/**
		 * Static because Robolectric creates the provider instance itself. Each query returns this
		 * value as the DATA column of its single row, and null gives that row a null path.
		 */
		static String path;

		public boolean onCreate() {
			return true;
		}

		/**
		 * Ignores the Uri, projection and selection, so any media id (7, 8 or 9 below) resolves to
		 * the same current path.
		 */
		public Cursor query(Uri u, String[] cols, String s, String[] a, String o) {
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			c.addRow(new Object[] { path });
			return c;
		}

		public String getType(Uri u) {
			return "image/png";
		}

		/**
		 * Writes are not supported: insert gives no Uri, and delete and update report zero rows
		 * changed.
		 */
		public Uri insert(Uri u, ContentValues v) {
			return null;
		}

		public int delete(Uri u, String s, String[] a) {
			return 0;
		}

		public int update(Uri u, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	/**
	 * Everything here must happen before launch so the app sees it on start: the login, the
	 * preferences, the provider for later picks and the reset static field.
	 */
	private void openProfile() {
		// spinners tell their listener after layout, as on a device
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
		loggedIn("1");
		prefs().edit().putString("userdisplayname", "Sean Walsh").putString("user_mobile", "0871234567").commit();
		Robolectric.setupContentProvider(Pictures.class, "media");
		// The static field is reset to empty before each launch, so each test starts from the same
		// value whatever earlier tests left in it.
		UploadPhotoDialog.profile_ = "";
		launch();
		// Tab 2 holds the profile, which the tests then expect as the current screen.
		activity.setCurrentTab(2);
	}

	@After
	public void deviceSpinners() {
		// A system property outlives the test, so it is cleared after each one.
		System.clearProperty("robolectric.useRealSpinnerSelection");
	}

	/**
	 * Writes a 400x300 blue PNG to a fixed name in the cache dir. Each call overwrites the last,
	 * so several picks can share one file.
	 */
	private File picture() throws Exception {
		File f = new File(activity.getCacheDir(), "picked.png");
		Bitmap b = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.BLUE);
		FileOutputStream out = new FileOutputStream(f);
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return f;
	}

	/** Answers the activity the app started for a result (picker, camera or crop), as the device would. */
	private String answer(Intent result) {
		// Takes the oldest request still waiting for a result. Replying under that request's own
		// intent lets the activity route the result to the matching request code. The action is
		// returned so callers can check which app was asked (ACTION_PICK, IMAGE_CAPTURE or the
		// crop action). A null result models a picker closed without data.
		IntentForResult req = shadowOf(activity).getNextStartedActivityForResult();
		shadowOf(activity).receiveResult(req.intent, Activity.RESULT_OK, result);
		return req.intent.getAction();
	}

	private boolean on(int toggle) {
		// A toggle counts as on only when its background was built from icon_toggle; any other
		// drawable, such as the off image, gives false.
		return shadowOf(view(toggle).getBackground()).getCreatedFromResId() == R.drawable.icon_toggle;
	}

	/** Leaves the screen with its back bar and opens it again from the profile's row. */
	private void reopen(int row) {
		// Going back and opening the row again makes the screen load its data afresh, which is how
		// saves are checked.
		click(R.id.linLayBack);
		click(row);
	}

	@Test
	public void profileShowsDriverAndUploadsShowsAndDeletesPhoto() throws Exception {
		openProfile();
		assertTrue(screen() instanceof ProfileScreen);
		assertEquals("Sean Walsh", text(R.id.txtUserName));
		assertEquals("0871234567", text(R.id.txtPhoneNumber));
		click(R.id.imgProfilePic);
		// The delete row stays hidden while the driver has no photo; it becomes visible once one
		// is uploaded.
		assertEquals(View.GONE, dialog().findViewById(R.id.linDelete).getVisibility());
		assertEquals(Color.TRANSPARENT, windowColor(dialog()));
		clickIn(dialog(), R.id.txtGalery);
		// Set after choosing the gallery but before answering, because the path is read only when
		// the result Uri is queried.
		Pictures.path = picture().getPath();
		assertEquals(Intent.ACTION_PICK, answer(new Intent().setData(Uri.parse("content://media/external/images/media/7"))));
		waitAlert("Photo uploaded successfully");
		String url = pref("user_profilepic");
		// The app keeps the photo address it stores in user_profilepic equal to the one saved on
		// the server.
		assertEquals(serverRow("drivers", 0).getString("photo"), url);

		// camera, then crop: a new picture replaces the first
		click(R.id.imgProfilePic);
		assertEquals(View.VISIBLE, dialog().findViewById(R.id.linDelete).getVisibility());
		clickIn(dialog(), R.id.txtCamera);
		// The camera is answered with a file Uri. The app then starts a crop, which replies with a
		// 256x256 bitmap in the "data" extra.
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, answer(new Intent().setData(Uri.fromFile(picture()))));
		Intent crop = new Intent();
		crop.putExtra("data", Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888));
		assertEquals("com.android.camera.action.CROP", answer(crop));
		waitAlert("Photo uploaded successfully");
		assertFalse(url.equals(serverRow("drivers", 0).getString("photo")));

		// the next load shows the stored picture from the server
		activity.setCurrentTab(0);
		screen();
		activity.setCurrentTab(2);
		// The placeholder background is replaced once the stored picture has loaded from the
		// server.
		waitUntil(() -> shadowOf(view(R.id.imgProfilePic).getBackground()).getCreatedFromResId() != R.drawable.navprofile_pic);

		click(R.id.imgProfilePic);
		clickIn(dialog(), R.id.txtShowProfilePic);
		// The enlarged picture in the dialog reuses the profile's image id, so it is looked up in
		// the dialog and not in the activity.
		final ImageView big = (ImageView) dialog().findViewById(R.id.imgProfilePic);
		waitUntil(() -> big.getDrawable() instanceof BitmapDrawable);
		clickIn(dialog(), R.id.btnCancel);

		click(R.id.imgProfilePic);
		clickIn(dialog(), R.id.txtDelete);
		// After a delete, the tag "no_image" marks the placeholder as shown.
		assertEquals("no_image", view(R.id.imgProfilePic).getTag());

		click(R.id.linLayBack);
		// Leaving the profile with its back bar asks for confirmation; answering yes finishes the
		// whole activity.
		clickIn(dialog(), R.id.btnYes);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void logoutGoesOffDutyClearsDriverAndRestarts() throws Exception {
		openProfile();
		click(R.id.btnLogout);
		clickIn(dialog(), R.id.btnYes);
		waitUntil(() -> activity.isFinishing());
		assertEquals("N", pref("loginstatus"));
		// The default "x" makes this check prove that user_id is stored as empty and is not merely
		// missing.
		assertEquals("", prefs().getString("user_id", "x"));
		assertEquals("NH", serverRow("drivers", 0).getString("ondutystatus"));
		// Logging out restarts the main tab activity. Launching it again finds no driver stored,
		// so the start screen shows.
		startedIntent(activity, AppMainTabActivity.class);
		launch();
		assertTrue(screen() instanceof AppStartUpScreen);
	}

	@Test
	public void documentsShowStatusesUploadAndNextStep() throws Exception {
		openProfile();
		click(R.id.linLayDocuments);
		assertTrue(screen() instanceof DriverDocuments);
		// The verified row appears only after the server's reply, so the static checks that follow
		// run on loaded data.
		waitUntil(() -> view(R.id.linDashboardMountedVerified).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, view(R.id.linSPSVNotVerified).getVisibility());
		assertEquals(View.GONE, view(R.id.linMainGardaPaper).getVisibility());
		assertEquals("Attach", text(R.id.btnGardaPaper));
		// Opened from the profile, the next-step button stays hidden; after sign-up it shows (see
		// SignInTest's assertDocumentsOnTabC).
		assertEquals(View.GONE, view(R.id.btnNextStep).getVisibility());
		click(R.id.btnGardaPaper);
		clickIn(dialog(), R.id.txtCamera);
		Intent photo = new Intent();
		photo.putExtra("data", Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888));
		// A document taken by camera goes straight to upload from the bitmap in "data"; no crop is
		// asked for.
		answer(photo);
		waitAlert("Document uploaded successfully");
		assertEquals(View.VISIBLE, view(R.id.linGardaPaperNotVerified).getVisibility());
		click(R.id.btnSPSV);
		clickIn(dialog(), R.id.txtGalery);
		Pictures.path = picture().getPath();
		answer(new Intent().setData(Uri.parse("content://media/external/images/media/8")));
		waitAlert("Document uploaded successfully");
		// Both uploads are recorded in the server row's documents object.
		assertEquals("1", serverRow("drivers", 0).getJSONObject("documents").getString("3"));
		assertTrue(serverRow("drivers", 0).getJSONObject("documents").has("2_url"));

		reopen(R.id.linLayDocuments);
		waitUntil(() -> view(R.id.linGardaPaperNotVerified).getVisibility() == View.VISIBLE);
		click(R.id.linLayBack);
		assertTrue(screen() instanceof ProfileScreen);
	}

	@Test
	public void cabFeaturesToggleAndSave() throws Exception {
		openProfile();
		click(R.id.linLayCabFeatures);
		// On load, air conditioning is on and wheelchair is off. One click on each flips them,
		// which the reload after saving confirms.
		waitUntil(() -> on(R.id.imgAcToggle));
		assertFalse(on(R.id.imgWchairToggle));
		click(R.id.imgAcToggle);
		click(R.id.imgWchairToggle);
		click(R.id.btnDoneCabFet);
		waitAlert("Cab features saved");
		reopen(R.id.linLayCabFeatures);
		waitUntil(() -> on(R.id.imgWchairToggle));
		assertFalse(on(R.id.imgAcToggle));
		// The server stores a switched-off feature as "NO".
		assertEquals("NO", serverRow("drivers", 0).getJSONObject("features").getString("aircondition"));
	}

	private void select(int spinner, int position) {
		((Spinner) view(spinner)).setSelection(position);
		screen();
	}

	@Test
	public void cabDetailsEditAndSave() throws Exception {
		openProfile();
		click(R.id.linLayCabDetails);
		// Waits for the server's values; until they arrive the fields are not yet filled.
		waitUntil(() -> text(R.id.txtRegNo).equals("12-D-3456"));
		assertEquals("Sedan", text(R.id.txtVehicleType));
		assertEquals("4", text(R.id.txtMaxPassenger));
		click(R.id.btnEditCabDetails);
		assertTrue(screen() instanceof EditProfileCabDetails);
		assertEquals("Sedan", ((Spinner) view(R.id.spnVehicleType)).getSelectedItem());
		assertEquals("4", ((Spinner) view(R.id.spnNumberOfPassenger)).getSelectedItem());
		assertEquals("Silver", text(R.id.edtxtColour));
		type(R.id.edtxtRegPlateNumber, "21-D-777");
		// Position 2 in each spinner gives SUV for the vehicle type and 6 for passengers, as the
		// checks after the reload show.
		select(R.id.spnVehicleType, 2);
		select(R.id.spnNumberOfPassenger, 2);
		click(R.id.btnEditCabDetails);
		// The success message comes in a dialog with its own OK button, not a plain alert, so the
		// dialog is kept and closed through txtOk.
		Dialog saved = waitDialog("Your cab details are saved successfully");
		assertEquals(Color.TRANSPARENT, windowColor(saved));
		clickIn(saved, R.id.txtOk);
		assertTrue(screen() instanceof CabDetails);
		waitUntil(() -> text(R.id.txtRegNo).equals("21-D-777"));
		assertEquals("SUV", text(R.id.txtVehicleType));
		assertEquals("6", text(R.id.txtMaxPassenger));
	}

	@Test
	public void languagesChooseAddAnotherAndSave() throws Exception {
		openProfile();
		click(R.id.linLayLanguage);
		final Spinner second = (Spinner) view(R.id.spnSecondaryLanguage);
		// French is the stored second language, so seeing it selected means the server reply has
		// been applied.
		waitUntil(() -> "French".equals(second.getSelectedItem()));
		assertEquals("English", ((Spinner) view(R.id.spnPrimaryLanguage)).getSelectedItem());
		assertEquals(View.GONE, view(R.id.edtAddAnotherLanguage).getVisibility());
		// Position 8 of the language list is German, which is what the reload shows after saving.
		select(R.id.spnSecondaryLanguage, 8);
		// The extra-language field is hidden until this button is pressed, and a saved extra
		// language keeps it visible on the next load.
		click(R.id.btnAddAnotherLanguage);
		type(R.id.edtAddAnotherLanguage, "Irish");
		click(R.id.btnDone);
		waitAlert("Languages saved");
		reopen(R.id.linLayLanguage);
		waitUntil(() -> view(R.id.edtAddAnotherLanguage).getVisibility() == View.VISIBLE);
		assertEquals("German", ((Spinner) view(R.id.spnSecondaryLanguage)).getSelectedItem());
		assertEquals("Irish", text(R.id.edtAddAnotherLanguage));
	}

	@Test
	public void workSettingsTimesPlaceTogglesAndSave() throws Exception {
		openProfile();
		click(R.id.linLayWorkSetting);
		waitUntil(() -> text(R.id.txtWorkTn).equals("Central Station, Main Street"));
		// Loaded times show in the "08:00 AM" form, while a time just picked shows as "7:05";
		// after a save and reload the picked form is still what appears.
		assertEquals("08:00 AM", text(R.id.txtStartTime));
		assertTrue(on(R.id.imgAcceptBkngToggle));
		click(R.id.linDutyStartTime);
		assertEquals(Color.TRANSPARENT, windowColor(dialog()));
		TimePicker picker = (TimePicker) dialog().findViewById(R.id.timePicker);
		picker.setCurrentHour(7);
		picker.setCurrentMinute(5);
		clickIn(dialog(), R.id.btnSet);
		assertEquals("7:05", text(R.id.txtStartTime));
		// Searches places for "harbour" and takes the first suggestion.
		pickPlace(R.id.linWorkIn, "harbour", "Harbour Square", 0);
		assertEquals("Harbour Square", text(R.id.txtWorkTn));
		// Off duty starts off, so one click turns it on, which the reload confirms.
		click(R.id.imgOffDutyToggle);
		click(R.id.btnDoneWorkStng);
		waitAlert("Work settings saved");
		reopen(R.id.linLayWorkSetting);
		waitUntil(() -> text(R.id.txtWorkTn).equals("Harbour Square"));
		assertEquals("7:05", text(R.id.txtStartTime));
		assertTrue(on(R.id.imgOffDutyToggle));
	}

	@Test
	public void paymentSettingOpensProviderConnectPage() throws Exception {
		openProfile();
		click(R.id.linLayPaymentSetting);
		assertTrue(screen() instanceof StripeConnect);
		String url = shadowOf((android.webkit.WebView) view(R.id.mybrowser)).getLastLoadedUrl();
		// The connect page is served by the local test server on its port, so this checks the app
		// builds the page's address from its configured server.
		assertEquals("http://127.0.0.1:" + port + "/connect", url);
		click(R.id.linLayBack);
		assertTrue(screen() instanceof ProfileScreen);
	}

	@Test
	public void screensLoadAgainInANewProcess() throws Exception {
		openProfile();
		// The first round fills the in-memory replies for all four screens from the server.
		click(R.id.linLayCabFeatures);
		waitUntil(() -> on(R.id.imgAcToggle));
		reopen(R.id.linLayLanguage);
		waitUntil(() -> "French".equals(((Spinner) view(R.id.spnSecondaryLanguage)).getSelectedItem()));
		reopen(R.id.linLayWorkSetting);
		waitUntil(() -> text(R.id.txtWorkTn).length() > 0);
		reopen(R.id.linLayDocuments);
		waitUntil(() -> view(R.id.linDashboardMountedVerified).getVisibility() == View.VISIBLE);
		click(R.id.linLayBack);
		// a new process keeps the stored flags but not the replies held in memory
		Constant.jsonObjectCabFeatures = Constant.jsonObjectLanguages = null;
		Constant.jsonObjectWorkSetting = Constant.jsonObjectDocuments = null;
		// a language the app does not list leaves its spinner as it is
		serverRow("drivers", 0).getJSONObject("languages").put("secondary_language", "Klingon").put("other_language", "Irish");
		click(R.id.linLayCabFeatures);
		waitUntil(() -> on(R.id.imgAcToggle));
		reopen(R.id.linLayLanguage);
		waitUntil(() -> text(R.id.edtAddAnotherLanguage).equals("Irish"));
		// An unknown second language leaves the spinner on its default, English, while the extra
		// language still loads.
		assertEquals("English", ((Spinner) view(R.id.spnSecondaryLanguage)).getSelectedItem());
		reopen(R.id.linLayWorkSetting);
		waitUntil(() -> text(R.id.txtWorkTn).length() > 0);
		reopen(R.id.linLayDocuments);
		waitUntil(() -> view(R.id.linDashboardMountedVerified).getVisibility() == View.VISIBLE);
		// None of the four reloads may end in the network error dialog.
		assertFalse(dialogText().contains("Problem in network connection"));
	}

	/** Puts a folder where the app writes this file, so writing it fails as on broken storage. */
	private static File blocked(File dir, String name) {
		// Any file already there is removed first, then a directory of the same name takes its
		// place, so opening it as a file for writing fails. The caller deletes the directory
		// afterwards to restore normal writes.
		File f = new File(dir, name);
		f.delete();
		f.mkdir();
		return f;
	}

	@Test
	public void photoFailuresSaySoAndUploadNothing() throws Exception {
		openProfile();
		File storage = Environment.getExternalStorageDirectory();
		click(R.id.imgProfilePic);
		clickIn(dialog(), R.id.txtGalery);
		Pictures.path = picture().getPath();
		answer(new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		waitAlert("Photo uploaded successfully");
		// Kept so the later checks can prove that none of the failed attempts replaced the
		// server's photo.
		String photo = serverRow("drivers", 0).getString("photo");
		// the crop app hands back no picture
		click(R.id.imgProfilePic);
		clickIn(dialog(), R.id.txtCamera);
		answer(new Intent().setData(Uri.fromFile(picture())));
		// The crop replies RESULT_OK but with no bitmap in its intent.
		answer(new Intent());
		assertEquals("Error while rendering image.", ShadowToast.getTextOfLatestToast());
		// the cropped picture cannot be stored: the one before it is not sent instead
		assertTrue(storage.delete());
		click(R.id.imgProfilePic);
		clickIn(dialog(), R.id.txtCamera);
		answer(new Intent().setData(Uri.fromFile(picture())));
		Intent crop = new Intent().putExtra("data", Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888));
		answer(crop);
		storage.mkdirs();
		// the picture to send cannot be written
		File thumb = blocked(activity.getCacheDir(), "android.png");
		click(R.id.imgProfilePic);
		clickIn(dialog(), R.id.txtGalery);
		answer(new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		assertEquals("Error while rendering image.", ShadowToast.getTextOfLatestToast());
		thumb.delete();

		// the same for documents
		click(R.id.linLayDocuments);
		waitUntil(() -> view(R.id.linDashboardMountedVerified).getVisibility() == View.VISIBLE);
		// Checked after opening documents, by which time the earlier uploads, if any had been
		// sent, would have been answered.
		assertEquals(photo, serverRow("drivers", 0).getString("photo"));
		click(R.id.btnSPSV);
		clickIn(dialog(), R.id.txtCamera);
		answer(new Intent().setData(Uri.fromFile(picture())));
		answer(new Intent());
		// Blocks the camera file for documents. The only check is that exactly one more toast
		// appears; its text is left unchecked.
		File camera = blocked(storage, "_camera.png");
		int toasts = ShadowToast.shownToastCount();
		click(R.id.btnSPSV);
		clickIn(dialog(), R.id.txtCamera);
		answer(new Intent().putExtra("data", Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888)));
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		camera.delete();
		// Blocks the copy of the original picked picture, giving the rendering error for a gallery
		// document.
		File original = blocked(activity.getCacheDir(), "useroriginal.png");
		click(R.id.btnSPSV);
		clickIn(dialog(), R.id.txtGalery);
		answer(new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		assertEquals("Error while rendering image.", ShadowToast.getTextOfLatestToast());
		original.delete();
		assertTrue(storage.delete());
		click(R.id.btnSPSV);
		clickIn(dialog(), R.id.txtCamera);
		answer(new Intent().setData(Uri.fromFile(picture())));
		// Reuses the profile's crop reply while storage is gone again, so this document upload
		// must also fail.
		answer(crop);
		storage.mkdirs();
		// web calls run in order, so any upload has been answered once the features show
		click(R.id.linLayBack);
		click(R.id.linLayCabFeatures);
		waitUntil(() -> on(R.id.imgAcToggle));
		// No document picture reached the server through any of the failures above.
		assertFalse(serverRow("drivers", 0).getJSONObject("documents").has("2_url"));
	}

	@Test
	public void errorsTheProfileJobsHandle() throws Exception {
		openProfile();
		// the picker closed without a picture
		click(R.id.imgProfilePic);
		clickIn(dialog(), R.id.txtGalery);
		// A null result stands for the picker being closed without choosing anything.
		answer(null);
		assertEquals("Sorry could not upload photo", ShadowToast.getTextOfLatestToast());
		// a picture with no file behind it: the app says so and the server gets no photo, not even
		// the one picked before
		click(R.id.imgProfilePic);
		clickIn(dialog(), R.id.txtGalery);
		Pictures.path = picture().getPath();
		answer(new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		waitAlert("Photo uploaded successfully");
		String photo = serverRow("drivers", 0).getString("photo");
		click(R.id.imgProfilePic);
		clickIn(dialog(), R.id.txtGalery);
		// A null path makes the provider return a row with no file behind it.
		Pictures.path = null;
		answer(new Intent().setData(Uri.parse("content://media/external/images/media/9")));
		assertEquals("Error while rendering image.", ShadowToast.getTextOfLatestToast());
		click(R.id.linLayDocuments);
		click(R.id.btnGardaPaper);
		clickIn(dialog(), R.id.txtGalery);
		answer(new Intent().setData(Uri.parse("content://media/external/images/media/9")));
		assertEquals("Error while rendering image.", ShadowToast.getTextOfLatestToast());
		click(R.id.linLayBack);

		// cab details: car type and passenger count must be chosen
		click(R.id.linLayCabDetails);
		waitUntil(() -> text(R.id.txtRegNo).length() > 0);
		// web calls run in order, so any upload has been answered by now
		assertEquals(photo, serverRow("drivers", 0).getString("photo"));
		// The first document is still "0" on the server, so the failed gallery pick sent nothing.
		assertEquals("0", serverRow("drivers", 0).getJSONObject("documents").getString("3"));
		click(R.id.btnEditCabDetails);
		// Position 0 is the unchosen entry, so saving must ask for the passenger count.
		select(R.id.spnNumberOfPassenger, 0);
		click(R.id.btnEditCabDetails);
		waitAlert("Please select Maximum Passengers");
		select(R.id.spnVehicleType, 0);
		// Choosing no car type also hides the passenger row, and saving then asks for the car type
		// first.
		assertEquals(View.GONE, view(R.id.linLayMaxPassenger).getVisibility());
		click(R.id.btnEditCabDetails);
		waitAlert("Please select Car Type");
		// Two backs leave the edit screen and then the details screen, returning to the profile
		// where logout is.
		click(R.id.linLayBack);
		click(R.id.linLayBack);

		// log out, then think again
		click(R.id.btnLogout);
		clickIn(dialog(), R.id.btnCancel);
		assertFalse(dialog().isShowing());
		// Cancelling the logout dialog keeps the stored login.
		assertEquals("Y", pref("loginstatus"));
	}
}
