/*
 * Shows the driver's three document slots, fills in their upload and verification statuses from
 * the server or from a cached JSON copy, and lets the driver attach a photo to each. A slot button
 * stores its code in document and opens UploadPhotoDialog. The dialog listener starts a camera,
 * gallery or crop activity, and onActivityResult turns the image into a file and posts it with the
 * driver id and that code. A successful upload repaints the slot and sets LOADMYDOCUMENTS to "Y"
 * to force a fresh fetch, while a successful status parse sets it back to "N".
 */
package com.velvevex.taxiappdriver;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.velvevex.network.NetworkStatus;
import com.velvevex.preferences.Constant;
import com.velvevex.preferences.SharedPref;
import com.velvevex.taxiapp.json.WebService;
import com.velvevex.taxiapp.json.WebServiceImage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends BaseFragment, whose mActivity supplies popFragments for both the back row and the
 * next-step button.
 */
public class DriverDocuments extends BaseFragment {
	private Button btnDashboardMountedLicence, btnSPSV, btnGardaPaper, btnNextStep;
	private LinearLayout linMainDashboardMounted, linDashboardMountedNotVerified, linDashboardMountedVerified;
	private LinearLayout linMainSPSV, linSPSVNotVerified, linSPSVVerified;
	private LinearLayout linMainGardaPaper, linGardaPaperNotVerified, linGardaPaperVerified;
	private LinearLayout linLayBack;
    Bundle bundle;
	/**
	 * screenCalledFrom holds the "driverdocuments" argument and stays empty when the fragment has
	 * no arguments; the three status strings keep the last values read by parseResult.
	 */
	String screenCalledFrom="", dashboardMountedLicenseUploadStatus="", SPSVUploadStatus="";
	String gardaPaperLicenseUploadStatus="";
	/**
	 * Request codes for the camera, crop and gallery activities; onActivityResult tells the
	 * results apart only by these values, so the three must stay distinct.
	 */
	final int CAMERA_CAPTURE = 1;
    final int PIC_CROP = 2;
    private static int RESULT_LOAD_IMAGE = 3;
    public Uri picUri;
    String path = Environment.getExternalStorageDirectory() + "/" + "image.jpg";
    /**
     * Slot code of the button last tapped: "1" for the dashboard-mounted licence, "2" for SPSV,
     * "3" for the Garda paper. It is sent as the "document" part and picks the row that mCallback
     * repaints, which then resets it to empty; a failed upload leaves it set.
     */
    String document="";
	UploadPhotoDialog mUploadPhotoDialog;
	Bitmap tempBmp;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.driver_documents, container, false);

		// SharedPref is constructed with the activity before init reads LOADMYDOCUMENTS and
		// USER_ID through SharedPref.getPreferences().
		new SharedPref(getActivity());
        Bundle bundle = getArguments();
        if (bundle != null) {
        	screenCalledFrom = bundle.getString("driverdocuments");
        }
		// init runs after screenCalledFrom is read, because it hides or keeps the next-step button
		// based on that value.
		init(view);
		return view;
	}

	/**
	 * Initialization Of Widgets
	 */
	@SuppressWarnings("deprecation")
	private void init(View view) {

		btnNextStep = (Button) view.findViewById(R.id.btnNextStep);
		btnDashboardMountedLicence = (Button) view.findViewById(R.id.btnDashboardMountedLicence);
		btnSPSV = (Button) view.findViewById(R.id.btnSPSV);
		btnGardaPaper = (Button) view.findViewById(R.id.btnGardaPaper);
		linMainDashboardMounted = (LinearLayout) view.findViewById(R.id.linMainDashboardMounted);
		linDashboardMountedNotVerified = (LinearLayout) view.findViewById(R.id.linDashboardMountedNotVerified);
		linDashboardMountedVerified = (LinearLayout) view.findViewById(R.id.linDashboardMountedVerified);
		linMainSPSV = (LinearLayout) view.findViewById(R.id.linMainSPSV);
		linSPSVNotVerified = (LinearLayout) view.findViewById(R.id.linSPSVNotVerified);
		linSPSVVerified = (LinearLayout) view.findViewById(R.id.linSPSVVerified);
		linMainGardaPaper = (LinearLayout) view.findViewById(R.id.linMainGardaPaper);
		linGardaPaperNotVerified = (LinearLayout) view.findViewById(R.id.linGardaPaperNotVerified);
		linGardaPaperVerified = (LinearLayout) view.findViewById(R.id.linGardaPaperVerified);
		linLayBack = (LinearLayout) view
				.findViewById(R.id.linLayBack);

		linLayBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mActivity.popFragments();
			}
		});

		// Only when opened from "verificationscreen" does the next-step button stay visible and
		// Constant.after_reg become "Y"; any other caller, including none, hides the button.
		if(!screenCalledFrom.equalsIgnoreCase("verificationscreen")){
			btnNextStep.setVisibility(View.GONE);
			
		}else{
			Constant.after_reg="Y";
		}

		// The tap pops this fragment only in the verification case; in every other case the button
		// is hidden and the check makes a tap do nothing.
		btnNextStep.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if(screenCalledFrom.equalsIgnoreCase("verificationscreen")){
					mActivity.popFragments();
				}
			}
		});

		// Each slot button records its code before opening the dialog, so the later upload knows
		// which slot the chosen image belongs to; a new dialog is built on every tap.
		btnDashboardMountedLicence.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				document="1";
				mUploadPhotoDialog = new UploadPhotoDialog(getActivity(), mMediaDialogListener, "no_image");
				mUploadPhotoDialog.show();
			}
		});

		btnSPSV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				document="2";
				mUploadPhotoDialog = new UploadPhotoDialog(getActivity(), mMediaDialogListener, "no_image");
				mUploadPhotoDialog.show();
			}
		});

		btnGardaPaper.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				document="3";
				mUploadPhotoDialog = new UploadPhotoDialog(getActivity(), mMediaDialogListener, "no_image");
				mUploadPhotoDialog.show();
			}
		});
		
		// Any value other than "N", including the empty default, or no cached JSON (a new process),
		// fetches statuses from the server. "N" reuses the JSON cached in Constant.jsonObjectDocuments.
		String load_mydocuments_page = SharedPref.getPreferences().getString(SharedPref.LOADMYDOCUMENTS, "");
		if(!load_mydocuments_page.equalsIgnoreCase("N") || Constant.jsonObjectDocuments == null){
			getDocuments();
		}else{
			parseResult(Constant.jsonObjectDocuments);
		}

	}

	/**
	 * Documents Service Response
	 */
	WebService.Callback callback = new WebService.Callback() {

		// Paints the slots first and then caches the raw response in Constant.jsonObjectDocuments
		// whatever its ErrorCode; init reuses that cache while LOADMYDOCUMENTS is "N".
		@Override
		public void onSuccess(int reqestcode, JSONObject rootjson) {
			parseResult(rootjson);
			Constant.jsonObjectDocuments = rootjson;
		}

		@Override
		public void onError(int reqestcode, String error) {
			// Any exception thrown while showing the alert is only printed.
			try {
				AlertClass alert = new AlertClass();
				alert.customDialogforAlertMessage(
						getActivity(), "Error", error);
			} catch (Exception e) {
				System.out.println(e);
			}
		}
	};

	/**
	 * Retrieves the driver's document type and that particular document status.
	 */
	private void getDocuments() {
		// checkConnection reports connectivity as a string; when it is "false" no request is sent
		// and only an alert appears.
		String str = NetworkStatus.checkConnection(getActivity());
		if (str.equals("false")) {
			AlertClass alert = new AlertClass();
			alert.customDialogforAlertMessage(getActivity(),
					"No internet connection",
					"Please check your internet connection");
		} else {
			try {
				WebService service = new WebService(callback);
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				// The driver id comes from preferences and falls back to an empty string when no
				// user id is stored; the reply reaches callback.
				params.add(new BasicNameValuePair("driver_id", SharedPref
						.getPreferences().getString(SharedPref.USER_ID, "")));
				service.getService(getActivity(),
						Constant.getDocuments, params);
			} catch (NullPointerException e) {
				System.out.println("Nullpointer Exception at Login Screen" + e);
			}
		}
	}

	/**
	 * Retrieve the response received from the webservice and parse it.
	 * 
	 * @param json
	 */
	private void parseResult(JSONObject json) {
		// Success means the top-level "Result" object has ErrorCode "0"; its nested "result" holds
		// one status per slot. All three statuses are read before any painting, so a missing key
		// throws JSONException before any slot changes and ends in the generic alert.
		try {
			JSONObject results = json.getJSONObject("Result");
			if (results.getString("ErrorCode").equals("0")) {
				// Writing "N" here lets the next init reuse the cached JSON instead of fetching
				// again.
				SharedPref.writeString(SharedPref.LOADMYDOCUMENTS, "N");
				JSONObject result = results.getJSONObject("result");
				dashboardMountedLicenseUploadStatus = result.getString("dashboardMountedLicenseUploadStatus");
				SPSVUploadStatus = result.getString("SPSVUploadStatus");
				gardaPaperLicenseUploadStatus = result.getString("gardaPaperLicenseUploadStatus");
				
				// Status "0" gives an "Attach" button with panels hidden. "1" gives the attached
				// icon with the not-verified panel. "2" gives the attached icon, the verified
				// panel and an unclickable button. "3" gives a yellow "Update" button with panels
				// hidden. Any other value leaves the slot as it was.
				if (result.getString("dashboardMountedLicenseUploadStatus").equalsIgnoreCase("0")) {
					btnDashboardMountedLicence.setText("Attach");
					linMainDashboardMounted.setVisibility(View.GONE);
					linDashboardMountedNotVerified.setVisibility(View.GONE);
					linDashboardMountedVerified.setVisibility(View.GONE);

				}
				else if (result.getString("dashboardMountedLicenseUploadStatus").equalsIgnoreCase("1")) {

					btnDashboardMountedLicence.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_doc_attached));
					linMainDashboardMounted.setVisibility(View.VISIBLE);
					linDashboardMountedNotVerified.setVisibility(View.VISIBLE);
					linDashboardMountedVerified.setVisibility(View.GONE);

				} else if (result.getString("dashboardMountedLicenseUploadStatus").equalsIgnoreCase("2")) {

					btnDashboardMountedLicence.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_doc_attached));
					// No branch here calls setClickable(true), so once a "2" is shown the button
					// stays unclickable for the life of this view.
					btnDashboardMountedLicence.setClickable(false);
					linMainDashboardMounted.setVisibility(View.VISIBLE);
					linDashboardMountedNotVerified.setVisibility(View.GONE);
					linDashboardMountedVerified.setVisibility(View.VISIBLE);

				}
				else if (result.getString("dashboardMountedLicenseUploadStatus").equalsIgnoreCase("3")) {

					btnDashboardMountedLicence.setText("Update");
					btnDashboardMountedLicence.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_yellow));
					linMainDashboardMounted.setVisibility(View.GONE);
					linDashboardMountedNotVerified.setVisibility(View.GONE);
					linDashboardMountedVerified.setVisibility(View.GONE);

				}
				
				// The SPSV and Garda paper rows repeat the same four-way mapping, each with its
				// own views.
				if (result.getString("SPSVUploadStatus").equalsIgnoreCase("0")) {

					btnSPSV.setText("Attach");
					linMainSPSV.setVisibility(View.GONE);
					linSPSVNotVerified.setVisibility(View.GONE);
					linSPSVVerified.setVisibility(View.GONE);

				}
				else if (result.getString("SPSVUploadStatus").equalsIgnoreCase("1")) {

					btnSPSV.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_doc_attached));
					linMainSPSV.setVisibility(View.VISIBLE);
					linSPSVNotVerified.setVisibility(View.VISIBLE);
					linSPSVVerified.setVisibility(View.GONE);

				} else if (result.getString("SPSVUploadStatus").equalsIgnoreCase("2")) {

					btnSPSV.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_doc_attached));
					btnSPSV.setClickable(false);
					linMainSPSV.setVisibility(View.VISIBLE);
					linSPSVNotVerified.setVisibility(View.GONE);
					linSPSVVerified.setVisibility(View.VISIBLE);

				}
				else if (result.getString("SPSVUploadStatus").equalsIgnoreCase("3")) {

					btnSPSV.setText("Update");
					btnSPSV.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_yellow));
					linMainSPSV.setVisibility(View.GONE);
					linSPSVNotVerified.setVisibility(View.GONE);
					linSPSVVerified.setVisibility(View.GONE);

				}
				
				if (result.getString("gardaPaperLicenseUploadStatus").equalsIgnoreCase("0")) {

					btnGardaPaper.setText("Attach");
					linMainGardaPaper.setVisibility(View.GONE);
					linGardaPaperNotVerified.setVisibility(View.GONE);
					linGardaPaperVerified.setVisibility(View.GONE);

				}
				else if (result.getString("gardaPaperLicenseUploadStatus").equalsIgnoreCase("1")) {

					btnGardaPaper.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_doc_attached));
					linMainGardaPaper.setVisibility(View.VISIBLE);
					linGardaPaperNotVerified.setVisibility(View.VISIBLE);
					linGardaPaperVerified.setVisibility(View.GONE);

				} else if (result.getString("gardaPaperLicenseUploadStatus").equalsIgnoreCase("2")) {

					btnGardaPaper.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_doc_attached));
					btnGardaPaper.setClickable(false);
					linMainGardaPaper.setVisibility(View.VISIBLE);
					linGardaPaperNotVerified.setVisibility(View.GONE);
					linGardaPaperVerified.setVisibility(View.VISIBLE);

				}
				else if (result.getString("gardaPaperLicenseUploadStatus").equalsIgnoreCase("3")) {

					btnGardaPaper.setText("Update");
					btnGardaPaper.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_yellow));
					linMainGardaPaper.setVisibility(View.GONE);
					linGardaPaperNotVerified.setVisibility(View.GONE);
					linGardaPaperVerified.setVisibility(View.GONE);

				}
			} else {
				// A non-zero ErrorCode shows the server's ErrorMessage and leaves LOADMYDOCUMENTS
				// unchanged.
				AlertClass alert = new AlertClass();
				alert.customDialogforAlertMessage(getActivity(), "Error",
						results.getString("ErrorMessage"));
			}

		} catch (JSONException e) {
			Log.e("log_tag", "Error parsing data" + e.toString());
			AlertClass alert = new AlertClass();
			alert.customDialogforAlertMessage(getActivity(), "Error",
					"Problem in network connection");
		} catch (Exception e) {
			// Any other exception gets the same generic alert as a parse error.
			Log.e("log_tag", "Problem in connection " + e.toString());
			AlertClass alert = new AlertClass();
			alert.customDialogforAlertMessage(getActivity(), "Error",
					"Problem in network connection");
		}
	}
	
	/**
	 * Uploads a bitmap handed over directly from the camera. It is written as PNG to _camera.png
	 * in the external storage root and sent as "document_photo" with driver_id and the current
	 * slot code. Any exception, including a failed write or a null bitmap, ends in a toast and no
	 * request.
	 */
	public void getServiceResponseForPhoto(Bitmap bitmap){
		
		try
		{
			System.out.println(document);
			WebServiceImage service = new WebServiceImage(mCallback);
			MultipartEntity reqEntity = new MultipartEntity();
			reqEntity.addPart("driver_id", new StringBody(SharedPref.getPreferences().getString(SharedPref.USER_ID, "")));
			reqEntity.addPart("document", new StringBody(document));
			
			File f = new File(Environment.getExternalStorageDirectory()+"/_camera"+ ".png");
			
			if(f!=null)
			{
			  FileOutputStream fos = null;
			  // createNewFile returns false without error when the file already exists, and the
			  // FileOutputStream then replaces its contents.
			  f.createNewFile();
			  ByteArrayOutputStream stream = new ByteArrayOutputStream();
			  bitmap.compress(Bitmap.CompressFormat.PNG, 100 /* ignored for PNG */, stream);
			  byte[] byteArray = stream.toByteArray();
			  fos = new FileOutputStream(f);
			  fos.write(byteArray);
			  fos.close();
			
				reqEntity.addPart("document_photo", new FileBody(f));
			
			}else{
				reqEntity.addPart("document_photo", new StringBody(""));
			}
			
			// The reply goes to mCallback, which repaints the slot named by document.
			service.getService(getActivity(), Constant.upload_documents, reqEntity);
			
		} catch (Exception e)
		{
			Log.e("log_tag", "Error data at getDriverListArroundMe funtion in HomeScreen " + e.toString());
			Toast.makeText(getActivity(), "Error while rendering image.", Toast.LENGTH_SHORT).show();
		}
	
	}
	
	/**
	 * Upload photo Service Response
	 */
	WebServiceImage.CallbackImage mCallback =	new WebServiceImage.CallbackImage() {

		// On ErrorCode "0", LOADMYDOCUMENTS becomes "Y" so the next init refetches real statuses,
		// and the tapped slot is painted like status "1" without waiting for the server.
		@Override
		public void onSuccessImage(int reqestcode, JSONObject rootjson) {
			try {
				if (rootjson.getJSONObject("Result").getString("ErrorCode").equals("0")) {
					// SharedPref is constructed with the activity again before writing, as
					// onCreateView does before any read.
					new SharedPref(getActivity());
					SharedPref.writeString(SharedPref.LOADMYDOCUMENTS, "Y");
					
					// If document is empty or holds any other value, no slot is repainted, but the
					// success alert still shows.
					if(document.equalsIgnoreCase("1")){
						btnDashboardMountedLicence.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_doc_attached));
						linMainDashboardMounted.setVisibility(View.VISIBLE);
						linDashboardMountedNotVerified.setVisibility(View.VISIBLE);
						linDashboardMountedVerified.setVisibility(View.GONE);
						
					}else if(document.equalsIgnoreCase("2")){
						btnSPSV.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_doc_attached));
						linMainSPSV.setVisibility(View.VISIBLE);
						linSPSVNotVerified.setVisibility(View.VISIBLE);
						linSPSVVerified.setVisibility(View.GONE);
						
					}else if(document.equalsIgnoreCase("3")){
						btnGardaPaper.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_doc_attached));
						linMainGardaPaper.setVisibility(View.VISIBLE);
						linGardaPaperNotVerified.setVisibility(View.VISIBLE);
						linGardaPaperVerified.setVisibility(View.GONE);
					}
					
					// Clearing the code means a later success reply with no new tap repaints
					// nothing.
					document="";
					
					AlertClass alert = new AlertClass();
					alert.customDialogforAlertMessage(getActivity(),
							"Success", "Document uploaded successfully");
				
				}
				else
				{
					AlertClass alert = new AlertClass();
					alert.customDialogforAlertMessage(getActivity(),
							"Error",
							rootjson.getJSONObject("Result").getString(
									"ErrorMessage"));
				}
			} catch (JSONException e) {
				// A reply without "Result" or ErrorCode ends here.
				e.printStackTrace();
				AlertClass alert = new AlertClass();
				alert.customDialogforAlertMessage(getActivity(), "Error",
						"Problem in network connection");
			}

		}

		@Override
		public void onErrorImage(int reqestcode, String error) {
			try {
				// Upload errors use a plain platform dialog whose Ok button only dismisses it.
				AlertDialog.Builder alert = new AlertDialog.Builder(
						getActivity());
				alert.setMessage(error);
				alert.setPositiveButton("Ok",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
							}
						});
				alert.create();
				alert.show();
			} catch (Exception e) {
				System.out.println(e);
			}
		}
	};
	
	/**
	 * Uploads the image whose path is in the static UploadPhotoDialog.profile_, which the crop and
	 * gallery branches of onActivityResult set before calling here. The file is decoded through
	 * decodeSampledBitmapFromPath with 320 and 240, re-encoded as PNG into useroriginal.png in the
	 * app cache directory, and attached as "document_photo". An empty profile_ sends an empty
	 * string part instead.
	 */
	public void getServiceResponse(){
		
		
		try
		{
			System.out.println(document);
			WebServiceImage service = new WebServiceImage(mCallback);
			MultipartEntity reqEntity = new MultipartEntity();
			reqEntity.addPart("driver_id", new StringBody(SharedPref.getPreferences().getString(SharedPref.USER_ID, "")));
			reqEntity.addPart("document", new StringBody(document));
			
			
			if(!UploadPhotoDialog.profile_.equalsIgnoreCase(""))
			{
			File f1 = new File(getActivity().getCacheDir(), "useroriginal" + ".png");
			{
				f1.createNewFile();
				Bitmap bitmap1 = UploadPhotoDialog.decodeSampledBitmapFromPath(UploadPhotoDialog.profile_, 320, 240);
		
				// Convert bitmap to byte array
				ByteArrayOutputStream bos1 = new ByteArrayOutputStream();
				// The quality value 0 has no effect for PNG, which is lossless.
				bitmap1.compress(Bitmap.CompressFormat.PNG, 0 , bos1);
				byte[] bitmapdata1 = bos1.toByteArray();
				FileOutputStream fos1 = new FileOutputStream(f1);
				fos1.write(bitmapdata1);
				fos1.close();
				System.out.println(fos1);
				reqEntity.addPart("document_photo", new FileBody(f1));
			}
		}
			else{
				reqEntity.addPart("document_photo", new StringBody(""));
			}
			service.getService(getActivity(), Constant.upload_documents, reqEntity);
			
		} catch (Exception e)
		{
			// Any failure while decoding, writing or building the request ends here with a toast
			// and no request.
			Log.e("log_tag", "Error data at getDriverListArroundMe funtion in HomeScreen " + e.toString());
			Toast.makeText(getActivity(), "Error while rendering image.", Toast.LENGTH_SHORT).show();
		}
	
	}
	
	/**
	 * Upload Photo Dialog
	 */
	// Implementing the Dialog onClick Listener 
	UploadPhotoDialog.onMediaDialogListener mMediaDialogListener = new UploadPhotoDialog.onMediaDialogListener() {

		// Opens the media picker for images; EXTRA_LOCAL_ONLY asks for items already on the
		// device. The result returns with RESULT_LOAD_IMAGE.
		@Override
		public void onGalleryClick() {
			Toast.makeText(getActivity(), "Gallery", Toast.LENGTH_SHORT).show();
			Intent i = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            i.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
            getActivity().startActivityForResult(i, RESULT_LOAD_IMAGE);
		}

		@Override
		public void onCameraClick() {
			File file = new File(path);
            Uri.fromFile(file);
            // With no output Uri given, the camera app returns a small bitmap in the "data" extra,
            // which the CAMERA_CAPTURE branch falls back to.
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            getActivity().startActivityForResult(intent, CAMERA_CAPTURE);
		}

		@Override
		public void onDeleteClick() {
		}
	};
	
	
	/**
	 * Asks the crop activity for a square 256 by 256 image returned inline, which the PIC_CROP
	 * branch reads from the "data" extra. If no activity handles the crop action, only a toast
	 * appears and the capture is never uploaded.
	 */
	public void performCrop(Uri picUri){
        try {
            //call the standard crop action intent 
            Intent cropIntent = new Intent("com.android.camera.action.CROP");
            //indicate image type and Uri
            cropIntent.setDataAndType(picUri, "image/*");
            //set crop properties 
            cropIntent.putExtra("crop", "true");
            //indicate aspect of desired crop
            cropIntent.putExtra("aspectX", 1);
            cropIntent.putExtra("aspectY", 1);
            //indicate output X and Y 
            cropIntent.putExtra("outputX", 256);
            cropIntent.putExtra("outputY", 256);
            //retrieve data on return 
            cropIntent.putExtra("return-data", true);
            //start the activity - we handle returning in onActivityResult
            getActivity().startActivityForResult(cropIntent, PIC_CROP);
            
        }
        //respond to users whose devices do not support the crop action 
        catch(ActivityNotFoundException anfe){
            //display an error message 
            String errorMessage = "Whoops - your device doesn't support the crop action!";
            Toast toast = Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT);
            toast.show();
        }
    }
	
	
	/**
	 * A result that is not RESULT_OK is ignored, so a cancelled camera, crop or picker sends
	 * nothing. Camera results go through crop when a Uri comes back. Crop and gallery results
	 * store a file path in profile_ and call getServiceResponse, while a bare camera thumbnail
	 * goes straight to getServiceResponseForPhoto.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (resultCode == getActivity().RESULT_OK) {
			if (requestCode == CAMERA_CAPTURE) {
				Bitmap photo = null;

				try {
					picUri = data.getData();
					System.out.println("Pic Uri====" + picUri);

					// With a Uri the image goes to the crop step; when getData() returns null this
					// call throws, and the catch below uploads the "data" thumbnail instead.
					if (picUri.equals(null)) {
						photo = (Bitmap) data.getExtras().get("data");
						getServiceResponseForPhoto(photo);
					} else {
						performCrop(picUri);
					}

				} catch (Exception e) {

					photo = (Bitmap) data.getExtras().get("data");
					getServiceResponseForPhoto(photo);
				}

				if (photo != null) {
					tempBmp = photo;
				}
			} else if (requestCode == PIC_CROP) {
				// The crop activity returns its bitmap as the "data" parcelable; with no extras or
				// no bitmap, the upload is dropped after a toast.
				Bitmap thePic = data.getExtras() == null ? null : (Bitmap) data.getExtras().getParcelable("data");
				if (thePic == null) {
					Toast.makeText(getActivity(), "Error while rendering image.", Toast.LENGTH_SHORT).show();
					return;
				}

				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				// The bitmap is re-encoded as JPEG at quality 40, then written to test.jpg in the
				// external storage root, replacing any earlier copy.
				thePic.compress(Bitmap.CompressFormat.JPEG, 40, bytes);
				File f = null;
				try {
					f = new File(Environment.getExternalStorageDirectory()
							+ File.separator + "test.jpg");
					f.createNewFile();
					System.out.println("File of image === " + f);
					// profile_ is set before the write, but any IO failure returns before
					// getServiceResponse, so no upload uses the path.
					UploadPhotoDialog.profile_ = f.toString();
					System.out
							.println("profile_" + UploadPhotoDialog.profile_);
					// write the bytes in file
					FileOutputStream fo = new FileOutputStream(f);
					try {
						fo.write(bytes.toByteArray());
					} finally {
						fo.close();
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					Toast.makeText(getActivity(), "Error while rendering image.", Toast.LENGTH_SHORT).show();
					return;
				} catch (IOException e) {
					e.printStackTrace();
					Toast.makeText(getActivity(), "Error while rendering image.", Toast.LENGTH_SHORT).show();
					return;
				}
				if (thePic != null) {
					tempBmp = UploadPhotoDialog.decodeSampledBitmapFromPath(
							f.toString(), 89, 89);
				}
				// Uploads from profile_, which now points at the cropped JPEG.
				getServiceResponse();

			} else if (requestCode == RESULT_LOAD_IMAGE) {

				if (resultCode == getActivity().RESULT_OK) {

					if (data != null) {

						Uri selectedImage = data.getData();
						// Resolves the picked content Uri to a filesystem path through the
						// MediaStore DATA column; the first row holds the single picked item.
						String[] filePathColumn = { MediaStore.Images.Media.DATA };

						System.out.println("File Path Column " + filePathColumn);
						Cursor cursor = getActivity().getContentResolver().query(
								selectedImage, filePathColumn, null, null, null);

						cursor.moveToFirst();

						int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
						String picturePath = cursor.getString(columnIndex);
						cursor.close();

						System.out.println(selectedImage.toString()
								+ "Picture Path === " + picturePath);
						File f = null;
						try {

							// A null path leaves f null, so createNewFile throws and the generic
							// catch below returns after a toast, with no upload.
							if (picturePath != null) {
								f = new File(picturePath);
							} else {
								Toast.makeText(getActivity(),
										"Error while rendering image.",
										Toast.LENGTH_SHORT).show();
							}

							// For an existing picked file, createNewFile returns false and leaves
							// the file unchanged.
							f.createNewFile();

							UploadPhotoDialog.profile_ = f.toString();
							System.out.println("profile_"
									+ UploadPhotoDialog.profile_);

						} catch (FileNotFoundException e) {
							// A FileNotFoundException is only printed, so the flow goes on to the
							// decode and upload with whatever profile_ holds.
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(getActivity(),
									"Error while rendering image.",
									Toast.LENGTH_SHORT).show();
							return;
						}

						Bitmap bmp = UploadPhotoDialog
								.decodeSampledBitmapFromPath(picturePath, 89, 89);

						if (bmp != null) {
							tempBmp = bmp;
						}

						// Uploads the picked file itself, read from its original path rather than
						// a copy.
						getServiceResponse();
					}
				}
			}

		}
	}
}
